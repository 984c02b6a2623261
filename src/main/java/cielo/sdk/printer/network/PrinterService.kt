/*
 * Sends print requests as intents to a printing service and routes each reply back to the caller's
 * listener. Every public method goes through callService, which tags the intent with a new
 * callback id and registers a PrinterServiceReceiver for that id. It then adds the method's extras
 * and dispatches the intent. Style maps and style lists travel as JSON strings.
 */
package cielo.sdk.printer.network

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import cielo.sdk.printer.PrinterServiceListener
import cielo.sdk.utils.SendIntentHandler
import cielo.sdk.utils.saveBitmapToDownloads
import cielo.sdk.utils.toJsonString
import java.util.UUID

object PrinterService {
    private fun callService(
        context: Context,
        action: String,
        listener: PrinterServiceListener,
        block: Intent.() -> Unit = {},
    ) {
        // Each call gets a random UUID that serves as the receiver's filter action, so every reply
        // reaches only its own listener even when requests overlap.
        val callbackId = UUID.randomUUID().toString()
        // The receiver is registered before the intent is sent, so an immediate reply is not
        // missed.
        context.registerReceiver(PrinterServiceReceiver(callbackId, listener), IntentFilter(callbackId))

        val intent = Intent(action).putExtra("callbackId", callbackId)
        // The caller's extras are added after callbackId, on the same intent.
        intent.block()
        SendIntentHandler.callService(context, intent)
    }

    fun printBarCode(
        context: Context,
        text: String,
        align: Int,
        width: Int,
        height: Int,
        showContent: Boolean,
        printerServiceListener: PrinterServiceListener
    ) = callService(context, "cielo.retro.PRINT_BARCODE", printerServiceListener) {
        putExtra("text", text)
        putExtra("align", align)
        putExtra("width", width)
        putExtra("height", height)
        putExtra("showContent", showContent)
    }

    fun printImage(
        context: Context,
        image: Bitmap,
        styleMap: Map<String, Int>,
        printerServiceListener: PrinterServiceListener
    ) = callService(context, "cielo.retro.PRINT_IMAGE", printerServiceListener) {
        putExtra("styleMapString", styleMap.toJsonString())
        // The bitmap is not put in the intent; the value returned by saveBitmapToDownloads goes
        // under imageBitmapPath instead.
        putExtra("imageBitmapPath", image.saveBitmapToDownloads())
    }

    fun printMultipleColumnText(
        context: Context,
        stringArray: Array<String>,
        styleList: List<Map<String, Int>>,
        printerServiceListener: PrinterServiceListener
    ) = callService(context, "cielo.retro.PRINT_MULTIPLE_COLUMN_TEXT", printerServiceListener) {
        putExtra("stringArray", stringArray)
        putExtra("styleListString",styleList.toJsonString())
    }

    fun printQrCode(
        context: Context,
        text: String,
        align: Int,
        size: Int,
        printerServiceListener: PrinterServiceListener
    ) = callService(context, "cielo.retro.PRINT_QRCODE", printerServiceListener) {
        putExtra("text", text)
        putExtra("align", align)
        putExtra("size", size)
    }

    fun printText(
        context: Context,
        text: String,
        styleMap: Map<String, Int>,
        printerServiceListener: PrinterServiceListener
    ) = callService(context, "cielo.retro.PRINT_TEXT", printerServiceListener) {
        putExtra("text", text)
        putExtra("styleMapString", styleMap.toJsonString())
    }
}
