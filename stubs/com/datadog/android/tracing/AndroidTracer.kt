// Stand-in for the usage-tracking SDK's tracer and its builder (not served): it keeps what it was
// built with and traces nothing.
package com.datadog.android.tracing

import io.opentracing.Tracer
import io.opentracing.noop.NoopTracerFactory

class AndroidTracer(val rumEnabled: Boolean, val serviceName: String) : Tracer by NoopTracerFactory.create() {
    class Builder {
        private var rumEnabled = false
        private var serviceName = ""

        fun setBundleWithRumEnabled(enabled: Boolean) = apply { rumEnabled = enabled }

        fun setServiceName(name: String) = apply { serviceName = name }

        fun build() = AndroidTracer(rumEnabled, serviceName)
    }
}
