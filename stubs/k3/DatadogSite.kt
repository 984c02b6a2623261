// Stand-in for the usage-tracking SDK's site choice (not served).
package k3

enum class DatadogSite { US1 }
