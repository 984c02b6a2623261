// Stand-in for the usage-tracking SDK's tracer and its builder (not served).
package h5

class a_2(val rumEnabled: Boolean, val serviceName: String) {
    class a_3 {
        private var rumEnabled = false
        private var serviceName = ""

        fun d(enabled: Boolean) = apply { rumEnabled = enabled }

        fun e(name: String) = apply { serviceName = name }

        fun a() = a_2(rumEnabled, serviceName)
    }
}
