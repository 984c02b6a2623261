// Stand-in for the usage-tracking SDK's site choice (not served).
package com.datadog.android

enum class DatadogSite { US1 }
