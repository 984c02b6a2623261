/*
 * Checks three separate parts of the printer library under Robolectric: which printer the manager
 * builds for the device model, how the log exporter picks files by modification date and zips
 * them, and how the HTML helper rewrites nested formatting tags. The log test writes files into
 * external storage and sets their modification times before asking for the export. The tests share
 * no state beyond the Robolectric application context.
 */
package br.com.talrezo.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import br.com.talrezo.printer.Util.HtmlUtil;
import br.com.talrezo.printer.log.PrinterLog;
import br.com.talrezo.printersimulado.PrinterSimulado;

import org.jsoup.Jsoup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class TalrezoPrinterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void unknownModelGetsTheSimulatedPrinterAndAnAbsentModuleIsRefused() {
        // With a model the manager does not match, any printer name falls back to the simulated
        // printer.
        ShadowBuild.setModel("Some Phone");
        assertTrue(PrinterManager.getPrinter(context, "any") instanceof PrinterSimulado);

        // This model is expected to need a printer module that is absent here, so construction
        // must fail with the quoted message rather than return a printer.
        ShadowBuild.setModel("GPOS-700");
        try {
            PrinterManager.getPrinter(context, "any");
            throw new AssertionError("built a printer whose module is absent");
        } catch (IllegalArgumentException e) {
            assertEquals("A impressora desejada não existe!", e.getMessage());
        }
    }

    @Test
    public void logsModifiedWithinTheDatesAreZipped() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "LOG_PRINTER");
        dir.mkdirs();
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        // The dates bracket the whole requested range: 00:10 on the first day and 23:50 on the
        // last day must both be included, so the end date covers its full day, while 00:01 on the
        // next day must be left out.
        log(dir, "first.log", format.parse("01/03/2024 00:10").getTime());
        log(dir, "last.log", format.parse("03/03/2024 23:50").getTime());
        log(dir, "after.log", format.parse("04/03/2024 00:01").getTime());

        File zip = new PrinterLog(context).logDate("01/03/2024", "03/03/2024");

        List<String> names = new ArrayList<>();
        try (ZipFile zipFile = new ZipFile(zip)) {
            for (ZipEntry entry : java.util.Collections.list(zipFile.entries())) {
                names.add(entry.getName());
            }
        }
        // Sorting with a null comparator uses natural String order, so the assertion does not
        // depend on the order of entries inside the zip.
        names.sort(null);
        assertEquals(List.of("first.log", "last.log"), names);
        // A range with no matching files returns null instead of an empty zip.
        assertNull(new PrinterLog(context).logDate("01/01/2020", "02/01/2020"));
    }

    private static void log(File dir, String name, long modified) throws IOException {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("log " + name).getBytes());
        }
        // The time is set only after the stream is closed, because writing to the file would move
        // its modification time back to now.
        file.setLastModified(modified);
    }

    @Test
    public void textNodesCarryTheFirstOpenFormattingTag() {
        String html = "<p>Total: <b>10 <i>reais</i></b><br><u>fim</u></p><h2>X</h2>";
        String out = new HtmlUtil().formatHTMLTags(Jsoup.parse(html).body());
        // Text inside nested tags keeps only the first open formatting tag: "reais" sits in both b
        // and i and comes out wrapped in b alone. The br, u and h2 tags pass through unchanged.
        assertEquals("<p>Total: <b>10 </b><b>reais</b><br><u>fim</u></p><h2>X</h2>", out);
    }
}
