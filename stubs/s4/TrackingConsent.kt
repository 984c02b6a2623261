// Stand-in for the usage-tracking SDK's consent (not served).
package s4

enum class TrackingConsent { GRANTED }
