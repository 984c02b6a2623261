package factory;

import factory.CallbackListener;

/**
 * The terminal service's device interface (binder -1 of the pool): printer, PIN keyboard and
 * security module calls. Arrays passed as outputs are filled by the service; each call answers a
 * status code, 0 for success.
 */
interface SecurityService {

    int readStatus(int type, out byte[] buffer);

    int getPaperStatus();

    int getPrinterInfo(out int[] info);

    int printText(String text, int type, int size, int indentation, int offset);

    int feedPaper();

    int printBitmap(in Bitmap bitmap, int rotate, int mode, int align, int background);

    int resetPrinter();

    int printBarcode(String data, int mode, int width, int align, int height);

    int setDensity(int density);

    int setLineSpacing(int lineSpacing, int defaultSpacing);

    int printEncodedText(String text, String charset, int nameList, int align);

    int printBarcodeWithText(String data, int width, int align, boolean charHeight, boolean textPosition);

    int setPrintSpeed(int speed);

    void registerPackage(String packageName);

    int getDeviceState();

    int openChannel(int type, int mode, String label, int minLength, int maxLength, in byte[] data, int dataLength,
                    in byte[] extraData, int extraLength, out byte[] output, out int[] outputLength);

    int closeChannel(int type, int mode, String label, int minLength, int maxLength, in byte[] data, int dataLength,
                     in byte[] extraData, int extraLength, out byte[] output, out int[] outputLength);

    int setData(int type, in byte[] data);

    int sendLayout(in byte[] layout);

    int readInput(out byte[] output, out int[] outputLength);

    String getInfo();

    String getDescription();

    int setParameters(int mode, int minLength, int maxLength, int timeout, int flags);

    int processInput(int index, int mode, int type, int length, in byte[] input, out byte[] output, out int[] outputLength);

    int startInput(int type, String label, int mode, int minLength, int maxLength, int timeout, in byte[] data,
                   int dataLength, in byte[] extraData, CallbackListener listener);

    int startSecureInput(int type, String label, int mode, int minLength, int maxLength, int timeout, in byte[] data,
                         int dataLength, in byte[] extraData, CallbackListener listener);

    int transformData(in byte[] input, int mode, out byte[] output, out int[] outputLength);

    int readData(int index, out byte[] output, out int[] outputLength);

    int readRecord(int index, out byte[] output, out int[] outputLength);

    int writeData(int index, in byte[] data);

    int processString(int index, int mode, int length, out byte[] output, out int[] outputLength, String input);

    int readBuffer(out byte[] output, out int[] outputLength);

    int checkStatus();

    int calculateMac(int index, int mode, int type, in byte[] data, int dataLength, in byte[] extraData, out byte[] mac,
                     out int[] macLength);

    int readEntry(int index, out byte[] output, out int[] outputLength);

    int sendCommand(int command, int index, int mode, int length, out byte[] answer, out int[] answerLength);

    int loadKey(int index, int keyLength, in byte[] keyData, out byte[] value, out int[] valueLength);

    int clearKey(int index, int type);

    int encryptData(byte mode, int index, int inLength, inout byte[] inData, out int[] outLength, String bcd);

    int decryptData(byte mode, int index, int inLength, inout byte[] inData, out int[] outLength, String bcd);

    int readInfo(out byte[] output, out int[] outputLength);

    int exchangeData(int index, in byte[] input, int inputLength, out byte[] output, out int[] outputLength);
}
