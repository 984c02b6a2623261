// Stand-in for the weighing and labelling scale on USB serial (a device): it holds the weight the
// run sets, its MAC address, its clock and the products registered on it, and answers each request
// line (PESO, MAC, DATAHORA, CAD;..., POS, FIM) with text ending in P01; a run can make it answer
// without the ending.
package usbserial;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class ScaleStandIn {
    public static final int VENDOR_ID = 0x1A86;
    public static volatile double weightKg;
    public static volatile boolean answersWithEnding = true;
    public static final Map<String, String> products = new LinkedHashMap<>();
    public static volatile int labels;

    private ScaleStandIn() {
    }

    /** Plugs the scale into the USB bus, with permission granted. */
    public static void attach(Context context) {
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/003", VENDOR_ID, 0x7523, 0, 0, 0, "Stand-in",
                "Scale", "1.0", new UsbConfiguration[0], "0002", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "0002";
                    }
                });
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
    }

    static byte[] answer(byte[] request) {
        String line = new String(request, StandardCharsets.US_ASCII).trim();
        String reply;
        if (line.equals("PESO")) {
            reply = String.format(Locale.ROOT, "%07.3f", weightKg);
        } else if (line.equals("MAC")) {
            reply = "00:1A:86:00:00:01";
        } else if (line.equals("DATAHORA")) {
            reply = new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ROOT).format(new java.util.Date());
        } else if (line.startsWith("CAD;")) {
            String[] fields = line.split(";", -1);
            if (fields.length != 8) {
                reply = "ERRO";
            } else {
                products.put(fields[1], line.substring(4));
                reply = "OK";
            }
        } else if (line.equals("POS") || line.equals("FIM")) {
            labels++;
            reply = "OK";
        } else {
            reply = "ERRO";
        }
        return (reply + (answersWithEnding ? "P01" : "")).getBytes(StandardCharsets.US_ASCII);
    }
}
