// Stand-in for an ESC/POS receipt printer (a device): listens on 127.0.0.1, records every byte it is
// sent, and answers each status request (DLE EOT n) with the status byte the run sets.
package br.com.alvonia.libescpos;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class EscPosPrinterStandIn implements Closeable {
    private final ServerSocket server;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private volatile int status;

    public EscPosPrinterStandIn() throws IOException {
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            try (Socket socket = server.accept()) {
                serve(socket.getInputStream(), socket.getOutputStream());
            } catch (IOException closed) {
                // the run closed the printer
            }
        }, "escpos-printer");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** The status byte the next status request is answered with. */
    public void setStatus(int status) {
        this.status = status;
    }

    private void serve(InputStream in, OutputStream out) throws IOException {
        int last = -1, beforeLast = -1, b;
        while ((b = in.read()) != -1) {
            synchronized (received) {
                received.write(b);
                received.notifyAll();
            }
            if (beforeLast == 16 && last == 4) {
                out.write(status);
                out.flush();
            }
            beforeLast = last;
            last = b;
        }
    }

    /** The bytes received so far, once there are at least count of them (or after two seconds). */
    public byte[] received(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 2000;
        synchronized (received) {
            while (received.size() < count && System.currentTimeMillis() < end) {
                received.wait(100);
            }
            return received.toByteArray();
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
