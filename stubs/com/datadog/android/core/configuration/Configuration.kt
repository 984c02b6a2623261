// Stand-in for the usage-tracking SDK's configuration (not served): keeps the features it was built with.
package com.datadog.android.core.configuration

import com.datadog.android.DatadogSite
import com.datadog.android.rum.tracking.ActivityViewTrackingStrategy

class Configuration(val logsEnabled: Boolean, val tracesEnabled: Boolean, val crashReportsEnabled: Boolean,
                    val rumEnabled: Boolean, val site: DatadogSite?) {

    class Builder(
        private val logsEnabled: Boolean,
        private val tracesEnabled: Boolean,
        private val crashReportsEnabled: Boolean,
        private val rumEnabled: Boolean
    ) {
        private var site: DatadogSite? = null

        /**
         * Returns the builder unchanged, while the Datadog SDK's builder turns on tracking of user
         * interactions as RUM actions here.
         */
        fun trackInteractions() = this

        fun e(enabled: Boolean) = this

        fun useViewTrackingStrategy(strategy: ActivityViewTrackingStrategy) = this

        fun useSite(site: DatadogSite) = apply { this.site = site }

        fun build() = Configuration(logsEnabled, tracesEnabled, crashReportsEnabled, rumEnabled, site)
    }
}
