/*
 * Handles the reply to one print request by mapping its result string to a single
 * PrinterServiceListener call, then unregisters itself.
 */
package cielo.sdk.printer.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import cielo.sdk.printer.PrinterServiceListener
import cielo.sdk.printer.network.model.PrinterIntentDataResponse

class PrinterServiceReceiver(
    private val id: String,
    private val printerServiceListener: PrinterServiceListener
): BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        intent?.let {
            // return@let leaves only the let block, so an intent with another action is ignored,
            // but the receiver is still unregistered below.
            if (id != it.action) return@let

            val response = PrinterIntentDataResponse(
                it.getStringExtra("printerClientOperationResult") ?: "",
                it.getStringExtra("errorDetails") ?: ""
            )
            // A missing result extra becomes an empty string and falls to the else branch, which
            // passes errorDetails (empty if absent) as the Throwable message.
            when (response.printerClientOperationResult) {
                "Success" -> printerServiceListener.onPrintSuccess()
                "WithoutPaper" -> printerServiceListener.onWithoutPaper()
                else -> printerServiceListener.onError(Throwable(response.errorDetails))
            }
        }
        context?.unregisterReceiver(this)
    }
}
