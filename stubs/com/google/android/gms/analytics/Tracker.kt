// Stand-in for the analytics SDK's tracker (not served): each hit is recorded with the client id.
package com.google.android.gms.analytics

class Tracker(private val analytics: GoogleAnalytics) {
    private var clientId: String = "default"

    fun setClientId(clientId: String) {
        this.clientId = clientId
    }

    fun send(data: Map<String, String>) {
        if (!analytics.appOptOut) analytics.hits.add(data + ("cid" to clientId))
    }
}
