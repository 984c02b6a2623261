package cielo.sdk.printer

import android.content.Context
import android.graphics.Bitmap
import cielo.sdk.order.PrinterListener
import cielo.sdk.printer.network.PrinterService

/**
 * Each print call forwards to PrinterService, and its result comes back only through the listener
 * passed with it.
 */
class PrinterManager(private val context: Context) {

    /**
     * A new adapter is made per call, so each request's outcome reaches only its own
     * PrinterListener. The three callbacks map one to one.
     */
    private fun setPrinterServiceListener(listener: PrinterListener): PrinterServiceListener {
        return object : PrinterServiceListener {
            override fun onError(e: Throwable) {
                listener.onError(e)
            }

            override fun onPrintSuccess() {
                listener.onPrintSuccess()
            }

            override fun onWithoutPaper() {
                listener.onWithoutPaper()
            }
        }
    }

    /**
     * Imprime um texto no formato do código de barra
     *
     * @param text Texto em formato de string para ser impresso
     * @param align Alinhamento
     * @param width Largura
     * @param height Altura
     * @param showContent mostrar conteúdo do código de barras
     */
    fun printBarCode(
        text: String,
        align: Int,
        width: Int,
        height: Int,
        showContent: Boolean,
        printerListener: PrinterListener
    ) {
        // Returns as soon as the request is dispatched. Success, lack of paper or failure arrive
        // later through printerListener.
        PrinterService.printBarCode(
            context,
            text,
            align,
            width,
            height,
            showContent,
            setPrinterServiceListener(printerListener)
        )
    }

    /**
     * @param image Imagem
     * @param style Estilos de impressão
     */
    fun printImage(
        image: Bitmap,
        style: Map<String, Int>,
        printerListener: PrinterListener
    ) {
        // The bitmap itself is not sent: PrinterService writes it to storage and passes only the
        // file path.
        PrinterService.printImage(
            context,
            image,
            style,
            setPrinterServiceListener(printerListener)
        )
    }

    /**
     * @param stringArray array de string para ser impresso
     * @param style estilos de texto
     */

    fun printMultipleColumnText(
        stringArray: Array<String>,
        style: List<Map<String, Int>>,
        printerListener: PrinterListener
    ) {

        PrinterService.printMultipleColumnText(
            context,
            stringArray,
            style,
            setPrinterServiceListener(printerListener)
        )

    }

    /**
     * @param text Texto em formato string para ser impresso
     * @param align Alinhamento
     * @param size Tamanho
     */
    fun printQrCode(
        text: String,
        align: Int,
        size: Int,
        printerListener: PrinterListener
    ) {

        PrinterService.printQrCode(
            context,
            text,
            align,
            size,
            setPrinterServiceListener(printerListener)
        )

    }

    /**
     * Imprime texto
     * @param text Texto em formato de string para ser impresso
     * @param style Estilos de impressão
     */
    fun printText(
        text: String,
        style: Map<String, Int>,
        printerListener: PrinterListener
    ) {

        PrinterService.printText(
            context,
            text,
            style,
            setPrinterServiceListener(printerListener)
        )

    }
}
