package cielo.sdk.mifare

/**
 * Callback for processed Mifare requests.
 */
interface MifareCallback {
    /**
     * Called from the receiver's onReceive, at most once per request.
     */
    fun onComplete(response: MifareResponse)
}
