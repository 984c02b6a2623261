// Stand-in for a serial ABECS pinpad (a device). It speaks the link layer on a byte stream: a frame
// (SYN, body with DC3 escapes, ETB, CRC-16/XMODEM) is answered with ACK and a reply frame, or NAK
// when its CRC is wrong; NAK asks for the last reply again and CAN is answered with EOT. It opens,
// shows what DSP sends and closes; other commands get status 18 (no such function), and commands
// before OPN 15 (not open). It is attached over USB (a CDC device) and paired over Bluetooth through
// Robolectric's shadows, and fed from the connection or socket the host opened.
package pinpad;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

public class AbecsPinpadStandIn {
    private static final int EOT = 4, ACK = 6, NAK = 21, SYN = 22, ETB = 23, CAN = 24, DC3 = 19;

    private interface Reply {
        void send(byte[] data) throws IOException;
    }

    private volatile boolean corruptNextReply;
    private volatile String display = "";
    private boolean open;
    private byte[] lastReply = new byte[0];

    /** Attaches the pinpad to the USB bus as a CDC serial device with bulk OUT and IN endpoints. */
    public static void attachUsb(Context context) {
        UsbInterface data = new UsbInterface(1, 0, "serial", 10, 0, 0);
        data.setEndpoints(new UsbEndpoint[] {new UsbEndpoint(0x02, 2, 64, 0), new UsbEndpoint(0x82, 2, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "default", 0, 50);
        configuration.setInterfaces(new UsbInterface[] {data});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/003", 0x1234, 0x0001, 2, 0, 0, "Stand-in",
                "ABECS pinpad", "1.0", new UsbConfiguration[] {configuration}, "0002", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "0002";
                    }
                });
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
    }

    /** Talks over the USB connection the host opened. */
    public void serveUsb(UsbDeviceConnection connection) {
        serveInBackground(shadowOf(connection).getOutgoingDataStream(), shadowOf(connection)::writeIncomingData);
    }

    /** Pairs the pinpad with the adapter under the given address and name. */
    public static void pairBluetooth(BluetoothAdapter adapter, String address, String name) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
    }

    /** Talks over the Bluetooth socket the host connected. */
    public void serveBluetooth(BluetoothSocket socket) {
        serveInBackground(shadowOf(socket).getOutputStreamSink(), data -> {
            shadowOf(socket).getInputStreamFeeder().write(data);
            shadowOf(socket).getInputStreamFeeder().flush();
        });
    }

    /** Line noise: the next reply goes out with a wrong CRC (a NAK gets it again, sound). */
    public void corruptNextReply() {
        corruptNextReply = true;
    }

    public String getDisplay() {
        return display;
    }

    private void serveInBackground(InputStream in, Reply out) {
        Thread thread = new Thread(() -> {
            try {
                serve(in, out);
            } catch (IOException closed) {
                // the host closed the link
            }
        }, "abecs-pinpad");
        thread.setDaemon(true);
        thread.start();
    }

    private void serve(InputStream in, Reply out) throws IOException {
        int b;
        while ((b = in.read()) != -1) {
            if (b == CAN) {
                out.send(new byte[] {EOT});
            } else if (b == NAK) {
                out.send(lastReply);
            } else if (b == SYN) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                while ((b = in.read()) != ETB && b != -1) {
                    body.write(b == DC3 ? in.read() - 32 : b);
                }
                int crc = in.read() << 8 | in.read();
                body.write(ETB);
                if (crc != crc16(body.toByteArray())) {
                    out.send(new byte[] {NAK});
                    continue;
                }
                String command = new String(body.toByteArray(), 0, body.size() - 1, StandardCharsets.ISO_8859_1);
                lastReply = frame(answer(command) + "000");
                out.send(new byte[] {ACK});
                if (corruptNextReply) {
                    corruptNextReply = false;
                    byte[] noisy = lastReply.clone();
                    noisy[noisy.length - 1] ^= 1;
                    out.send(noisy);
                } else {
                    out.send(lastReply);
                }
            }
        }
    }

    /** The command and its status (3 digits); none of these replies has data, so its length is 000. */
    private String answer(String command) {
        String name = command.substring(0, 3);
        if (name.equals("OPN")) {
            open = true;
            return "OPN000";
        }
        if (!open) return name + "015";
        if (name.equals("CLO") || name.equals("DSP")) {
            // the message: 3-digit length and text
            display = command.length() > 6 ? command.substring(6, 6 + Integer.parseInt(command.substring(3, 6))) : "";
            open = !name.equals("CLO");
            return name + "000";
        }
        return name + "018";
    }

    private static byte[] frame(String body) {
        byte[] data = (body + (char) ETB).getBytes(StandardCharsets.ISO_8859_1);
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(SYN);
        for (int i = 0; i < data.length - 1; i++) {
            if (data[i] == DC3 || data[i] == SYN || data[i] == ETB) {
                frame.write(DC3);
                frame.write(data[i] + 32);
            } else {
                frame.write(data[i]);
            }
        }
        int crc = crc16(data);
        frame.write(ETB);
        frame.write(crc >> 8);
        frame.write(crc);
        return frame.toByteArray();
    }

    /** CRC-16/XMODEM: polynomial 0x1021, initial value 0, most significant bit first. */
    private static int crc16(byte[] data) {
        int crc = 0;
        for (byte b : data) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }
}
