/*
 * Drives the TecToy receipt printer, customer display, LED, beeper, scanner, card readers and
 * scale, and checks what each call leaves in TecToyHardware or ScaleStandIn. TecToyHardware is one
 * shared object, so setUp clears the print log and restores paper before every test and then
 * builds a TecToy with a display. Calls that TecToy must reject go through assertRefused, which
 * passes only when a TecToyException is thrown. Callback values are gathered in results, and every
 * assertion on them follows the call at once, so they arrive on the calling thread.
 */
package br.com.brirelor.tectoy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import tectoy.hardware.TecToyHardware;
import usbserial.ScaleStandIn;

@RunWith(RobolectricTestRunner.class)
public class TecToyTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same hardware instance is used by every test, so state a test changes stays unless setUp
     * or the test puts it back.
     */
    private final TecToyHardware hardware = TecToyHardware.get();
    private final List<String> results = new ArrayList<>();
    private TecToy tecToy;

    @Before
    public void setUp() {
        hardware.printed.clear();
        hardware.paper = true;
        tecToy = new TecToy(Dispositivo.COM_DISPLAY, app);
    }

    /**
     * Passes only when the call throws TecToyException; a normal return fails with "accepted", and
     * any other exception propagates.
     */
    private static void assertRefused(Runnable call) {
        try {
            call.run();
            fail("accepted");
        } catch (TecToyException expected) {
        }
    }

    @Test
    public void receiptPrinterPrintsCutsAndReportsPaper() throws Exception {
        File image = new File(app.getFilesDir(), "logo.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // Writes a 100×40 PNG so the file-based image calls have a real image to load.
            Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        tecToy.imprimir("Pedido 12");
        // A byte array goes out unchanged and is logged by its length, giving "RAW 2".
        tecToy.imprimir(new byte[] {27, 64});
        tecToy.imprimirQrCode("https://loja", "M", 6);
        tecToy.imprimirBMP(image.getPath());
        assertTrue(tecToy.imprimirImagem(image.getPath(), false));
        assertTrue(tecToy.imprimirImagem(image.getPath()));
        tecToy.acionarGuilhotina();
        tecToy.abrirGaveta();
        // imprimirBMP keeps the 100-pixel width, while both imprimirImagem calls log 104, the next
        // multiple of 8 above 100. The list ends with two CUT entries after the guillotine and
        // drawer calls, and the drawer is counted once.
        assertEquals(List.of("TEXT Pedido 12", "RAW 2", "QR M 6 https://loja", "BITMAP 100x40", "BITMAP 104x40",
                "BITMAP 104x40", "CUT", "CUT"), hardware.printed);
        assertEquals(1, hardware.drawerOpenings);
        assertEquals(StatusImpressora.OK, tecToy.statusImpressora());

        hardware.paper = false;
        // Status comes from the hardware flags: no paper gives SEM_PAPEL, and an open cover with
        // paper present gives ERRO.
        assertEquals(StatusImpressora.SEM_PAPEL, tecToy.statusImpressora());
        hardware.paper = true;
        hardware.coverOpen = true;
        assertEquals(StatusImpressora.ERRO, tecToy.statusImpressora());
        hardware.paper = false;
        // Without paper, text printing throws, while the image call reports the failure by
        // returning false.
        assertRefused(() -> tecToy.imprimir("x"));
        assertFalse(tecToy.imprimirImagem(image.getPath(), true));
    }

    @Test
    public void customerDisplayLedAndBeeper() {
        // The two strings become the display's two lines in order.
        tecToy.escreveDisplay("Total", "R$ 10,00");
        assertArrayEquals(new String[] {"Total", "R$ 10,00"}, hardware.display);
        tecToy.qrCodeDisplay("pix");
        assertEquals("QR pix", hardware.displayImage);
        Bitmap red = Bitmap.createBitmap(128, 64, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        Bitmap green = Bitmap.createBitmap(128, 64, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        tecToy.bmpDisplay(red);
        String shownRed = hardware.displayImage;
        tecToy.bmpDisplay(green);
        // A bitmap is logged as its size followed by something that depends on its pixels, so the
        // red and green images of the same size log differently.
        assertTrue(shownRed.startsWith("BITMAP 128x64 "));
        assertNotEquals(shownRed, hardware.displayImage);
        tecToy.limparDisplay();
        // Clearing leaves both lines as empty strings.
        assertArrayEquals(new String[] {"", ""}, hardware.display);
        // A TecToy built for SEM_DISPLAY refuses display writes.
        assertRefused(() -> new TecToy(Dispositivo.SEM_DISPLAY, app).escreveDisplay("x"));

        // VERDE is stored as colour 1 with three blinks, and switching the LED off sets the colour
        // to -1.
        tecToy.loopLigarStatus(CorLed.VERDE, 3);
        assertEquals(1, hardware.ledColor);
        assertEquals(3, hardware.ledBlinks);
        tecToy.desligarLedStatus();
        assertEquals(-1, hardware.ledColor);
        assertEquals(0, tecToy.beep(200));
        // A 200 ms beep returns 0, and a zero duration returns -3.
        assertEquals(-3, tecToy.beep(0));
    }

    @Test
    public void scannerDeliversTheCodesRead() {
        // Codes queued before the scanner starts are delivered in queue order as soon as
        // iniciarScanner is called.
        hardware.scannerCodes.add("7891234567895");
        hardware.scannerCodes.add("ABC-1");
        tecToy.iniciarScanner(results::add);
        assertEquals(List.of("7891234567895", "ABC-1"), results);
        tecToy.configLeitor();
        assertEquals(1, hardware.scannerConfigurations);
        // After the start, a newly scanned code goes straight to the same callback.
        hardware.scan("DEPOIS");
        assertEquals("a code scanned after the start arrives", List.of("7891234567895", "ABC-1", "DEPOIS"), results);
        assertEquals("2D IMAGER", tecToy.modeloScanner());
        tecToy.pararScanner();
        assertFalse(hardware.scanning);
    }

    @Test
    public void contactAndContactlessCards() {
        byte[] emid = new byte[4];
        // Before contactEmid is set the EMID read returns -1; afterwards it returns 0 and copies
        // the four bytes into the caller's array.
        assertEquals(-1, tecToy.getEMID(new byte[0], emid));
        hardware.contactEmid = new byte[] {1, 2, 3, 4};
        assertEquals(0, tecToy.getEMID(new byte[0], emid));
        assertArrayEquals(new byte[] {1, 2, 3, 4}, emid);
        hardware.contactMemory = new byte[] {10, 11, 12, 13, 14, 15};
        byte[] info = new byte[3];
        // The first byte of the request is the start offset: offset 2 with a three-byte buffer
        // reads memory[2..4] = 12, 13, 14.
        assertEquals(0, tecToy.readSBInfo(new byte[] {2}, info));
        assertArrayEquals(new byte[] {12, 13, 14}, info);
        // Offset 4 plus three bytes would reach index 6 of a six-byte memory, so the read fails
        // with -3.
        assertEquals(-3, tecToy.readSBInfo(new byte[] {4}, info));
        hardware.contactAtr = new byte[] {0x3B, 0x65};
        byte[] nan1 = new byte[8], nan2 = new byte[8];
        assertEquals(0, tecToy.readNAN(1, "356938035643809".getBytes(), "0001".getBytes(), nan1));
        assertEquals(0, tecToy.readNAN(1, "356938035643810".getBytes(), "0001".getBytes(), nan2));
        // The answer depends on the IMEI, and it is not just the ATR padded to eight bytes.
        assertFalse("each IMEI its own answer", java.util.Arrays.equals(nan1, nan2));
        assertFalse(java.util.Arrays.equals(java.util.Arrays.copyOf(hardware.contactAtr, 8), nan1));

        hardware.rfUid = new byte[] {9, 8, 7, 6};
        byte[] uid = new byte[4];
        assertEquals(0, tecToy.rfCard(new byte[0], uid));
        assertArrayEquals(hardware.rfUid, uid);
        // Block reads and authentication with the wrong key return -2; only hardware.rfKey
        // authenticates.
        assertEquals(-2, tecToy.rfRead(8, new byte[16]));
        assertEquals(-2, tecToy.rfAuthEntication(8, new byte[6]));
        assertEquals(0, tecToy.rfAuthEntication(8, hardware.rfKey));
        // Writes 15 bytes to block 9, and the 16-byte read returns them in its first 15 bytes.
        assertEquals(0, tecToy.rfWrite(9, "dados do cartao".getBytes()));
        byte[] read = new byte[16];
        assertEquals(0, tecToy.rfRead(9, read));
        assertEquals("dados do cartao", new String(read, 0, 15));
        // Value block 10 starts at 100, then +25 and -5 leave 120.
        assertEquals(0, tecToy.rfInitVal(10, 100));
        tecToy.rfIncrement(10, 25);
        tecToy.rfDecrement(10, 5);
        int[] value = new int[1];
        assertEquals(0, tecToy.rfReadVal(10, value));
        assertEquals(120, value[0]);
        assertEquals(0, tecToy.rfhalt());
        // Halting the card drops the authentication, so the same read that worked before now
        // returns -2.
        assertEquals(-2, tecToy.rfRead(9, read));
    }

    @Test
    public void scaleAnswersWeightMacDateAndRegistersProducts() {
        // The scale settings are static, so the test sets them itself before attaching the scale
        // to the application.
        ScaleStandIn.answersWithEnding = true;
        ScaleStandIn.attach(app);
        ScaleStandIn.weightKg = 1.25;
        tecToy.iniciarBalanca("USB", "URANO");
        tecToy.lerPeso(results::add);
        // The 1.25 kg weight is reported with three decimals as "1.250".
        assertEquals(List.of("1.250"), results);
        assertEquals("00:1A:86:00:00:01", tecToy.macBalanca());
        // The date is formatted as dd/MM/yyyy HH:mm, so only the pattern is checked.
        assertTrue(tecToy.dataHoraBalanca().matches("\\d{2}/\\d{2}/\\d{4} \\d{2}:\\d{2}"));
        tecToy.cadProdutoBalanca("001", "12", "Queijo", "10", "0.010", "1", "49.90");
        // The seven product fields are joined with ';' and stored under the first one, the code
        // "001".
        assertEquals("001;12;Queijo;10;0.010;1;49.90", ScaleStandIn.products.get("001"));
        tecToy.posicionarEtiqueta();
        tecToy.finalEtiqueta();
        // Positioning a label and ending a label each count as one label, giving 2.
        assertEquals(2, ScaleStandIn.labels);
    }

    @Test
    public void scaleWithoutDeviceOrEndingIsAnError() {
        tecToy.iniciarBalanca("USB", "URANO");
        // With no scale attached, asking for the MAC is refused.
        assertRefused(() -> tecToy.macBalanca());

        ScaleStandIn.attach(app);
        tecToy.iniciarBalanca("USB", "URANO");
        // A scale that answers without the expected ending makes the request fail too.
        ScaleStandIn.answersWithEnding = false;
        try {
            assertRefused(() -> tecToy.macBalanca());
        } finally {
            // Restored in finally because this static flag would otherwise carry into later scale
            // tests.
            ScaleStandIn.answersWithEnding = true;
        }
    }
}
