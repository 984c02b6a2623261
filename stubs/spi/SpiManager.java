// Stand-in for the built-in thermal printer's SPI link (a device): the printer records every byte
// it is sent and answers the status request (GS r 1) with 48 when it has paper, or with the
// paper-out status (12) when the run has taken the paper out.
package spi;

import java.io.ByteArrayOutputStream;

public class SpiManager {
    private static final SpiManager INSTANCE = new SpiManager();

    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private volatile boolean paper = true;

    public static SpiManager getInstance() {
        return INSTANCE;
    }

    public synchronized void send(byte[] bytes) {
        received.write(bytes, 0, bytes.length);
    }

    /** The printer's answer to the last status request. */
    public static int getStatus() {
        return INSTANCE.paper ? 48 : 12;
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
