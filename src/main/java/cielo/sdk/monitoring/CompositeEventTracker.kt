/*
 * Forwards each event to every given tracker in the order passed; a tracker that throws stops the
 * rest.
 */
package cielo.sdk.monitoring

class CompositeEventTracker(private vararg val eventTrackers: EventTracker) : EventTracker {
    override fun trackEvent(category: Category, action: String, details: String?) {
        eventTrackers.forEach { it.trackEvent(category, action, details) }
    }
}
