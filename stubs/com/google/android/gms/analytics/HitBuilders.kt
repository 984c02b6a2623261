// Stand-in for the analytics SDK's hit builders (not served): the event builder.
package com.google.android.gms.analytics

class HitBuilders {
    class EventBuilder {
        private val data = mutableMapOf("t" to "event")

        fun setCategory(category: String) = apply { data["ec"] = category }

        fun setAction(action: String) = apply { data["ea"] = action }

        fun setLabel(label: String) = apply { data["el"] = label }

        fun build(): Map<String, String> = data.toMap()
    }
}
