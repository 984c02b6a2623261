// Stand-in for the usage-tracking SDK's entry point (not served): keeps whether it was initialized,
// with what, the verbosity and the user info it was given.
package com.datadog.android

import android.content.Context
import com.datadog.android.core.configuration.Configuration
import com.datadog.android.core.configuration.Credentials
import com.datadog.android.privacy.TrackingConsent

object Datadog {
    var credentials: Credentials? = null
        private set
    var configuration: Configuration? = null
        private set
    var verbosity: Int = 0
        private set
    var userId: String? = null
        private set
    var userExtraInfo: Map<String, Any?> = emptyMap()
        private set

    fun initialize(context: Context, credentials: Credentials, configuration: Configuration, consent: TrackingConsent) {
        this.credentials = credentials
        this.configuration = configuration
    }

    fun isInitialized(): Boolean = credentials != null

    fun setVerbosity(level: Int) {
        verbosity = level
    }

    fun setUserInfo(id: String?, extraInfo: Map<String, Any?>) {
        userId = id
        userExtraInfo = extraInfo
    }
}
