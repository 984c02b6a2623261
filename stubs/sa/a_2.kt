// Stand-in for the global tracer registry (not served with this tracer): keeps the registered tracer.
package sa

object a_2 {
    @JvmStatic
    var tracer: Any? = null
        private set

    @JvmStatic
    fun g(tracer: Any): Boolean {
        if (this.tracer != null) return false
        this.tracer = tracer
        return true
    }
}
