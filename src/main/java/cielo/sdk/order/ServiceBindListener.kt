/*
 * Callbacks for service connection established, failed with a throwable, or dropped.
 */
package cielo.sdk.order

interface ServiceBindListener {
    fun onServiceBound()
    fun onServiceBoundError(throwable: Throwable)
    fun onServiceUnbound()
}
