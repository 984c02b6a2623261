/*
 * Wraps the printer operations of the shared remote service. The constructor joins the binder-pool
 * connection and stores the index -1 proxy, and each method forwards to it. The three nested enums
 * carry the integer codes sent over the binder: callers pass enum constants, and the methods
 * unwrap them through code or value. printBarcode always sends CENTER alignment, and
 * printEncodedText always names UTF-8 as the charset.
 */
package device;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.RemoteException;

import factory.SecurityService;

public class PrinterDevice extends BinderClient {
    
    private String tag = "";

    /**
     * Only printText reads these; what reaches the service is the number in each constant, not its
     * position in the list.
     */
    public enum FontSize{
        SMALL(2),
        NORMAL(3),
        LARGE(4),
        HUGE(5);

        private final int value;

        FontSize(int v) {
            value = v;
        }
    }

    /**
     * printText sends code as its second argument; no other method here reads it.
     */
    public enum BarcodeType{
        AZTEC(0),
        CODABAR(1),
        CODE_39(2),
        CODE_93(3),
        CODE_128(4),
        DATA_MATRIX(5),
        EAN_8(6),
        EAN_13(7),
        ITF(8),
        MAXICODE(9),
        PDF_417(10),
        QR_CODE(11),
        RSS_14(12),
        RSS_EXPANDED(13),
        UPC_A(14),
        UPC_E(15),
        UPC_EAN_EXTENSION(16);

        private int code;

        BarcodeType(int v) {
            code = v;
        }
        
    }

    /**
     * Sent as align.value by printBitmap, printEncodedText and printBarcodeWithText, and fixed to
     * CENTER in printBarcode.
     */
    public enum Alignment {

        LEFT(0),CENTER(1),RIGHT(2);

        private int value;

        Alignment(int v){
            value = v;
        }
    }

    public PrinterDevice(Context context1){
        super();
        // Blocks until the shared pool first connects; the proxy assigned next is the static one
        // the other device classes also use.
        getInstance(context1);
        this.binderProxy  = SecurityService.Stub.asInterface(getBinder(-1));
    }

    public int readStatus(int type, byte[] buffer) throws RemoteException {
        return this.binderProxy.readStatus(type,buffer);
    }

    public int getPaperStatus() throws RemoteException {
        return this.binderProxy.getPaperStatus();
    }

    public int getPrinterInfo(int[] info) throws RemoteException {
        return this.binderProxy.getPrinterInfo(info);
    }

    public int printText(final String text, BarcodeType type, FontSize size, final int indentation, final int offset) throws RemoteException {
        // A null type or size throws NullPointerException before any remote call.
        return this.binderProxy.printText(text,type.code,size.value,indentation,offset);
    }

    public int feedPaper() throws RemoteException {
        return this.binderProxy.feedPaper();
    }

    public int printBitmap(final Bitmap bitmap, final int rotate, final int mode,Alignment align, final int background) throws RemoteException {
        return this.binderProxy.printBitmap(bitmap,rotate,mode,align.value,background);
    }

    public int resetPrinter() throws RemoteException {
        return this.binderProxy.resetPrinter();
    }

    public int printBarcode(final String data, final int mode,final int width, final int height) throws RemoteException {
        // Alignment is fixed, and is sent as the fourth argument between width and height.
        return this.binderProxy.printBarcode(data,mode,width,Alignment.CENTER.value,height);
    }

    public int setDensity(final int density) throws RemoteException {
        return this.binderProxy.setDensity(density);
    }

    public int setLineSpacing(final int linespacing, final int ifdefaultspacing) throws RemoteException {
        return this.binderProxy.setLineSpacing(linespacing,ifdefaultspacing);
    }

    public int printEncodedText(String text,final int namelist, Alignment align)throws RemoteException {
        // The charset name is fixed, so callers cannot choose another.
        return this.binderProxy.printEncodedText(text,"UTF-8",namelist,align.value);
    }

    public int printBarcodeWithText(final String data, final int width, final Alignment align, final boolean charheight, final boolean textpos)
            throws RemoteException {
        return this.binderProxy.printBarcodeWithText(data,width,align.value,charheight,textpos);
    }

    public int setPrintSpeed(final int speed) throws RemoteException {
        return this.binderProxy.setPrintSpeed(speed);
    }
}
