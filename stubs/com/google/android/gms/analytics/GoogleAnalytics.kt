// Stand-in for the analytics SDK (not served): one instance a process, whose trackers record the
// hits they send, so a run can read the events back.
package com.google.android.gms.analytics

import android.content.Context

class GoogleAnalytics private constructor() {
    var appOptOut: Boolean = true
    val hits: MutableList<Map<String, String>> = java.util.Collections.synchronizedList(mutableListOf())

    fun newTracker(configResId: Int) = Tracker(this)

    companion object {
        private val instance = GoogleAnalytics()

        @JvmStatic
        fun getInstance(context: Context) = instance
    }
}
