/*
 * Callbacks reporting a print outcome: success, out of paper, or error.
 */
package cielo.sdk.order

interface PrinterListener {
    fun onPrintSuccess()
    fun onWithoutPaper()
    fun onError(error: Throwable)
}
