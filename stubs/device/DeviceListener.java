// Stand-in for the depth camera SDK's device listener (a vendor SDK, not served).
package device;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

public interface DeviceListener {
    void onNoDevice();

    void onOpenDeviceCompleted(UsbDevice device, boolean opened);

    void onOpenAllDevicesCompleted(Iterable<UsbDevice> devices, Iterable<UsbDeviceConnection> connections);

    void onPermissionDenied(UsbDevice device);
}
