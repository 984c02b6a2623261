package cielo.sdk.printer.network.model

/**
 * The printer app's answer to a print request.
 */
data class PrinterIntentDataResponse(val printerClientOperationResult: String?, val errorDetails: String?)
