// Stand-in for the usage-tracking SDK's consent (not served).
package com.datadog.android.privacy

enum class TrackingConsent { GRANTED }
