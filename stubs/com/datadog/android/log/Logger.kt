// Stand-in for the usage-tracking SDK's logger (not served): records each info line with the
// logger's attributes, so a run can read the events back.
package com.datadog.android.log

class Logger private constructor() {
    val attributes = mutableMapOf<String, String>()

    fun addAttribute(key: String, value: String) {
        attributes[key] = value
    }

    fun i(message: String) {
        lines.add(Line(message, attributes.toMap()))
    }

    data class Line(val message: String, val attributes: Map<String, String>)

    class Builder {
        fun build() = Logger()
    }

    companion object {
        val lines: MutableList<Line> = java.util.Collections.synchronizedList(mutableListOf())
    }
}
