/*
 * Wraps a MifareCallback so each completion is logged to the tracker before and after the wrapped
 * callback runs, with the response's text attached only to the first event.
 */
package cielo.sdk.mifare

import cielo.sdk.monitoring.Category
import cielo.sdk.monitoring.EventTracker

class MifareTrackingCallback(
    private val original: MifareCallback,
    private val eventTracker: EventTracker
) : MifareCallback {
    override fun onComplete(response: MifareResponse) {
        eventTracker.trackEvent(Category.MIFARE, "Enviando callback", response.toString())
        original.onComplete(response)
        eventTracker.trackEvent(Category.MIFARE, "Callback enviado")
    }
}
