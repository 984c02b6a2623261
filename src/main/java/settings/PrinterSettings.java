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

    /** A USB printer's bulk OUT link. */
    public static class UsbLink {
        private final UsbDeviceConnection connection;
        private final UsbEndpoint out;
        private boolean open = true;

        public UsbLink(UsbDeviceConnection connection, UsbEndpoint out) {
            this.connection = connection;
            this.out = out;
        }

        public boolean isOpen() {
            return open;
        }

        public int write(byte[] bytes, int length) {
            int sent = connection.bulkTransfer(out, bytes, length, 2000);
            open = sent >= 0;
            return sent;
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

    /** The printer's answer to the status request (GS r 1) sent at the end of the transaction. */
    public void queryResult(ResultCallback callback) {
        callback.callback(SpiManager.getStatus());
    }

    /** Sends the pending transactions again, the failed one first. */
    public void resume(Object printCallback, boolean asOneTrans) {
        TransManager.getInstance().handleTrans((callback.PrintCallback) printCallback, asOneTrans);
    }
}
