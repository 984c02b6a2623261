/*
 * Defines the event-tracking contract and builds the default tracker, which sends every event to
 * both Datadog and Google Analytics.
 */
package cielo.sdk.monitoring

import android.content.Context
import cielo.orders.domain.Settings
import cielo.sdk.info.InfoManager

interface EventTracker {
    fun trackEvent(category: Category, action: String, details: String? = null)
}

fun defaultEventTracker(
    context: Context,
    settings: Settings? = InfoManager().getSettings(context)
): EventTracker {
    // Null settings give a blank client id, which the analytics client then leaves unset.
    val clientId = settings?.let { "${it.merchantCode}-${it.logicNumber}" }
    return CompositeEventTracker(
        DatadogEventTracker(),
        GoogleAnalyticsEventTracker(context, clientId = clientId ?: "")
    )
}
