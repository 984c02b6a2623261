/*
 * Sends each event as a JSON map with type, category, action and details, logged at info level
 * through a Datadog logger that is built lazily on the first event and tagged acronym LIO.
 */
package cielo.sdk.monitoring

import com.google.gson.Gson
import com.datadog.android.log.Logger

class DatadogEventTracker : EventTracker {

    private val gson  = Gson()

    private val logger: Logger by lazy {
        Logger.Builder().build().apply {
            addAttribute("acronym", "LIO")
        }
    }

    private fun logJson(map: Map<String, Any?>) {
        val json = gson.toJson(map)
        logger.i(json)
    }

    override fun trackEvent(category: Category, action: String, details: String?) {
        logJson(
            mapOf(
                "type" to "event",
                "category" to category,
                "action" to action,
                "details" to details
            )
        )
    }
}
