/*
 * Robolectric test of PrinterController against PrinterServiceStandIn. Starting the controller
 * binds and initialises the service exactly once. Plain and labelled texts are sent with align,
 * text-size and typeface attributes. Once the service disconnects, a labelled text is answered
 * with an error and a plain text throws.
 */
package app.printer2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.xcheng.printerservice.PrinterServiceStandIn;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrinterControllerTest {

    private final List<String> answers = new ArrayList<>();
    private final MethodChannel.Result result = new MethodChannel.Result() {
        public void success(Object value) {
            answers.add("success");
        }

        public void error(String code, String message, Object details) {
            answers.add("error");
        }
    };

    @Test
    public void textsGoToThePrinterServiceWithTheirAttributes() {
        Application application = RuntimeEnvironment.getApplication();
        PrinterServiceStandIn service = PrinterServiceStandIn.install(application);
        PrinterController controller = new PrinterController();
        controller.start(application);
        // The service connection arrives through the main looper; idling lets start finish before
        // the initialisation count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, service.initialised);

        controller.printText("Pedido 12", result);
        // A labelled text prints the label and the value right-aligned at size 14, with the filler
        // drawn between them at 0,285. Together with the plain text, six lines have been fed.
        controller.printLabeledText("Total", "..........", "R$ 10,00", result);

        assertEquals(List.of("success", "success"), answers);
        assertEquals(List.of(
                "Pedido 12 {key_attributes_align=1, key_attributes_textsize=18, key_attributes_typeface=1}",
                "Total {key_attributes_align=2, key_attributes_textsize=14, key_attributes_typeface=1}",
                ".......... @0,285",
                "R$ 10,00 {key_attributes_align=2, key_attributes_textsize=14, key_attributes_typeface=1}"), service.printed);
        assertEquals(6, service.fedLines);

        // the printer service goes away: the calls report their failure
        shadowOf(application).getBoundServiceConnections().get(0).onServiceDisconnected(null);
        // After the disconnect printLabeledText answers error, and printText throws
        // IllegalStateException. Neither call prints, so the service still holds four lines.
        controller.printLabeledText("Total", "..........", "R$ 10,00", result);
        assertEquals(List.of("success", "success", "error"), answers);
        assertThrows(IllegalStateException.class, () -> controller.printText("Pedido 13", result));
        assertEquals(4, service.printed.size());
    }
}
