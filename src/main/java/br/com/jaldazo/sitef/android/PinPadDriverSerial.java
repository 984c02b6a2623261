package br.com.jaldazo.sitef.android;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A serial ABECS pinpad on a byte link (USB or Bluetooth): a reader thread queues what the pinpad
 * sends, and the reads take from that queue within their time limit (-1: only what is there now).
 */
abstract class PinPadDriverSerial implements IPinPadDriver {
    private final LinkedBlockingQueue<Byte> received = new LinkedBlockingQueue<Byte>();
    private volatile boolean linkOpen;

    /** Reads what the link has into the buffer, waiting for at least one byte; -1 once it is closed. */
    abstract int readLink(byte[] buffer) throws IOException;

    abstract void writeLink(byte[] data) throws IOException;

    void startReader(final String name) {
        linkOpen = true;
        final Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                final byte[] buffer = new byte[64];
                try {
                    int count;
                    while (linkOpen && (count = readLink(buffer)) >= 0) {
                        for (int i = 0; i < count; i++) {
                            received.add(buffer[i]);
                        }
                    }
                } catch (final IOException ex) {
                    CliSiTefI.log(name, "Link closed: " + ex.getMessage());
                }
                linkOpen = false;
            }
        }, name);
        reader.setDaemon(true);
        reader.start();
    }

    void stopReader() {
        linkOpen = false;
    }

    @Override
    public PinPadDriverFeatures getFeatures() {
        return new PinPadDriverFeatures(AbecsSupportLevel.ABECS_SUPPORT_1_FULL, false);
    }

    @Override
    public void flush() {
        received.clear();
    }

    private Byte next(final long deadline) throws InterruptedException {
        final long wait = deadline - System.currentTimeMillis();
        return wait > 0 ? received.poll(wait, TimeUnit.MILLISECONDS) : received.poll();
    }

    private <T> PinPadDriverReadResult<T> result(final T data) {
        final PinPadDriverReadResult<T> res = new PinPadDriverReadResult<T>();
        res.complete = data != null;
        res.error = data == null && !linkOpen && received.isEmpty();
        res.data = data;
        return res;
    }

    @Override
    public PinPadDriverReadResult<Byte> readCtrl(final int maxMillis) {
        try {
            return result(next(System.currentTimeMillis() + maxMillis));
        } catch (final InterruptedException ex) {
            return result(null);
        }
    }

    @Override
    public PinPadDriverReadResult<Byte> readSyn(final int maxMillis) {
        final long deadline = System.currentTimeMillis() + maxMillis;
        try {
            Byte b;
            while ((b = next(deadline)) != null) {
                if (b == PinPadCtrl.SERIAL_SYN16) {
                    return result(b);
                }
            }
        } catch (final InterruptedException ex) {
            // gives up as a timeout
        }
        return result(null);
    }

    /** Reads the rest of a frame, up to the ETB and its two CRC bytes, and gives it with its SYN. */
    @Override
    public PinPadDriverReadResult<byte[]> readData(final int maxMillis) {
        final long deadline = System.currentTimeMillis() + maxMillis;
        final ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(PinPadCtrl.SERIAL_SYN16);
        int crcBytes = -1;
        try {
            Byte b;
            while (crcBytes != 0 && frame.size() < PinPadCtrl.TAM_MAX_PACOTE_ABECS && (b = next(deadline)) != null) {
                frame.write(b);
                if (crcBytes > 0) {
                    crcBytes--;
                } else if (b == PinPadCtrl.SERIAL_ETB17) {
                    crcBytes = 2;
                }
            }
        } catch (final InterruptedException ex) {
            // gives up as a timeout
        }
        return result(crcBytes == 0 ? frame.toByteArray() : null);
    }

    @Override
    public int write(final byte[] data) {
        try {
            writeLink(data);
            return data.length;
        } catch (final IOException ex) {
            CliSiTefI.log("PinPadDriverSerial", "Write failed: " + ex.getMessage());
            return -1;
        }
    }
}
