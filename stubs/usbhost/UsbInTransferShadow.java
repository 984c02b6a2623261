// Stand-in for the device side of a USB link (the host's part under Robolectric): a shadow of
// UsbDeviceConnection whose bulk IN transfers return what the attached device has put on its IN
// endpoint, where Robolectric's own shadow sends every bulk transfer out. Tests that read from a USB
// device name it in @Config(shadows = ...).
package usbhost;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import java.io.OutputStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@Implements(UsbDeviceConnection.class)
public class UsbInTransferShadow extends ShadowUsbDeviceConnection {
    private final LinkedBlockingQueue<Byte> incoming = new LinkedBlockingQueue<>();
    private volatile boolean detached;

    /** The device is unplugged: every transfer fails from now on. */
    public void detach() {
        detached = true;
    }

    /** Where the device writes what the host reads from its IN endpoint. */
    public OutputStream getIncomingDataSink() {
        return new OutputStream() {
            @Override
            public void write(int b) {
                incoming.add((byte) b);
            }
        };
    }

    @Implementation
    @Override
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        return bulkTransfer(endpoint, buffer, 0, length, timeout);
    }

    @Implementation
    @Override
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        if (detached) {
            return -1;
        }
        if (endpoint.getDirection() != UsbConstants.USB_DIR_IN) {
            return super.bulkTransfer(endpoint, buffer, offset, length, timeout);
        }
        try {
            Byte first = incoming.poll(timeout, TimeUnit.MILLISECONDS);
            if (first == null) {
                return -1;
            }
            buffer[offset] = first;
            int count = 1;
            Byte next;
            while (count < length && (next = incoming.poll()) != null) {
                buffer[offset + count++] = next;
            }
            return count;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }
    }
}
