/*
 * Turns each event into a Google Analytics event hit, using the category's enum name and the
 * action as given.
 */
package cielo.sdk.monitoring

import android.content.Context
import com.google.android.gms.analytics.HitBuilders

class GoogleAnalyticsEventTracker(
    context: Context,
    private val clientId: String
    ) : EventTracker {

    private val tracker = GoogleAnalyticsClient(context, clientId)

    override fun trackEvent(category: Category, action: String, details: String?) {
        // The label always starts with the client id; details add a suffix, e.g. client id: 1-2,
        // details: onStart() with a trailing space.
        val label = "client id: $clientId${details?.let { ", details: $details " }.orEmpty()}"
        val eventData = HitBuilders.EventBuilder()
            .setCategory(category.name)
            .setAction(action)
            .setLabel(label)
            .build()
        tracker.trackEvent(eventData)
    }
}
