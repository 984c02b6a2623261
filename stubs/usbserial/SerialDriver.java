// Stand-in for the USB-serial library's driver (not served): one port, wired to the stand-in scale.
package usbserial;

import android.hardware.usb.UsbDevice;

import java.util.Collections;
import java.util.List;

public class SerialDriver {
    private final UsbDevice device;
    private final SerialPort port = new SerialPort();

    SerialDriver(UsbDevice device) {
        this.device = device;
    }

    public UsbDevice getDevice() {
        return device;
    }

    public List<SerialPort> getPorts() {
        return Collections.singletonList(port);
    }
}
