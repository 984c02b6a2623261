// Stand-in for the USB-serial library's port (not served): what is written goes to the stand-in
// scale, whose replies are read back.
package usbserial;

import android.hardware.usb.UsbDeviceConnection;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class SerialPort {
    private final BlockingQueue<byte[]> replies = new LinkedBlockingQueue<>();
    private boolean open;
    public String parameters = "";

    public void open(UsbDeviceConnection connection) throws IOException {
        if (connection == null) {
            throw new IOException("no connection");
        }
        open = true;
    }

    public boolean isOpen() {
        return open;
    }

    public void close() throws IOException {
        open = false;
    }

    public void setParameters(int baudRate, int dataBits, int stopBits, int parity) {
        parameters = baudRate + " " + dataBits + (parity == 0 ? "N" : "P") + stopBits;
    }

    public void setControlLines(boolean dtr, boolean rts) {
    }

    public void write(byte[] data, int timeoutMillis) throws IOException {
        if (!open) {
            throw new IOException("port closed");
        }
        byte[] reply = ScaleStandIn.answer(data);
        // the scale answers a moment later, as a real one does
        Thread answer = new Thread(() -> {
            try {
                Thread.sleep(100);
                replies.add(reply);
            } catch (InterruptedException ignored) {
            }
        });
        answer.setDaemon(true);
        answer.start();
    }

    /** The next reply, or null when none comes within the timeout. */
    public byte[] read(int timeoutMillis) throws InterruptedException {
        return replies.poll(timeoutMillis, TimeUnit.MILLISECONDS);
    }
}
