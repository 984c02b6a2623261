// Stand-in for an ESC/POS receipt printer (a device): listens on 127.0.0.1, records every byte it is
// sent, and answers each status request (DLE EOT n, GS r n) with the status byte the run sets. The
// same printer can be attached over USB and paired over Bluetooth through Robolectric's shadows, and
// is then fed from the connection or socket the host hands it (over USB, its answers are read from
// the IN endpoint through usbhost.UsbInTransferShadow).
package br.com.alvonia.libescpos;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.util.Collections;

import org.robolectric.shadow.api.Shadow;
import usbhost.UsbInTransferShadow;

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

    /** Attaches the printer to the USB bus as a printer-class device with bulk OUT and IN endpoints. */
    public static void attachUsb(Context context, int productId, int vendorId) {
        UsbInterface printer = new UsbInterface(0, 0, "printer", 7, 1, 2);
        printer.setEndpoints(new UsbEndpoint[] {new UsbEndpoint(0x01, 2, 64, 0), new UsbEndpoint(0x81, 2, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "default", 0, 50);
        configuration.setInterfaces(new UsbInterface[] {printer});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", vendorId, productId, 0, 0, 0, "Stand-in",
                "ESC/POS printer", "1.0", new UsbConfiguration[] {configuration}, "0001", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "0001";
                    }
                });
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
    }

    /** Takes what the host writes to the printer over the opened USB connection and answers on its IN endpoint. */
    public void serveUsb(UsbDeviceConnection connection) {
        UsbInTransferShadow usb = Shadow.extract(connection);
        serveInBackground(() -> serve(usb.getOutgoingDataStream(), usb.getIncomingDataSink()));
    }

    /** Pairs the printer with the adapter under the given address. */
    public static void pairBluetooth(BluetoothAdapter adapter, String address) {
        shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice(address)));
    }

    /** Takes what the host writes to the Bluetooth socket and answers status requests on it. */
    public void serveBluetooth(BluetoothSocket socket) {
        serveInBackground(() -> serve(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder()));
    }

    private interface Link {
        void run() throws IOException;
    }

    private static void serveInBackground(Link link) {
        Thread thread = new Thread(() -> {
            try {
                link.run();
            } catch (IOException closed) {
                // the host closed the link
            }
        }, "escpos-printer-link");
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
            if ((beforeLast == 16 && last == 4) || (beforeLast == 29 && last == 114)) {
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
