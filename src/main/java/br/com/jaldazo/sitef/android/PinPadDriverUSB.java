/*
 * Finds a USB pinpad when constructed and drives it as a serial link through PinPadDriverSerial.
 * The constructor throws unless an attached device offers an interface with bulk IN and OUT
 * endpoints, a CDC data or vendor-specific class, and granted permission. start then opens and
 * claims that interface, sets the line, and launches the reader thread, which calls readLink one
 * byte at a time. writeLink sends whole buffers by bulk transfer, and terminate releases what
 * start took.
 */
package br.com.jaldazo.sitef.android;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * A pinpad on a USB serial (CDC) link: the first attached device this app may use that has a
 * serial data interface (bulk in and out), set to 19200 8N1.
 */
class PinPadDriverUSB extends PinPadDriverSerial {
    private final PinPadCtrl ctrl;
    private final UsbManager usbManager;
    private UsbDevice device;
    private UsbInterface usbInterface;
    private UsbEndpoint endpointIn;
    private UsbEndpoint endpointOut;
    private UsbDeviceConnection connection;
    private UsbRequest request;

    PinPadDriverUSB(final Context context, final PinPadCtrl ctrl) {
        this.ctrl = ctrl;
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        for (final UsbDevice candidate : usbManager.getDeviceList().values()) {
            // The device == null test stops the scan at the first match, so later devices and
            // interfaces leave the chosen endpoints untouched.
            for (int i = 0; i < candidate.getInterfaceCount() && device == null; i++) {
                final UsbInterface iface = candidate.getInterface(i);
                // Endpoints are reset for each interface so a match never pairs the IN endpoint of
                // one interface with the OUT endpoint of another; with several bulk endpoints in
                // one direction, the last one wins.
                endpointIn = endpointOut = null;
                for (int e = 0; e < iface.getEndpointCount(); e++) {
                    final UsbEndpoint endpoint = iface.getEndpoint(e);
                    if (endpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) {
                        continue;
                    }
                    if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                        endpointIn = endpoint;
                    } else {
                        endpointOut = endpoint;
                    }
                }
                if (endpointIn != null && endpointOut != null && usbManager.hasPermission(candidate)
                        && (iface.getInterfaceClass() == UsbConstants.USB_CLASS_CDC_DATA
                        || iface.getInterfaceClass() == UsbConstants.USB_CLASS_VENDOR_SPEC)) {
                    device = candidate;
                    usbInterface = iface;
                }
            }
        }
        // With no match the endpoints may still hold values from the last interface scanned, but
        // construction fails, so they are never used.
        if (device == null) {
            throw new IllegalStateException("Nenhum pinpad USB");
        }
        ctrl.trace("PinPadDriverUSB", "Encontrado " + device.getDeviceName());
    }

    @Override
    public boolean start() {
        connection = usbManager.openDevice(device);
        // Forcing the claim detaches any kernel driver holding the interface; on failure start
        // returns false and no reader is started.
        if (connection == null || !connection.claimInterface(usbInterface, true)) {
            ctrl.trace("PinPadDriverUSB", "Falha ao abrir " + device.getDeviceName());
            return false;
        }
        // CDC SET_LINE_CODING 19200 bps, 1 stop bit, no parity, 8 bits; SET_CONTROL_LINE_STATE DTR+RTS
        final byte[] lineCoding = { 0x00, 0x4B, 0x00, 0x00, 0, 0, 8 };
        connection.controlTransfer(0x21, 0x20, 0, usbInterface.getId(), lineCoding, lineCoding.length, 1000);
        connection.controlTransfer(0x21, 0x22, 3, usbInterface.getId(), null, 0, 1000);
        // A single request bound to the IN endpoint is reused for every read; it must exist before
        // the reader starts, since readLink queues it.
        request = new UsbRequest();
        request.initialize(connection, endpointIn);
        startReader("PinPadDriverUSB");
        return true;
    }

    /** One byte per request, so that a short packet never waits for a fuller buffer. */
    @Override
    int readLink(final byte[] buffer) throws IOException {
        // After the wait, the buffer's position is taken as the number of bytes received; when it
        // is 0 the reader adds nothing and reads again.
        final ByteBuffer in = ByteBuffer.allocate(1);
        // A failed queue, or a wait that returns another request or null, gives -1, and the reader
        // loop ends as it would at the end of the stream.
        if (!request.queue(in) || connection.requestWait() != request) {
            return -1;
        }
        buffer[0] = in.get(0);
        return in.position();
    }

    @Override
    void writeLink(final byte[] data) throws IOException {
        // A short or failed transfer becomes an IOException, which write in PinPadDriverSerial
        // turns into -1.
        if (connection.bulkTransfer(endpointOut, data, data.length, PinPadCtrl.TIMEOUT_MS_OUTROS) != data.length) {
            throw new IOException("bulkTransfer");
        }
    }

    @Override
    public void terminate() {
        stopReader();
        if (connection != null) {
            // No request yet when start failed to claim the interface.
            if (request != null) {
                request.close();
            }
            connection.releaseInterface(usbInterface);
            connection.close();
            // Clearing the connection makes a second terminate do nothing.
            connection = null;
        }
    }
}
