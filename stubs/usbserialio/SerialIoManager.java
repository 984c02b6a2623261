// Stand-in for the USB-serial library's I/O manager (not served): a Runnable that reads the port
// and hands each chunk to its listener until stop() stops it.
package usbserialio;

import usbserial.SerialPort;

public class SerialIoManager implements Runnable {
    private final SerialPort port;
    private final Listener listener;
    private volatile boolean running = true;

    public interface Listener {
        void onNewData(byte[] data);

        void onRunError(Exception e);
    }

    public SerialIoManager(SerialPort port, Listener listener) {
        this.port = port;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            while (running) {
                byte[] data = port.read(50);
                if (data != null) {
                    listener.onNewData(data);
                }
            }
        } catch (Exception e) {
            listener.onRunError(e);
        }
    }

    public void stop() {
        running = false;
    }
}
