package settings;

import android.content.Context;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.util.Log;

import printer.trans.TransManager;
import spi.SpiManager;

/**
 * How the printer is reached, and the exchanges around a transaction: the answer to the status
 * request that ends it, and sending the pending transactions again.
 */
public class PrinterSettings {

    public enum ConnectType {
        SPI(0), BLUETOOTH(1), USB(2), SERIAL(3);

        private final int value;

        ConnectType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** The built-in printer's dots a line. */
    private static final int PRINT_WIDTH = 384;

    public static int connectType = ConnectType.SPI.getValue();
    public static Context context;
    public static boolean retryEnabled = true;
    private static PrinterSettings instance;
    private static UsbLink usbLink;

    /** A USB printer's bulk OUT and IN link. */
    public static class UsbLink {
        private final UsbDeviceConnection connection;
        private final UsbEndpoint out;
        private final UsbEndpoint in;
        private boolean open = true;

        public UsbLink(UsbDeviceConnection connection, UsbEndpoint out, UsbEndpoint in) {
            this.connection = connection;
            this.out = out;
            this.in = in;
        }

        public boolean isOpen() {
            return open;
        }

        public int write(byte[] bytes, int length) {
            int sent = connection.bulkTransfer(out, bytes, length, 2000);
            open = sent >= 0;
            return sent;
        }

        /** The printer's one-byte answer, or -1 when none came. */
        public int read() {
            byte[] answer = new byte[1];
            return connection.bulkTransfer(in, answer, 1, 2000) == 1 ? answer[0] & 0xFF : -1;
        }
    }

    public static synchronized PrinterSettings getInstance(Context ctx) {
        if (instance == null) {
            instance = new PrinterSettings();
        }
        if (ctx != null) {
            context = ctx;
        }
        return instance;
    }

    public static int getPrintWidth() {
        return PRINT_WIDTH;
    }

    public static UsbLink getUsbWriter() {
        return usbLink;
    }

    public static UsbLink getUsbConnection() {
        return usbLink;
    }

    public static void setUsbLink(UsbLink link) {
        usbLink = link;
    }

    public static void checkBluetooth() {
        Log.w("PrinterSettings", "Bluetooth printing is not available");
    }

    /**
     * The answer of the current connection's printer to the status request (GS r 1) sent at the end
     * of the transaction; a connection that sent nothing (Bluetooth) has no answer.
     */
    public void queryResult(ResultCallback callback) {
        callback.callback(readStatus());
    }

    /** Sends the status request (GS r 1) to the current connection's printer and reads its answer. */
    public static int requestStatus() {
        byte[] request = {29, 114, 1};
        if (connectType == ConnectType.SPI.getValue()) {
            SpiManager.getInstance().send(request);
        } else if (connectType == ConnectType.USB.getValue() && usbLink != null) {
            usbLink.write(request, request.length);
        }
        return readStatus();
    }

    private static int readStatus() {
        if (connectType == ConnectType.SPI.getValue()) {
            return SpiManager.getStatus();
        }
        if (connectType == ConnectType.USB.getValue() && usbLink != null) {
            return usbLink.read();
        }
        return -1;
    }

    /** Sends the pending transactions again, the failed one first. */
    public void resume(Object printCallback, boolean asOneTrans) {
        TransManager.getInstance().handleTrans((callback.PrintCallback) printCallback, asOneTrans);
    }
}
