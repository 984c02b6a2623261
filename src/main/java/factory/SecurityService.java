package factory;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The terminal service's device interface (binder -1 of the pool): printer, PIN keyboard and
 * security module calls. Arrays passed as outputs are filled by the service; each call answers a
 * status code, 0 for success.
 */
public interface SecurityService extends IInterface {

    int readStatus(int type, byte[] buffer) throws RemoteException;

    int getPaperStatus() throws RemoteException;

    int getPrinterInfo(int[] info) throws RemoteException;

    int printText(String text, int type, int size, int indentation, int offset) throws RemoteException;

    int feedPaper() throws RemoteException;

    int printBitmap(Bitmap bitmap, int rotate, int mode, int align, int background) throws RemoteException;

    int resetPrinter() throws RemoteException;

    int printBarcode(String data, int mode, int width, int align, int height) throws RemoteException;

    int setDensity(int density) throws RemoteException;

    int setLineSpacing(int lineSpacing, int defaultSpacing) throws RemoteException;

    int printEncodedText(String text, String charset, int nameList, int align) throws RemoteException;

    int printBarcodeWithText(String data, int width, int align, boolean charHeight, boolean textPosition) throws RemoteException;

    int setPrintSpeed(int speed) throws RemoteException;

    void registerPackage(String packageName) throws RemoteException;

    int getDeviceState() throws RemoteException;

    int openChannel(int type, int mode, String label, int minLength, int maxLength, byte[] data, int dataLength,
                    byte[] extraData, int extraLength, byte[] output, int[] outputLength) throws RemoteException;

    int closeChannel(int type, int mode, String label, int minLength, int maxLength, byte[] data, int dataLength,
                     byte[] extraData, int extraLength, byte[] output, int[] outputLength) throws RemoteException;

    int setData(int type, byte[] data) throws RemoteException;

    int sendLayout(byte[] layout) throws RemoteException;

    int readInput(byte[] output, int[] outputLength) throws RemoteException;

    String getInfo() throws RemoteException;

    String getDescription() throws RemoteException;

    int setParameters(int mode, int minLength, int maxLength, int timeout, int flags) throws RemoteException;

    int processInput(int index, int mode, int type, int length, byte[] input, byte[] output, int[] outputLength) throws RemoteException;

    int startInput(int type, String label, int mode, int minLength, int maxLength, int timeout, byte[] data,
                   int dataLength, byte[] extraData, CallbackListener listener) throws RemoteException;

    int startSecureInput(int type, String label, int mode, int minLength, int maxLength, int timeout, byte[] data,
                         int dataLength, byte[] extraData, CallbackListener listener) throws RemoteException;

    int transformData(byte[] input, int mode, byte[] output, int[] outputLength) throws RemoteException;

    int readData(int index, byte[] output, int[] outputLength) throws RemoteException;

    int readRecord(int index, byte[] output, int[] outputLength) throws RemoteException;

    int writeData(int index, byte[] data) throws RemoteException;

    int processString(int index, int mode, int length, byte[] output, int[] outputLength, String input) throws RemoteException;

    int readBuffer(byte[] output, int[] outputLength) throws RemoteException;

    int checkStatus() throws RemoteException;

    int calculateMac(int index, int mode, int type, byte[] data, int dataLength, byte[] extraData, byte[] mac,
                     int[] macLength) throws RemoteException;

    int readEntry(int index, byte[] output, int[] outputLength) throws RemoteException;

    int sendCommand(int command, int index, int mode, int length, byte[] answer, int[] answerLength) throws RemoteException;

    int loadKey(int index, int keyLength, byte[] keyData, byte[] value, int[] valueLength) throws RemoteException;

    int clearKey(int index, int type) throws RemoteException;

    int encryptData(byte mode, int index, int inLength, byte[] inData, int[] outLength, String bcd) throws RemoteException;

    int decryptData(byte mode, int index, int inLength, byte[] inData, int[] outLength, String bcd) throws RemoteException;

    int readInfo(byte[] output, int[] outputLength) throws RemoteException;

    int exchangeData(int index, byte[] input, int inputLength, byte[] output, int[] outputLength) throws RemoteException;

    /**
     * The service side. asInterface answers the service object when it runs in this process, and
     * null for a binder of another process, which has no proxy here.
     */
    abstract class Stub extends Binder implements SecurityService {
        private static final String DESCRIPTOR = "wangpos.sdk4.base.ISecurityService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static SecurityService asInterface(IBinder binder) {
            return binder == null ? null : (SecurityService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
