// Stand-in for the built-in thermal printer's SPI link (a device): the printer records every byte
// it is sent and answers each status request (GS r 1) it receives with 48 when it has paper, or
// with the paper-out status (12) when the run has taken the paper out.
package spi;

import java.io.ByteArrayOutputStream;

public class SpiManager {
    private static final SpiManager INSTANCE = new SpiManager();

    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private volatile boolean paper = true;
    private int beforeLast = -1, last = -1;
    private int answer = -1;

    public static SpiManager getInstance() {
        return INSTANCE;
    }

    public synchronized void send(byte[] bytes) {
        received.write(bytes, 0, bytes.length);
        for (byte b : bytes) {
            if (beforeLast == 29 && last == 114 && b == 1) {
                answer = paper ? 48 : 12;
            }
            beforeLast = last;
            last = b;
        }
    }

    /** The printer's answer to the status request received last, read once; -1 when there is none. */
    public static int getStatus() {
        synchronized (INSTANCE) {
            int status = INSTANCE.answer;
            INSTANCE.answer = -1;
            return status;
        }
    }

    public void setPaper(boolean paper) {
        this.paper = paper;
    }

    /** The bytes received since the last call. */
    public synchronized byte[] takeReceived() {
        byte[] bytes = received.toByteArray();
        received.reset();
        return bytes;
    }
}
