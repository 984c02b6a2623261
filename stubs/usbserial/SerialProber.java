// Stand-in for the USB-serial library's prober (not served): it recognises the stand-in scale's
// USB device (ScaleStandIn.VENDOR_ID) and gives its driver.
package usbserial;

import android.hardware.usb.UsbDevice;

public class SerialProber {
    private static final SerialProber DEFAULT = new SerialProber();

    public static SerialProber getDefault() {
        return DEFAULT;
    }

    public SerialDriver probeDevice(UsbDevice device) {
        return device.getVendorId() == ScaleStandIn.VENDOR_ID ? new SerialDriver(device) : null;
    }
}
