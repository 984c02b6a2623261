/*
 * Lazily builds one Google Analytics tracker from the global_tracker XML on the first send and
 * reuses it for every later hit.
 */
package cielo.sdk.monitoring

import android.content.Context
import cielo.sdk.ordermanager.R
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.Tracker

class GoogleAnalyticsClient(private val context: Context, private val clientId: String) {
    private val tracker: Tracker by lazy {
        // Opt-out is cleared on the shared instance when the tracker is built; a blank client id
        // skips setClientId entirely.
        gaInstance.apply { appOptOut = false }.newTracker(R.xml.global_tracker).apply {
            if (!clientId.isBlank())
                setClientId(clientId)
        }
    }

    private val gaInstance: GoogleAnalytics
        get() = GoogleAnalytics.getInstance(context)

    fun trackEvent(data: Map<String, String>) {
        tracker.send(data)
    }
}
