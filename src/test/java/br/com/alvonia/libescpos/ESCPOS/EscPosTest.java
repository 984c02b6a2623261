/*
 * Robolectric tests of EscPos over each transport against EscPosPrinterStandIn, which records the
 * bytes it receives and answers status requests. Each test connects through a ConnectionConfig,
 * waits for the background connect, then issues commands and compares the exact ESC/POS bytes
 * received. Status texts are checked too, as are writes after the link is cut. Two tests cover
 * UsbPort alone: passing over a device it cannot use, and routing each permission answer to the
 * right request.
 */
package br.com.alvonia.libescpos.ESCPOS;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import br.com.alvonia.libescpos.ConnectionConfig;
import br.com.alvonia.libescpos.EscPosPrinterStandIn;
import br.com.alvonia.libescpos.ModelAlvonia;
import br.com.alvonia.libescpos.Utils.Observer;
import br.com.alvonia.libescpos.Utils.UsbPort;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import usbhost.UsbInTransferShadow;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbInTransferShadow.class)
public class EscPosTest {

    /**
     * Narrows each int to a byte, so expected arrays can list values above 127 such as 0xA0 and
     * 0xFF.
     */
    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) out[i] = (byte) values[i];
        return out;
    }

    /** 16x2 pixels, the left half black. */
    private static Bitmap halfBlack() {
        // 16 dots wide means two bytes a row. The black left half gives 0xFF and the white right
        // half 0x00, so the two rows are FF 00 FF 00.
        Bitmap picture = Bitmap.createBitmap(16, 2, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        for (int x = 0; x < 8; x++) for (int y = 0; y < 2; y++) picture.setPixel(x, y, Color.BLACK);
        return picture;
    }

    @Test
    public void commandsReachThePrinterOverTcpAndItsStatusIsRead() throws Exception {
        try (EscPosPrinterStandIn printer = new EscPosPrinterStandIn()) {
            EscPos escPos = EscPos.getInstance(ModelAlvonia.G250);
            escPos.connection.setConnection(RuntimeEnvironment.getApplication(),
                    ConnectionConfig.CONNECT_G250_TCP_IP(ModelAlvonia.G250, "127.0.0.1", printer.getPort()));
            // on the main thread the socket opens on its own thread
            waitFor(() -> escPos.connection.isConnected());
            // waitFor gives up silently after about two seconds, so this assert is what fails when
            // the socket never opens.
            assertTrue(escPos.connection.isConnected());

            // Each add call writes at once and returns whether the write went through; the
            // expected bytes below follow the order of the calls.
            assertTrue(escPos.addInitializePrinter());
            escPos.addSelectCodePage((byte) 2);
            escPos.addSelectJustification(Command.JUSTIFICATION.CENTER);
            escPos.addSetCharacterSize(Command.WIDTH_ZOOM.MUL_2, Command.HEIGHT_ZOOM.MUL_2);
            assertTrue(escPos.addText("Olá\n"));
            assertTrue(escPos.addEAN13("789123456789"));
            escPos.addSelectSizeOfModuleForQRCode((byte) 4);
            escPos.addSelectErrorCorrectionLevelForQRCode((byte) 49);
            assertTrue(escPos.addStoreQRCodeData("ab"));
            assertTrue(escPos.addPrintQRCode());
            assertFalse("an empty QR code is refused", escPos.addStoreQRCodeData(""));
            Bitmap picture = halfBlack();
            assertTrue(escPos.addRastBitImage(picture, 16, 0));
            escPos.cutPaper(Command.TYPE_CUT.PARTIAL_CUT);

            ByteArrayOutputStream expected = new ByteArrayOutputStream();
            // ESC @ initialises, ESC t 2 selects the code page and ESC a 1 centres. GS ! 0x11
            // doubles width and height: the high nibble is width and the low nibble height, each
            // zoom minus one.
            expected.write(bytes(27, 64, 27, 116, 2, 27, 97, 1, 29, 33, 0x11));
            // The accented letter goes out as the single byte 0xA0 of code page 2, not as UTF-8.
            expected.write(bytes('O', 'l', 0xA0, '\n'));
            // GS k 67 selects EAN-13 with a length byte, here 12, followed by the digits.
            expected.write(bytes(29, 107, 67, 12));
            expected.write("789123456789".getBytes());
            // Two GS ( k commands with pL pH = 3 0: function 67 sets the module size to 4, and
            // function 69 sets error correction level 49.
            expected.write(bytes(29, 40, 107, 3, 0, 49, 67, 4, 29, 40, 107, 3, 0, 49, 69, 49));
            // The store command's pL is the 2 data bytes plus 3 for 49 80 48, giving 5; function
            // 81 then prints the stored symbol.
            expected.write(bytes(29, 40, 107, 5, 0, 49, 80, 48, 'a', 'b', 29, 40, 107, 3, 0, 49, 81, 48));
            expected.write(bytes(29, 40, 107, 3, 0, 49, 80, 48));
            // GS v 0 mode 0 for the 16x2 picture: 2 bytes a row and 2 rows as little-endian pairs,
            // then FF 00 twice.
            expected.write(bytes(29, 118, 48, 0, 2, 0, 2, 0, 0xFF, 0x00, 0xFF, 0x00));
            // GS V 1 is a partial cut.
            expected.write(bytes(29, 86, 1));
            // Reads exactly as many bytes as the expected stream holds, so the comparison covers
            // every command sent so far.
            byte[] received = printer.received(expected.size());
            assertArrayEquals(expected.toByteArray(), received);

            // Over TCP, status bits 32 and 4 both map to the no-paper-or-cover text, and 64 maps
            // to the printer-failure text.
            printer.setStatus(0);
            assertEquals("Status OK", escPos.statusImpressora());
            printer.setStatus(32);
            assertEquals("Sem Papel ou Tampa Aberta", escPos.statusImpressora());
            printer.setStatus(4);
            assertEquals("Sem Papel ou Tampa Aberta", escPos.statusImpressora());
            printer.setStatus(64);
            assertEquals("Falha de Impressora", escPos.statusImpressora());
        }
    }

    /**
     * Polls every 10 ms up to 200 times, about two seconds, and returns without failing; the
     * caller's asserts decide the outcome.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void g250OverUsbReceivesTheCommands() throws Exception {
        try (EscPosPrinterStandIn printer = new EscPosPrinterStandIn()) {
            // The same two USB ids go to attachUsb and to the connection config, so the driver
            // finds this device.
            EscPosPrinterStandIn.attachUsb(RuntimeEnvironment.getApplication(), 0x0200, 0x6868);
            EscPos escPos = EscPos.getInstance(ModelAlvonia.G250);
            escPos.connection.setConnection(RuntimeEnvironment.getApplication(),
                    ConnectionConfig.CONNECT_G250_USB(ModelAlvonia.G250, 0x0200, 0x6868));
            // The USB connect runs on another thread; connecter being set marks the end of the
            // attempt.
            waitFor(() -> escPos.connection.connecter != null);
            assertTrue(escPos.connection.isConnected());
            // the host's part: the printer is fed from the connection the driver opened
            UsbDeviceConnection link = ReflectionHelpers.getField(ConnectionALVONIA.usbPort, "mmConnection");
            // The printer side serves transfers on the driver's own connection, read from
            // UsbPort's private field.
            printer.serveUsb(link);

            assertTrue(escPos.addInitializePrinter());
            assertTrue(escPos.addText("USB\n"));
            // No code page or style was set, so only ESC @ and the raw ASCII reach the printer.
            assertArrayEquals(bytes(27, 64, 'U', 'S', 'B', '\n'), printer.received(6));
            printer.setStatus(32);
            assertEquals("Sem Papel ou Tampa Aberta", escPos.statusImpressora());

            ((UsbInTransferShadow) Shadow.extract(link)).detach();
            assertFalse("every transfer fails", escPos.addText("x"));
            // Barcode writes fail the same way once transfers are detached.
            assertFalse(escPos.addEAN8("12345670"));
        }
    }

    @Test
    public void a112OverUsbReceivesTheCommands() throws Exception {
        try (EscPosPrinterStandIn printer = new EscPosPrinterStandIn()) {
            EscPosPrinterStandIn.attachUsb(RuntimeEnvironment.getApplication(), 0x0200, 0x6868);
            EscPos escPos = EscPos.getInstance(ModelAlvonia.A112);
            // connecter may still be set by an earlier connection; clearing it makes the wait
            // below track this connect.
            escPos.connection.connecter = null;
            escPos.connection.setConnection(RuntimeEnvironment.getApplication(),
                    ConnectionConfig.CONNECT_A112_USB(ModelAlvonia.A112, 0x0200, 0x6868));
            waitFor(() -> escPos.connection.connecter != null);
            assertTrue(escPos.connection.isConnected());
            printer.serveUsb(ReflectionHelpers.getField(ConnectionALVONIA.usbPort, "mmConnection"));
            assertTrue(escPos.addText("A112\n"));
            assertArrayEquals(bytes('A', '1', '1', '2', '\n'), printer.received(5));
        }
    }

    @Test
    public void usbPortPassesOverAnUnsupportedDeviceListedBeforeThePrinter() {
        Application app = RuntimeEnvironment.getApplication();
        // An already-permitted device of class 3, listed first, that the port must pass over.
        UsbDevice keyboard = new UsbDevice.Builder("/dev/bus/usb/001/006", 0x046D, 0xC31C, 3, 0, 0, "Teclado", "Keyboard",
                "1.0", new UsbConfiguration[0], "0003", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "0003";
                    }
                });
        shadowOf(app.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(keyboard, true);
        EscPosPrinterStandIn.attachUsb(app, 0x0200, 0x6868);
        // Confirms the keyboard comes first in the device list, so connect really has to skip it.
        assertEquals(keyboard, app.getSystemService(UsbManager.class).getDeviceList().values().iterator().next());

        UsbPort port = new UsbPort(app);
        assertEquals(2, port.connect());
        assertTrue(port.isConnected());
    }

    private static UsbDevice printerWithoutPermission(Application app, String name, int productId) {
        UsbDevice device = new UsbDevice.Builder(name, 0x6868, productId, 0, 0, 0, "Stand-in", "ESC/POS printer",
                "1.0", new UsbConfiguration[0], "0004", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "0004";
                    }
                });
        // Added with permission false, so connecting asks for permission and waits for the
        // broadcast.
        shadowOf(app.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(device, false);
        return device;
    }

    @Test
    public void eachPermissionAnswerGoesToTheConnectWaitingForItsDevice() {
        Application app = RuntimeEnvironment.getApplication();
        UsbDevice first = printerWithoutPermission(app, "/dev/bus/usb/001/004", 0x0200);
        UsbDevice second = printerWithoutPermission(app, "/dev/bus/usb/001/005", 0x0300);
        List<String> told = new ArrayList<>();
        // A single connect call covers both devices; each refusal must reach the request waiting
        // for its own device.
        new UsbPort(app).connect(new Observer() {
            public void success() {
                told.add("success");
            }

            public void error(Throwable throwable) {
            }

            public void fail() {
                told.add("fail");
            }

            public void other(int i) {
            }
        });
        // the system's part: the user refuses both
        for (UsbDevice device : List.of(first, second)) {
            // Plays the system's permission answer for one device, with permission refused.
            app.sendBroadcast(new Intent("com.android.example.USB_PERMISSION").putExtra(UsbManager.EXTRA_DEVICE, device)
                    .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false));
            // Broadcasts are delivered on the main looper, so each answer is handled before the
            // next one is sent.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of("fail", "fail"), told);
        // Once both answers are in, no receiver from UsbPort remains registered.
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().noneMatch(w -> w.broadcastReceiver.getClass().getName().contains("UsbPort")));
    }

    @Test
    public void tsg800OverBluetoothPrintsAndAnswersItsStatus() throws Exception {
        try (EscPosPrinterStandIn printer = new EscPosPrinterStandIn()) {
            EscPos escPos = EscPos.getInstance(ModelAlvonia.TSG_800);
            // The address must be paired on the connection's own adapter before connecting to it.
            EscPosPrinterStandIn.pairBluetooth(ConnectionALVONIA.BTadapter, "00:11:22:33:44:55");
            escPos.connection.setConnection(RuntimeEnvironment.getApplication(),
                    ConnectionConfig.CONNECT_TSG800_BLUETOOTH(ModelAlvonia.TSG_800, "00:11:22:33:44:55"));
            // inputStream being set marks the Bluetooth socket as open.
            waitFor(() -> escPos.connection.inputStream != null);
            assertTrue(escPos.connection.isConnected());
            printer.serveBluetooth(ReflectionHelpers.getField(escPos.connection, "mbtSocket"));

            assertTrue(escPos.addText("BT\n"));
            Bitmap picture = halfBlack();
            // The overload without size arguments yields the same raster bytes as the 16-wide call
            // in the TCP test.
            assertTrue(escPos.addRastBitImage(picture));
            assertArrayEquals(bytes('B', 'T', '\n', 29, 118, 48, 0, 2, 0, 2, 0, 0xFF, 0x00, 0xFF, 0x00), printer.received(15));
            printer.setStatus(32);
            // Over Bluetooth the status text only echoes the raw value, unlike the TCP and USB
            // mapping.
            assertEquals("Valor Retornado:32", escPos.statusImpressora());

            BluetoothSocket socket = ReflectionHelpers.getField(escPos.connection, "mbtSocket");
            // Closing the socket's output sink makes the next write fail.
            shadowOf(socket).getOutputStreamSink().close();
            assertFalse("the write fails", escPos.addRastBitImage(picture));
        }
    }

    @Test
    public void modelWithNoConnectionWritesNothing() {
        // With no open connection, the add and reset calls report false rather than writing.
        EscPos escPos = EscPos.getInstance(ModelAlvonia.A112);
        assertFalse(escPos.connection.isConnected());
        assertFalse(escPos.addText("x"));
        assertFalse(escPos.resetPrinter());
    }
}
