/*
 * Robolectric test of PrinterActivity's method-channel calls against DeviceManager's printer. A
 * text sent before initPrinter is answered with an error. Later texts are printed with their
 * alignment, size and bold. A printer error comes back as a channel error, and a failing init
 * leaves the device disconnected.
 */
package app.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import device.DeviceManager;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrinterActivityTest {

    private final List<String> answers = new ArrayList<>();
    private final MethodChannel.Result result = new MethodChannel.Result() {
        public void success(Object value) {
            answers.add("success " + value);
        }

        public void error(String code, String message, Object details) {
            answers.add("error " + code + "|" + message + "|" + details);
        }
    };
    private PrinterActivity activity;
    private DeviceManager.Printer printer;

    @Before
    public void setUp() {
        // DeviceManager's state is shared, so each test resets the binding, the init-failure
        // switch, the printed lines and the paper flag.
        DeviceManager.unbindService(null);
        DeviceManager.initFails = false;
        printer = DeviceManager.getInstance().getPrinter();
        printer.printed.clear();
        printer.hasPaper = true;
        // the method-channel host uses the class as a plain object, with its own context
        activity = new PrinterActivity();
    }

    @Test
    public void textsArePrintedOnceThePrinterIsInitialised() {
        activity.printText("antes", false, result);
        activity.initPrinter(RuntimeEnvironment.getApplication());
        activity.printText("TOTAL", true, result);
        activity.printTwoLines("Café", "2", "9,00", false, result);

        // The call made before initPrinter gets an error whose code, message and details are all
        // empty strings.
        assertEquals(List.of("error ||", "success null", "success null"), answers);
        // A bold text goes out centred at size 7, a plain one left at size 5. printTwoLines yields
        // three items, with the middle one placed at x=200.
        assertEquals(List.of("align=1 size=7 bold=1 TOTAL", "align=0 size=5 bold=0 Café",
                "align=1 x=200 size=5 bold=0 2", "align=0 size=5 bold=0 9,00"), printer.printed);
    }

    @Test
    public void printerErrorsAndFailedInitReachTheApp() {
        activity.initPrinter(RuntimeEnvironment.getApplication());
        printer.hasPaper = false;
        activity.printText("x", false, result);
        // With no paper the text fails, and the error's details carry 240.
        assertEquals(List.of("error onErrorgetPrinterCallback|ERRO AO IMPRIMIR |240"), answers);

        DeviceManager.initFails = true;
        // After a failed init, isConnected reports false.
        activity.initPrinter(RuntimeEnvironment.getApplication());
        assertFalse(DeviceManager.getInstance().isConnected());
    }
}
