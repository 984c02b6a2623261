package device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import factory.CallbackListener;
import wangpos.sdk4.base.TerminalServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private TerminalServiceStandIn terminal;

    @Before
    public void setUp() {
        // each test is a new process: no pool is bound yet
        ReflectionHelpers.setStaticField(BinderClient.class, "service", null);
        terminal = TerminalServiceStandIn.install(app);
    }

    /** Devices are created off the main thread, which delivers the connection meanwhile. */
    private <T> T create(Callable<T> constructor) throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<T> device = executor.submit(constructor);
        // The main looper is idled every 5 ms until the constructor finishes. get() then rethrows
        // any constructor failure wrapped in an ExecutionException.
        while (!device.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        executor.shutdown();
        return device.get();
    }

    @Test
    public void devicesShareOneBindingToTheTerminalService() throws Exception {
        new KeyboardDevice(app); // the first one on the main thread, as an activity makes it
        create(() -> new PrinterDevice(app));
        create(() -> new SecurityModule(app));
        // Three devices, built on two different threads, leave exactly one bound connection. They
        // also cause only one package registration.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        assertEquals(List.of(app.getPackageName()), terminal.registeredPackages);
    }

    @Test
    public void printerPrintsUntilThePaperRunsOut() throws Exception {
        PrinterDevice printer = create(() -> new PrinterDevice(app));
        // Four paper lines are used up by the four prints below, so each print succeeds. The
        // status afterwards is OUT_OF_PAPER.
        terminal.paperLines = 4;
        printer.setDensity(5);
        printer.setPrintSpeed(2);
        assertEquals(0, printer.printText("Pedido 12", PrinterDevice.BarcodeType.QR_CODE, PrinterDevice.FontSize.LARGE, 2, 0));
        assertEquals(0, printer.printEncodedText("Olá", 0, PrinterDevice.Alignment.RIGHT));
        assertEquals(0, printer.printBitmap(Bitmap.createBitmap(384, 60, Bitmap.Config.ARGB_8888), 0, 0, PrinterDevice.Alignment.CENTER, 0));
        assertEquals(0, printer.printBarcode("789123456789", 7, 2, 80));
        assertEquals(List.of("TEXT type=11 size=4 indent=2 Pedido 12", "TEXT UTF-8 align=2 Olá", "BITMAP 384x60 align=1",
                "BARCODE type=7 2x80 789123456789"), terminal.printed);
        // The info array is filled as status, density and speed, here OUT_OF_PAPER, 5 and 2.
        int[] info = new int[3];
        printer.getPrinterInfo(info);
        assertArrayEquals(new int[] {TerminalServiceStandIn.OUT_OF_PAPER, 5, 2}, info);
        assertEquals(TerminalServiceStandIn.OUT_OF_PAPER, printer.feedPaper());
        assertEquals(TerminalServiceStandIn.OUT_OF_PAPER, printer.getPaperStatus());
    }

    @Test
    public void keyboardAnswersInputThroughTheCallback() throws Exception {
        KeyboardDevice keyboard = create(() -> new KeyboardDevice(app));
        terminal.digits = "4321";
        List<String> answers = new ArrayList<>();
        CallbackListener listener = new CallbackListener.Stub() {
            @Override
            public int onResult(int type, byte[] input, byte[] output, int[] results) {
                answers.add(type + ":" + new String(input) + ":" + output.length);
                return 0;
            }
        };
        // The 4-to-6 length range set here covers the four digits typed.
        assertEquals(0, keyboard.setParameters(0, 4, 6, 30, 0));
        assertEquals(0, keyboard.startInput(1, "Senha", 0, 4, 6, 30, null, 0, null, listener));
        byte[] typed = new byte[8];
        int[] length = new int[1];
        keyboard.readInput(typed, length);
        assertEquals("4321", new String(typed, 0, length[0]));

        // Key 5 is not loaded yet, so secure input fails with UNKNOWN_KEY. After a 16-byte key is
        // stored at index 5, the same call succeeds.
        assertEquals(TerminalServiceStandIn.UNKNOWN_KEY, keyboard.startSecureInput(2, "Senha", 5, 4, 6, 30, null, 0, null, listener));
        terminal.keys.put(5, new byte[16]);
        assertEquals(0, keyboard.startSecureInput(2, "Senha", 5, 4, 6, 30, null, 0, null, listener));
        // Plain input reaches the callback as typed, with no output. Secure input reaches it
        // masked as "****", with 8 bytes of output.
        assertEquals(List.of("1:4321:0", "2:****:8"), answers);
        // A request for 6 to 8 digits is refused with INVALID_PARAMETER.
        assertEquals(TerminalServiceStandIn.INVALID_PARAMETER, keyboard.startInput(1, "Senha", 0, 6, 8, 30, null, 0, null, listener));
    }

    @Test
    public void buttonLayoutIsWrittenAsCornerCoordinates() throws Exception {
        KeyboardDevice keyboard = create(() -> new KeyboardDevice(app));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        android.widget.FrameLayout pad = new android.widget.FrameLayout(activity);
        activity.setContentView(pad);
        Button[] buttons = new Button[13];
        for (int i = 0; i < buttons.length; i++) {
            buttons[i] = new Button(activity);
            pad.addView(buttons[i]);
        }
        // The buttons must be attached before being laid out. Each is then 50 wide and 40 high, at
        // x = 10·i and y = 300.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].layout(10 * i, 300, 10 * i + 50, 340);
        }
        // The layout is one leading byte plus 8 bytes per button: 1 + 13 × 8 = 105. Button 2
        // therefore starts at 1 + 2 × 8 = 17.
        byte[] layout = new byte[105];
        assertEquals(0, keyboard.writeButtonLayout(layout, buttons[0], buttons[1], buttons[2], buttons[3], buttons[4],
                buttons[5], buttons[6], buttons[7], buttons[8], buttons[9], buttons[10], buttons[11], buttons[12], null, activity, 0));
        // button 2 sized 50 by 40: its two corners on screen, little-endian shorts
        int[] corner = new int[2];
        buttons[2].getLocationOnScreen(corner);
        int top = corner[1];
        assertArrayEquals(new byte[] {20, 0, (byte) top, (byte) (top >> 8), 70, 0, (byte) (top + 40), (byte) ((top + 40) >> 8)},
                java.util.Arrays.copyOfRange(layout, 17, 25));
        // 300 is 0x012C, written low byte first as 44, 1.
        assertArrayEquals(new byte[] {44, 1}, KeyboardDevice.shortToBytes((short) 300));
        assertEquals(0, keyboard.sendLayout(layout));
        // sendLayout hands the bytes to the terminal unchanged.
        assertArrayEquals(layout, terminal.layout);
        // A 100-byte buffer is too small for 13 buttons, so the method returns -1.
        assertEquals(-1, keyboard.writeButtonLayout(new byte[100], buttons[0], buttons[1], buttons[2], buttons[3], buttons[4],
                buttons[5], buttons[6], buttons[7], buttons[8], buttons[9], buttons[10], buttons[11], buttons[12], null, activity, 0));
    }

    @Test
    public void securityModuleKeepsKeysAndComputesWithThem() throws Exception {
        SecurityModule module = create(() -> new SecurityModule(app));
        byte[] key = new byte[16];
        // The key bytes are 0, 17, 34 and so on up to 255.
        for (int i = 0; i < 16; i++) key[i] = (byte) (i * 17);
        assertEquals(0, module.loadKey(3, 16, key));
        // The MAC result is not returned directly; it is read back through readBuffer as 8 bytes.
        assertEquals(0, module.calculateMac(3, 0, 0, "12345678ABCDEFGH".getBytes(), 16, null));
        byte[] mac = new byte[8];
        int[] length = new int[1];
        module.readBuffer(mac, length);
        assertEquals(8, length[0]);

        byte[] data = "PAN=5555".getBytes();
        byte[] buffer = data.clone();
        // Encryption works in place on the buffer, and decrypting with the same key restores the
        // original bytes.
        assertEquals(0, module.encryptData((byte) 0, 3, 8, buffer, length, null));
        assertEquals(false, java.util.Arrays.equals(data, buffer));
        assertEquals(0, module.decryptData((byte) 0, 3, 8, buffer, length, null));
        assertArrayEquals(data, buffer);

        assertEquals(0, module.writeData(7, "registro".getBytes()));
        byte[] record = new byte[16];
        module.readRecord(7, record, length);
        assertEquals("registro", new String(record, 0, length[0]));
        // Once key 3 is cleared, both using it and clearing it again report UNKNOWN_KEY.
        assertEquals(0, module.clearKey(3, 0));
        assertEquals(TerminalServiceStandIn.UNKNOWN_KEY, module.encryptData((byte) 0, 3, 8, buffer, length, null));
        assertEquals(TerminalServiceStandIn.UNKNOWN_KEY, module.clearKey(3, 0));
    }
}
