/*
 * Checks the Gedi printer facade (IPRNTR) over TerminalServiceStandIn. Drawing calls are only
 * buffered until Output sends them to the terminal in order. Output and Init turn terminal
 * conditions into GediException codes, such as bad parameters, no paper and low battery. The
 * printer reads the battery level from the sticky ACTION_BATTERY_CHANGED broadcast. A last test
 * checks FactoryManager without a factory service, and that cipher data is logged only by length.
 */
package factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Looper;

import br.com.alvonia.gedi.enums.GEDI_PRNTR_e_Alignment;
import br.com.alvonia.gedi.enums.GEDI_PRNTR_e_BarCodeType;
import br.com.alvonia.gedi.enums.GEDI_PRNTR_e_PrintDensity;
import br.com.alvonia.gedi.enums.GEDI_PRNTR_e_Status;
import br.com.alvonia.gedi.enums.GEDI_e_Ret;
import br.com.alvonia.gedi.exceptions.GediException;
import br.com.alvonia.gedi.interfaces.IPRNTR;
import br.com.alvonia.gedi.structs.GEDI_PRNTR_st_BarCodeConfig;
import br.com.alvonia.gedi.structs.GEDI_PRNTR_st_PictureConfig;
import br.com.alvonia.gedi.structs.GEDI_PRNTR_st_StringConfig;
import device.BinderClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import wangpos.sdk4.base.TerminalServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class GediPrinterTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private TerminalServiceStandIn terminal;
    private IPRNTR printer;

    @Before
    public void setUp() throws Exception {
        ReflectionHelpers.setStaticField(BinderClient.class, "service", null);
        terminal = TerminalServiceStandIn.install(app);
        // The battery level is posted before the printer starts, so a level is already available
        // when it looks for one.
        battery(80);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // As in DeviceTest, the printer is created on a worker thread while the main looper is
        // idled. This lets the service connection arrive.
        Future<IPRNTR> started = executor.submit(() -> Gedi.getPrinter(app));
        while (!started.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        executor.shutdown();
        printer = started.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void battery(int level) {
        // A sticky broadcast also reaches receivers registered later. Idling delivers it to
        // receivers already registered.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void drawingsArePrintedByOutput() throws GediException {
        printer.Init();
        printer.SetPrintDensity(GEDI_PRNTR_e_PrintDensity.HIGH);
        // The HIGH density reaches the terminal as 5.
        assertEquals(5, terminal.density);
        printer.DrawStringExt(new GEDI_PRNTR_st_StringConfig(new Paint()), "Total R$ 10,00");
        GEDI_PRNTR_st_PictureConfig picture = new GEDI_PRNTR_st_PictureConfig();
        picture.alignment = GEDI_PRNTR_e_Alignment.CENTER;
        printer.DrawPictureExt(picture, Bitmap.createBitmap(200, 80, Bitmap.Config.ARGB_8888));
        GEDI_PRNTR_st_BarCodeConfig barcode = new GEDI_PRNTR_st_BarCodeConfig();
        barcode.barCodeType = GEDI_PRNTR_e_BarCodeType.QR_CODE;
        barcode.height = 120;
        printer.DrawBarCode(barcode, "pedido-12");
        printer.DrawBlankLine(30);
        // Nothing reaches the terminal before Output.
        assertTrue(terminal.printed.isEmpty());
        printer.Output();

        List<String> printed = terminal.printed;
        // Output begins with a feed. The string is printed as a 384-wide bitmap and the picture
        // keeps its size at align 1. The QR code goes out as text whose indent is the configured
        // height of 120. The blank line becomes a 384×30 bitmap.
        assertEquals("FEED", printed.get(0));
        assertTrue(printed.get(1).startsWith("BITMAP 384x"));
        assertEquals("BITMAP 200x80 align=1", printed.get(2));
        assertEquals("TEXT type=11 size=3 indent=120 pedido-12", printed.get(3));
        assertEquals("BITMAP 384x30 align=0", printed.get(4));
        // The paper usage of 5 equals the five recorded operations. ResetPaperUsage brings it back
        // to 0.
        assertEquals(5, printer.GetPaperUsage());
        assertEquals(GEDI_PRNTR_e_Status.OK, printer.Status());
        printer.ResetPaperUsage();
        assertEquals(0, printer.GetPaperUsage());
    }

    @Test
    public void lowBatteryOutOfPaperAndBadParametersAreRefused() throws GediException {
        terminal.paperLines = 1;
        GEDI_PRNTR_st_BarCodeConfig barcode = new GEDI_PRNTR_st_BarCodeConfig();
        barcode.barCodeType = GEDI_PRNTR_e_BarCodeType.EAN_13;
        printer.DrawBarCode(barcode, "789");
        // An EAN_13 with three digits fails with INVALID_PARAMETER on Output, not when it is
        // drawn.
        assertError(GEDI_e_Ret.INVALID_PARAMETER, printer::Output);

        // Init starts a new drawing. With one paper line, this output fails with PRNTR_ERROR and
        // the status becomes OUT_OF_PAPER.
        printer.Init();
        printer.DrawBlankLine(10);
        assertError(GEDI_e_Ret.PRNTR_ERROR, printer::Output);
        assertEquals(GEDI_PRNTR_e_Status.OUT_OF_PAPER, printer.Status());

        printer.Init();
        // A picture drawn with a null config also fails on Output.
        printer.DrawPictureExt(null, Bitmap.createBitmap(200, 80, Bitmap.Config.ARGB_8888));
        assertError(GEDI_e_Ret.PRNTR_ERROR, printer::Output);

        battery(3);
        // At 3% battery, Init itself is refused.
        assertError(GEDI_e_Ret.POWER_NO_BATTERY, printer::Init);
    }

    @Test
    public void keyRefusedWithNoFactoryServiceIsAnInvalidKeyAndCipherDataStaysOutOfTheLog() throws Exception {
        FactoryManager manager = new FactoryManager(app);
        manager.initServices();
        // With no factory service available, the clear PIN key update fails as KMS_INVALID_KEY.
        assertError(GEDI_e_Ret.KMS_INVALID_KEY, () -> manager.updateClearPinKey(1, 0, 0, null, new byte[8], false, 0, null, "", 1));

        byte[] clear = {0x01, 0x23, 0x45, 0x67, (byte) 0x89, (byte) 0xAB, (byte) 0xCD, (byte) 0xEF};
        // The same array is passed as data and as key. The log must show its length, and never its
        // hex form "0123456789ABCDEF".
        manager.dataEnDecrypt(1, 0, "op", 0, 8, clear, 8, clear, 0, new byte[64], new int[1]);
        List<String> logged = ShadowLog.getLogsForTag("factory.FactoryManager").stream().map(line -> line.msg).collect(Collectors.toList());
        assertTrue(logged.contains("[dataEnDecryptEx] datain: 8 bytes"));
        assertTrue(logged.stream().noneMatch(line -> line.contains("0123456789ABCDEF")));
    }

    private interface Call {
        void run() throws Exception;
    }

    /**
     * fail() throws an AssertionError, which the Exception handler does not catch, so "no error"
     * still fails the test. Other exceptions are wrapped so they fail the test as well.
     */
    private static void assertError(GEDI_e_Ret expected, Call call) {
        try {
            call.run();
            fail("no error");
        } catch (GediException e) {
            assertEquals(expected, e.getErrorCode());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
