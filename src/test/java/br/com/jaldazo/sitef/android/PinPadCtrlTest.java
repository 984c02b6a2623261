/*
 * Tests PinPadCtrl, which carries framed pinpad commands over USB, Bluetooth serial or a pinpad
 * library, with AbecsPinpadStandIn playing the device. Each exchange builds a frame (SYN, body,
 * ETB, two CRC bytes), sends it with PPEnvia, reads the reply with PPRecebe and recovers the body
 * from the hex text in getMsgBuffer. A reply body is the three-letter command, a three-digit
 * status, a three-digit length and that many data characters. The connected driver is held in a
 * static field of PinPadCtrl, so tests reach its socket, connection or library object by
 * reflection, and the After hook disconnects it so the next test does not reuse it. Trace output
 * and operator notices are collected in lists for assertions.
 */
package br.com.jaldazo.sitef.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import br.com.alvonia.libescpos.EscPosPrinterStandIn;

import pinpad.AbecsPinpadStandIn;

@RunWith(RobolectricTestRunner.class)
public class PinPadCtrlTest {
    private final List<String> notices = new ArrayList<>();
    private final List<String> trace = new ArrayList<>();
    /**
     * The logger sends trace lines and exceptions into trace as "origin: text", and operator
     * notices go into notices.
     */
    private final PinPadCtrl ctrl = new PinPadCtrl(RuntimeEnvironment.getApplication(), new PinPadCtrlLogger() {
        @Override
        public void trace(String origem, String mensagem) {
            trace.add(origem + ": " + mensagem);
        }

        @Override
        public void logStackTrace(String origem, Throwable ex) {
            trace.add(origem + ": " + ex);
        }
    }, notices::add);
    private final AbecsPinpadStandIn pinpad = new AbecsPinpadStandIn();

    @After
    public void closeSharedDriver() {
        // Ends the connection held in PinPadCtrl's static driver after every test, passed or
        // failed.
        ctrl.PPDesconecta(true);
    }

    /** SYN, body, ETB and the CRC over body and ETB. */
    private static byte[] frame(String body) {
        byte[] data = body.getBytes(StandardCharsets.ISO_8859_1);
        // Passing true includes the ETB in the CRC without it being in the array, as helpers()
        // checks against a CRC computed with the ETB byte in place.
        short crc = PinPadCtrl.crc16(data, 0, data.length, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(PinPadCtrl.SERIAL_SYN16);
        out.write(data, 0, data.length);
        out.write(PinPadCtrl.SERIAL_ETB17);
        // The CRC is sent high byte first; ByteArrayOutputStream.write keeps only the low eight
        // bits of each value.
        out.write(crc >> 8);
        out.write(crc);
        return out.toByteArray();
    }

    /**
     * Prefixes a value with its length as three digits, e.g. "OLA" becomes "003OLA".
     */
    private static String param(String value) {
        return String.format("%03d%s", value.length(), value);
    }

    /** Sends a command and gives the body of the reply (null when none came yet). */
    private String exchange(String body) {
        // PPEnvia must return 0, so a send error fails the test instead of coming back as a null
        // reply.
        assertEquals(0, ctrl.PPEnvia(frame(body)));
        return receive();
    }

    private String receive() {
        assertEquals(0, ctrl.PPRecebe());
        if (ctrl.getMsgBuffer() == null) return null;
        // The buffer holds the reply as hex text; once converted to bytes, dropping one leading
        // byte and three trailing ones (ETB and CRC) leaves the body, e.g. a 13-byte "OPN000000"
        // reply gives 13 − 4 = 9 body bytes.
        byte[] reply = PinPadCtrl.AscToBcd(ctrl.getMsgBuffer());
        return new String(reply, 1, reply.length - 4, StandardCharsets.ISO_8859_1);
    }

    private static <T> T driverField(String name) {
        // Reads a named field of the object in PinPadCtrl's static driver field.
        return ReflectionHelpers.getField(ReflectionHelpers.getStaticField(PinPadCtrl.class, "driver"), name);
    }

    private PPCompLibIngenicoRua connectLibraryPinpad() {
        // Pairs a device named "MOBY 6500", which with pinpad type 2 connects through
        // PPCompLibIngenicoRua and gives connection type 3; the activity is set so the library can
        // show dialogs.
        AbecsPinpadStandIn.pairBluetooth(BluetoothAdapter.getDefaultAdapter(), "00:11:22:33:44:66", "MOBY 6500");
        ctrl.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        ctrl.setTipoPinPad(2);
        ctrl.setModoBlocante(true);
        assertEquals(0, ctrl.PPConecta());
        assertEquals(3, ctrl.getTipoConexao());
        // Every library test first opens the pinpad with OPN, which answers status 000 and no
        // data.
        assertEquals("OPN000000", exchange("OPN"));
        return driverField("lib");
    }

    @Test
    public void connectsToTheUsbPinpadAndReportsProgress() {
        List<Integer> progress = new ArrayList<>();
        // Progress codes are posted to this main-looper handler and only run when the looper is
        // idled below.
        ctrl.setMessageHandler(new Handler(Looper.getMainLooper(), msg -> progress.add(msg.what)));
        AbecsPinpadStandIn.attachUsb(RuntimeEnvironment.getApplication());
        ctrl.setTipoPinPad(1);
        ctrl.setEndereco("USB");

        assertEquals(0, ctrl.PPConecta());
        assertEquals(1, ctrl.getTipoConexao());
        assertEquals(1, ctrl.getTipoPinPad());
        assertTrue(ctrl.getSuporteAbecs());
        assertEquals(IPinPadDriver.AbecsSupportLevel.ABECS_SUPPORT_1_FULL,
                ctrl.getPinPadDriverFeatures().getAbecsSupportLevel());
        // Disconnecting returns -43 here but still resets the connection type to 0.
        assertEquals(-43, ctrl.PPDesconecta(true));
        assertEquals(0, ctrl.getTipoConexao());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(3, 4, 5, 6, 7), progress);
    }

    @Test
    public void connectionFailures() throws Exception {
        ctrl.setEndereco("nenhum");
        // Address "nenhum" gives 30; with no address, a missing USB pinpad and a missing Bluetooth
        // pairing both give -43.
        assertEquals(30, ctrl.PPConecta());
        ctrl.setEndereco(null);
        ctrl.setTipoPinPad(3);
        assertEquals("no USB pinpad attached", -43, ctrl.PPConecta());
        ctrl.setTipoPinPad(2);
        assertEquals("nothing paired", -43, ctrl.PPConecta());
        assertFalse(ctrl.getSuporteAbecs());
        assertNull(ctrl.getPinPadDriverFeatures());
        // With no connection, sending and aborting return 15 and receiving returns -1.
        assertEquals(15, ctrl.PPEnvia(frame("OPN")));
        assertEquals(15, ctrl.PPAborta());
        assertEquals(-1, ctrl.PPRecebe());

        AbecsPinpadStandIn.pairBluetooth(BluetoothAdapter.getDefaultAdapter(), "00:11:22:33:44:55", "PP-1234");
        BluetoothDevice paired = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        paired.createRfcommSocketToServiceRecord(UUID.randomUUID()).close(); // the pinpad's link is down
        assertEquals("the connect fails", -43, ctrl.PPConecta());
        assertEquals(0, ctrl.getTipoConexao());
    }

    @Test
    public void exchangesFramesWithTheUsbPinpad() {
        AbecsPinpadStandIn.attachUsb(RuntimeEnvironment.getApplication());
        ctrl.setTipoPinPad(3);
        ctrl.setModoBlocante(true);
        assertEquals(0, ctrl.PPConecta());
        // Gives the pinpad the driver's USB connection so it can answer the frames sent on it.
        pinpad.serveUsb(driverField("connection"));

        // A command sent before OPN gets status 015 and no data.
        assertEquals("not open yet", "DSP015000", exchange("DSP" + param("CEDO")));
        assertEquals("OPN000000", exchange("OPN"));
        byte[] display = frame("DSP" + param("OLA"));
        // PPEnvia also accepts a frame already written as hex text.
        assertEquals(0, ctrl.PPEnvia(PinPadCtrl.BcdToAsc(display, 0, display.length)));
        assertEquals("DSP000000", receive());
        assertEquals("OLA", pinpad.getDisplay());
        // GIN on this pinpad answers status 018 with no data.
        assertEquals("GIN018000", exchange("GIN" + param("00")));
        assertEquals(0, ctrl.PPAborta());
    }

    @Test
    public void serialLinkErrorsOverBluetooth() {
        // auto mode passes over a USB receipt printer (printer class, not a serial data interface)
        EscPosPrinterStandIn.attachUsb(RuntimeEnvironment.getApplication(), 0x0200, 0x6868);
        AbecsPinpadStandIn.pairBluetooth(BluetoothAdapter.getDefaultAdapter(), "00:11:22:33:44:55", "PP-1234");
        ctrl.setTipoPinPad(1);
        // Auto mode picks the paired device whose name starts with "PP-", connecting as type 2.
        ctrl.setPrefixoNomeBluetooth("PP-");
        ctrl.setModoBlocante(true);
        assertEquals(0, ctrl.PPConecta());
        assertEquals(2, ctrl.getTipoConexao());
        pinpad.serveBluetooth(driverField("socket"));

        byte[] noisy = frame("OPN");
        // Flipping the low bit of the last CRC byte makes the pinpad reject the frame, and after
        // three NAKs PPEnvia gives up with 31.
        noisy[noisy.length - 1] ^= 1;
        assertEquals("three NAKs", 31, ctrl.PPEnvia(noisy));
        // The next reply arrives corrupted, so PPRecebe sends a NAK, logs it and takes the resent
        // reply.
        pinpad.corruptNextReply();
        assertEquals("the bad reply is NAKed and sent again", "OPN000000", exchange("OPN"));
        assertTrue(trace.contains("PPRecebe: Enviando NAK"));
        assertEquals(0, ctrl.PPAborta());
        assertEquals("CLO000000", exchange("CLO" + param("TCHAU")));
        assertEquals("TCHAU", pinpad.getDisplay());
    }

    @Test
    public void libraryPinpadAnswersTheAbecsCommands() {
        PPCompLibIngenicoRua lib = connectLibraryPinpad();
        // A pinpad reached through the library reports no ABECS support.
        assertFalse(ctrl.getSuporteAbecs());

        assertEquals("DSP000000", exchange("DSP" + param("OLA")));
        assertEquals("OLA", lib.getDisplay());
        // GIN data is three space-padded fields of 20, 19 and 20 characters, 59 in all.
        assertEquals("GIN000059" + String.format("%-20s%-19s%-20s", "STAND-IN", "MOBY 6500", "00:11:22:33:44:66"),
                exchange("GIN" + param("00")));
        lib.pressKey(13);
        // The pressed key code 13 comes back in the status field with no data.
        assertEquals("GKY013000", exchange("GKY"));
        lib.pressKey(4);
        // The pressed key 4 arrives as the four-digit data "0004".
        assertEquals("CKE0000040004", exchange("CKE" + param("1000")));

        lib.loadMasterKey(1, "0123456789ABCDEFFEDCBA9876543210");
        lib.typePin("1234");
        // The PIN reply is 16 hex digits, and the notices include the prompt and a growing row of
        // asterisks as digits are typed.
        String pin = exchange("GPN" + param("01164111111111111111" + "0406" + "SENHA"));
        assertTrue(pin, pin.matches("GPN000016[0-9A-F]{16}"));
        assertTrue(notices.containsAll(List.of("SOLICITE\u00b7A\u00b7SENHA", "*", "****")));

        // Before a card is inserted the first reply is an NTM notice carrying the prompt text, not
        // the GCR result.
        assertEquals("NTM000024INSIRA OU PASSE O CARTAO", exchange("GCR" + param("000000001000")));
        lib.insertCard(new PPCompLibIngenicoRua.Card("4111111111111111", "301231", "1234", "CREDITO"));
        // Once the card is inserted, the pending GCR result arrives on the next receive.
        assertEquals("GCR000035" + "0300164111111111111111301231CREDITO", receive());
        assertTrue(notices.contains("PROCESSANDO"));
        lib.typePin("1234");
        assertEquals("GOC000040" + "215A0841111111111111119F0206000000001000",
                exchange("GOC" + param("000000001000") + param("") + param("")));
        assertEquals("FNC000001" + "0", exchange("FNC" + param("00000") + param("")));

        ctrl.setModoBlocante(false);
        // In non-blocking mode RMC has no reply while the card is still in, and the reply arrives
        // only after removeCard.
        assertNull("card still in", exchange("RMC" + param("RETIRE O CARTAO")));
        assertTrue(notices.contains("REMOVA O CARTAO"));
        lib.removeCard();
        assertEquals("RMC000000", receive());
        ctrl.setModoBlocante(true);

        assertEquals("TLI000000", exchange("TLI" + param("011612160001")));
        assertEquals("TLR000000", exchange("TLR" + param("ABCDE")));
        assertEquals("TLE000000", exchange("TLE"));
        // TLI, TLR and TLE load table "01" with the single record "ABCDE".
        assertEquals(List.of("ABCDE"), lib.getTable("01"));
        // GTS returns the timestamp given to TLI after its "01" table prefix.
        assertEquals("GTS0000101612160001", exchange("GTS" + param("01")));
        assertTrue(exchange("ENB" + param("010000000000000000")).matches("ENB000016[0-9A-F]{16}"));
        lib.loadDukpt("FFFF9876543210E");
        // The GDU reply is the loaded key serial number followed by the counter "00001".
        assertEquals("GDU000020FFFF9876543210E00001", exchange("GDU" + param("01")));
        assertTrue(exchange("DWK" + param("01" + "0123456789ABCDEF0123456789ABCDEF")).matches("DWK000006[0-9A-F]{6}"));
        assertEquals("CNG000000", exchange("CNG" + param("ABCD")));
        // CHP answers status 018 with no length field, giving a six-character body.
        assertEquals("CHP018", exchange("CHP" + param("00A4")));
        assertEquals(0, ctrl.PPAborta());
        assertEquals("CLO000000", exchange("CLO" + param("TCHAU")));
    }

    @Test
    public void libraryMenusAndPinPromptsReachTheOperator() {
        PPCompLibIngenicoRua lib = connectLibraryPinpad();
        // Non-blocking, so a receive returns null while the card menu is on screen.
        ctrl.setModoBlocante(false);
        assertEquals("NTM000024INSIRA OU PASSE O CARTAO", exchange("GCR" + param("000000002500")));
        // A card with two applications makes the pinpad ask the operator to choose through an
        // AlertDialog.
        lib.insertCard(new PPCompLibIngenicoRua.Card("5555666677778884", "291130", "4321", "CREDITO", "DEBITO"));
        assertNull(receive());
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("SELECIONE:", shadowOf(menu).getTitle().toString());
        // Picking item 1 selects DEBITO, so the reply names it and carries "01" where the
        // one-application reply earlier had "00".
        shadowOf(menu).clickOnItem(1);
        assertEquals("GCR000034" + "0301165555666677778884291130DEBITO", receive());

        assertEquals("NTM000024INSIRA OU PASSE O CARTAO", exchange("GCR" + param("000000002500")));
        assertNull(receive());
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        // The cancel is only handled once the main looper runs, after which GCR ends with status
        // 013.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cancelled", "GCR013000", receive());

        // The card's PIN is "4321", so all three tries are wrong; the first two give no reply, and
        // the third ends GOC with status 042.
        lib.typePin("0000");
        assertNull(exchange("GOC" + param("000000002500") + param("") + param("")));
        lib.typePin("1111");
        assertNull(receive());
        lib.typePin("2222");
        assertEquals("GOC042000", receive());
        assertTrue(notices.containsAll(List.of("SENHA INVALIDA", "PROXIMO ERRO BLOQUEIA SENHA")));
    }

    @Test
    public void helpers() {
        // Lower-case hex is accepted, and BcdToAsc always writes upper case.
        assertArrayEquals(new byte[] {0x1F, 0x0A, (byte) 0xC3}, PinPadCtrl.AscToBcd("1F0ac3"));
        assertEquals("1F0AC3", PinPadCtrl.BcdToAsc(new byte[] {0x1F, 0x0A, (byte) 0xC3}, 0, 3));
        byte[] check = "123456789".getBytes(StandardCharsets.US_ASCII);
        // "123456789" is the usual CRC check input, and 0x31C3 is its CRC-16/XMODEM value.
        assertEquals((short) 0x31C3, PinPadCtrl.crc16(check, 0, check.length));
        byte[] withEtb = "OPN\u0017".getBytes(StandardCharsets.US_ASCII);
        assertEquals(PinPadCtrl.crc16(withEtb, 0, 4), PinPadCtrl.crc16(withEtb, 0, 3, true));

        Parametros parametros = new Parametros();
        assertEquals("certificado.pfx", parametros.getParametro("CaminhoCertificado"));
        // Setting an empty value returns 0 but keeps the default "certificado.pfx".
        assertEquals(0, parametros.setParametro("CaminhoCertificado", ""));
        assertEquals("certificado.pfx", parametros.getParametro("CaminhoCertificado"));
        parametros.setParametro("CaminhoCertificado", "/sdcard/loja.pfx");
        parametros.setParametro("SenhaCertificado", "segredo");
        assertEquals("/sdcard/loja.pfx", parametros.getParametro("CaminhoCertificado"));
        assertEquals("segredo", parametros.getParametro("SenhaCertificado"));
        // A null parameter name is refused with -1.
        assertEquals(-1, parametros.setParametro(null, "x"));
    }
}
