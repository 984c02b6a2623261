/*
 * Exposes a remote secure input device. The constructor joins the shared connection, wraps the
 * index -1 binder as SecurityService and registers the caller's package with it; most remaining
 * methods forward their arguments to that proxy unchanged. The static helpers turn on-screen
 * Button bounds into an 8-byte record of four little-endian 16-bit coordinates, mirrored or
 * swapped for the display rotation. writeButtonLayout packs one record per button after a leading
 * zero byte, and buildButtonLayout supplies the current rotation from an Activity; a layout filled
 * this way can be passed to sendLayout.
 */
package device;

import android.app.Activity;
import android.content.Context;
import android.os.Binder;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Button;

import factory.CallbackListener;
import factory.SecurityService;

public class KeyboardDevice extends BinderClient {
    private   String packageName = "";
    private Context context2 ;
    public KeyboardDevice(Context ctx){
        super();
        context2=ctx;
        // Blocks until the shared binder pool has first connected, because the constructor
        // getInstance runs waits on the connection latch.
        getInstance(ctx);
        // Writes the static proxy shared with the other device classes; a null binder gives a null
        // proxy.
        this.binderProxy  = SecurityService.Stub.asInterface(getBinder(-1));

        // get package name from uid
        packageName = ctx.getPackageManager().getNameForUid(Binder.getCallingUid());
        // Outside an incoming binder transaction, getCallingUid returns this process's own uid, so
        // the name above is the app's own package.
        try{
            this.binderProxy.registerPackage(packageName);
        }catch(RemoteException e){
            e.printStackTrace();
        }
    }



    /**
     * Writes four 16-bit values, low byte first, into buf[0..7]: the button's two corners in the
     * display's natural orientation. buf needs at least 8 bytes. For a rotation outside 0 to 3
     * nothing is written, and the result is 0 in every case.
     */
    public static int fillButtonPosition(Button bt, byte[] buf,Context context,int rotation)
    {
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        // fallback size when the display reports zero
        int heightu=1366;
        int widthu=768;
        int widthPixels=0;
        int heightPixels=0;
        // widthu and heightu end up as the natural-orientation size: at rotation 1, a 768 by 1366
        // panel reports 1366 by 768, and the swap restores 768 and 1366.
        if(rotation==1||rotation==3)
        {
            // rotations 1 and 3 swap the reported dimensions
            widthPixels=metrics.widthPixels;
            heightPixels=metrics.heightPixels;
            widthu=(heightPixels != 0)?heightPixels:heightu;
            heightu=(widthPixels != 0)?widthPixels:768;
        }
        else
        {
            widthPixels=metrics.widthPixels;
            heightPixels=metrics.heightPixels;
            widthu=(widthPixels != 0)?widthPixels:widthu;
            heightu=(heightPixels !=0)?heightPixels:heightu;
        }
        Log.e( "widthPixels -- heightPixels",widthu+ " -- "+ heightu );
        int pos[] = new int[2];
        // Top-left corner in screen pixels of the current orientation; adding the width and height
        // gives the bottom-right.
        bt.getLocationOnScreen(pos) ;
        if(rotation==0){
            // The short cast keeps the low 16 bits, so a negative coordinate is written in two's
            // complement.
            System.arraycopy(shortToBytes((short) pos[0]), 0, buf, 0, 2);
            System.arraycopy(shortToBytes((short) pos[1]), 0, buf, 2, 2);
            pos[0]=pos[0]+bt.getWidth();
            pos[1]=pos[1]+bt.getHeight();
            System.arraycopy(shortToBytes((short) pos[0]), 0, buf, 4, 2);
            System.arraycopy(shortToBytes((short) pos[1]), 0, buf, 6, 2);
        }
        else if(rotation==2){
            int end[] = new int[2];
            end[0]=pos[0]+bt.getWidth();
            end[1]=pos[1]+bt.getHeight();
            end[0]=widthu-end[0];
            end[1]=heightu-end[1];
            System.arraycopy(shortToBytes((short) end[0]), 0, buf, 0, 2);
            System.arraycopy(shortToBytes((short) end[1]), 0, buf, 2, 2);
            pos[0]=widthu-pos[0];
            pos[1]=heightu-pos[1];
            System.arraycopy(shortToBytes((short) pos[0]), 0, buf, 4, 2);
            System.arraycopy(shortToBytes((short) pos[1]), 0, buf, 6, 2);
        }
        else if(rotation==3){
            int x[] = new int[2];
            int y[] = new int[2];
            x[0] = pos[1];
            x[1] = heightu-(pos[0]+bt.getWidth());
            y[0] = pos[1]+bt.getHeight();
            y[1] = heightu-pos[0];
            System.arraycopy(shortToBytes((short) x[0]), 0, buf, 0, 2);
            System.arraycopy(shortToBytes((short) x[1]), 0, buf, 2, 2);
            System.arraycopy(shortToBytes((short) y[0]), 0, buf, 4, 2);
            System.arraycopy(shortToBytes((short) y[1]), 0, buf, 6, 2);
        }
        else if(rotation==1){
            int x[] = new int[2];
            int y[] = new int[2];
            x[0] = widthu-(pos[1]+bt.getHeight());
            x[1] = pos[0];
            y[0] = widthu-pos[1];
            y[1] = pos[0]+bt.getWidth();
            System.arraycopy(shortToBytes((short) x[0]), 0, buf, 0, 2);
            System.arraycopy(shortToBytes((short) x[1]), 0, buf, 2, 2);
            System.arraycopy(shortToBytes((short) y[0]), 0, buf, 4, 2);
            System.arraycopy(shortToBytes((short) y[1]), 0, buf, 6, 2);
        }
        return 0;
    }


    // low byte first
    public static  byte[] shortToBytes(short n){
        byte[] b = new byte[2];
        for(int i = 0; i < 2; ++i){
            // For 342, which is 0x0156, this gives 0x56 then 0x01; n >>= 8 shifts arithmetically,
            // so -1 gives 0xFF twice.
            b[i] =   (byte)(n & 0xff);
            n >>= 8;
        }
        return b;
    }

    /**
     * This and the other one-line methods pass their arguments straight to the shared static
     * proxy; a null proxy makes them throw NullPointerException.
     */
    public int getDeviceState() throws RemoteException {
        return this.binderProxy.getDeviceState();
    }

    public int openChannel(int type, int mode, String label, int minLength, int maxLength, byte[] data, int dataLength, byte[] extraData, int extraLength, byte[] output, int[] outputLength) throws RemoteException {
        return this.binderProxy.openChannel(type,mode,label,minLength,maxLength,data,dataLength,extraData,extraLength,output,outputLength);
    }

    public int closeChannel(int type, int mode, String label, int minLength, int maxLength, byte[] data, int dataLength, byte[] extraData, int extraLength, byte[] output, int[] outputLength) throws RemoteException {
        return this.binderProxy.closeChannel(type,mode,label,minLength,maxLength,data,dataLength,extraData,extraLength,output,outputLength);
    }

    /**
     * Reads the display rotation from the Activity and passes no back button, so a 105-byte layout
     * is enough; a null activity returns -1 with nothing written.
     */
    public int buildButtonLayout(byte[] layout, Button btn0, Button btn1, Button btn2, Button btn3, Button btn4, Button btn5, Button btn6, Button btn7, Button btn8, Button btn9, Button btn_clr, Button btn_canc, Button btn_enter,Activity activity)
    {
        if(activity==null)
            return -1;
        int rotation=activity.getWindowManager().getDefaultDisplay().getRotation();
        Log.e( "sdk4base", "current rotation is "+rotation);

        return writeButtonLayout(layout,btn0,btn1,btn2,btn3,btn4,btn5,btn6,btn7,btn8,btn9,btn_clr,btn_canc,btn_enter,null,activity,rotation);

    }
    /**
     * Returns -1 if layout is shorter than 105 bytes, or 113 bytes with a back button, or if any
     * other button is null. Every check runs before the first write, so a failure leaves layout
     * untouched.
     */
    public int writeButtonLayout(byte[] layout, Button btn0, Button btn1, Button btn2, Button btn3, Button btn4, Button btn5, Button btn6, Button btn7, Button btn8, Button btn9, Button btn_clr, Button btn_canc, Button btn_enter,Button btback,Context context,int rotation)
    {
        if(layout == null || layout.length < 97+8)
            return -1;
        // the back button needs another 8 bytes
        if(btback != null && layout.length < 105+8)
            return -1;
        if(btn_clr == null)
            return -1;
        if(btn0 == null || btn1 == null || btn2 == null || btn3 == null ||
                btn4 == null || btn5 == null || btn6 == null || btn7 == null || btn8 == null || btn9 == null)
            return -1;
        if(btn_canc == null || btn_enter == null)
            return -1;
        // One scratch buffer is reused and copied out after each fill. For a rotation outside 0 to
        // 3 the fills write nothing, so every record repeats the buffer's prior content, which
        // starts as zeros.
        byte[] btpos=new byte[8];
        // Each 8-byte record sits at 1 plus 8 times its slot: digits 0 to 9 at 1 through 73, clear
        // at 81, cancel at 89, enter at 97 and back at 105.
        layout[0] = 0;
        fillButtonPosition(btn0,btpos,context,rotation);
        System.arraycopy(btpos,0,layout,1,8);
        fillButtonPosition(btn1,btpos,context,rotation);
        System.arraycopy(btpos,0,layout,9,8);
        fillButtonPosition(btn2,btpos,context,rotation);
        System.arraycopy(btpos,0,layout,17,8);
        fillButtonPosition(btn3,btpos,context,rotation);
        System.arraycopy(btpos,0,layout,25,8);
        fillButtonPosition(btn4,btpos,context,rotation);
        System.arraycopy(btpos,0,layout,33,8);
        fillButtonPosition(btn5,btpos,context,rotation);
        System.arraycopy(btpos,0,layout,41,8);
        fillButtonPosition(btn6,btpos,context,rotation);
        System.arraycopy(btpos,0,layout,49,8);
        fillButtonPosition(btn7,btpos,context,rotation);
        System.arraycopy(btpos,0,layout,57,8);
        fillButtonPosition(btn8,btpos,context,rotation);
        System.arraycopy(btpos,0,layout,65,8);
        fillButtonPosition(btn9,btpos,context,rotation);
        System.arraycopy(btpos,0,layout,73,8);
        fillButtonPosition(btn_clr,btpos,context,rotation);
        System.arraycopy(btpos,0,layout,81,8);
        fillButtonPosition(btn_canc,btpos,context,rotation);
        System.arraycopy(btpos,0,layout,89,8);
        fillButtonPosition(btn_enter,btpos,context,rotation);
        System.arraycopy(btpos,0,layout,97,8);
        if(btback!=null) {
            Log.e("Core", "btnback not null");
            fillButtonPosition(btback, btpos, context, rotation);
            Log.e("Core", "btnpos lenth is "+btpos.length);
            System.arraycopy(btpos, 0, layout,105,8);
        }
        else
        {
            Log.e("Core", "btnback is null");
        }
        // Bytes after the last record written keep their previous values.
        return 0;
    }

    public int setData(int type, byte[] data) throws RemoteException {
        return this.binderProxy.setData(type,data);
    }

    public int sendLayout(byte[] layout) throws RemoteException {
        return this.binderProxy.sendLayout(layout);
    }

    public int readInput(byte[] output, int[] outputLength) throws RemoteException {
        return this.binderProxy.readInput(output, outputLength);
    }

    public String getInfo() throws RemoteException {
        return this.binderProxy.getInfo();
    }

    public String getDescription() throws RemoteException{
        return this.binderProxy.getDescription();
    }

    public int setParameters(int mode, int minLength, int maxLength, int timeout, int flags) throws RemoteException {
        return this.binderProxy.setParameters(mode,minLength,maxLength,timeout,flags);
    }

    public int processInput(int index, int mode, int type, int length, byte[] input, byte[] output, int[] outputLength) throws RemoteException {
        return this.binderProxy.processInput(index,mode,type,length,input,output,outputLength);
    }

    public int startInput(int type, String label, int mode, int minLength, int maxLength, int timeout, byte[] data, int dataLength, byte[] extraData, CallbackListener cbl) throws RemoteException {
        return this.binderProxy.startInput(type,label,mode,minLength,maxLength,timeout,data,dataLength,extraData,cbl);
    }

	public int startSecureInput(int type, String label, int mode, int minLength, int maxLength, int timeout, byte[] data, int dataLength, byte[] extraData, CallbackListener cbl) throws RemoteException {
	return this.binderProxy.startSecureInput(type,label,mode,minLength, maxLength, timeout, data, dataLength, extraData,cbl);
	}
}
