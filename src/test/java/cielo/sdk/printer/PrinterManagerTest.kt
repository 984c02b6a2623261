/*
 * Sends each kind of print job through the printer manager to a printer app registered on the
 * Robolectric application, and records what it printed. Jobs are queued until answer lets the
 * printer app reply and the main looper delivers the listener callbacks. Results arrive in the
 * order the jobs were sent.
 */
package cielo.sdk.printer

import android.app.Application
import android.graphics.Bitmap
import android.os.Looper
import cielo.retro.PrinterAppStandIn
import cielo.sdk.order.PrinterListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PrinterManagerTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Installed when the test instance is built, so the app is present before any PrinterManager
     * is created.
     */
    private val printerApp = PrinterAppStandIn(app).install()
    private val results = mutableListOf<String>()
    private val listener = object : PrinterListener {
        override fun onPrintSuccess() { results += "ok" }
        override fun onError(error: Throwable) { results += "error: ${error.message}" }
        override fun onWithoutPaper() { results += "no paper" }
    }

    private fun answer() {
        printerApp.answerRequests()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun everyKindOfPrintReachesThePrinterAndItsAnswerTheListener() {
        val printer = PrinterManager(app)
        printer.printText("Total: R$ 10,00", mapOf("key_attributes_align" to 1), listener)
        printer.printMultipleColumnText(arrayOf("Café", "2", "9,00"), listOf(mapOf("w" to 1), mapOf("w" to 1), mapOf("w" to 2)), listener)
        printer.printImage(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888), mapOf(), listener)
        printer.printBarCode("789123", 1, 300, 80, true, listener)
        printer.printQrCode("https://loja", 1, 200, listener)
        // One answer call resolves all five queued jobs, and each one gets its own success
        // callback.
        answer()

        assertEquals(listOf("ok", "ok", "ok", "ok", "ok"), results)
        // Each printed record keeps the kind, the content and its size. Columns are joined with a
        // bar and leave out their width maps, and the text record includes its attributes as JSON.
        assertEquals(listOf("TEXT Total: R$ 10,00 {\"key_attributes_align\":1}", "COLUMNS Café|2|9,00",
            "IMAGE 40x20", "BARCODE 789123 300x80", "QRCODE https://loja 200"), printerApp.printed)
    }

    @Test
    fun printerErrorsAndLackOfPaperReachTheListener() {
        val printer = PrinterManager(app)
        // Empty text reaches onError with the printer's message, and once paper runs out the next
        // job reaches onWithoutPaper instead of onError.
        printer.printText("", mapOf(), listener)
        answer()
        printerApp.hasPaper = false
        printer.printText("x", mapOf(), listener)
        answer()
        assertEquals(listOf("error: Texto vazio", "no paper"), results)
    }
}
