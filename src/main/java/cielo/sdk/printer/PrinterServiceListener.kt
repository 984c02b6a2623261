/*
 * Callbacks reporting one print request's outcome: success, no paper, or error.
 */
package cielo.sdk.printer

interface PrinterServiceListener {
    fun onPrintSuccess()
    fun onWithoutPaper()
    fun onError(e:Throwable)
}
