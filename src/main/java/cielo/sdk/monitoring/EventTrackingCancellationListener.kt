/*
 * Decorates a CancellationListener so each of its three callbacks is bracketed by two CANCEL
 * events, one before and one after delegating, with the callback name as details. If the wrapped
 * listener throws, only the first event is sent, so a lone Invoking callback event marks a
 * callback that did not return.
 */
package cielo.sdk.monitoring

import cielo.orders.domain.Order
import cielo.sdk.order.cancellation.CancellationListener
import cielo.sdk.order.payment.PaymentError

class EventTrackingCancellationListener(
    private val originalListener: CancellationListener,
    private val eventTracker: EventTracker
) : CancellationListener {

    override fun onCancel() {
        eventTracker.trackEvent(Category.CANCEL, "Invoking callback", "onCancel()")
        originalListener.onCancel()
        eventTracker.trackEvent(Category.CANCEL, "Callback invoked", "onCancel()")
    }

    override fun onError(error: PaymentError) {
        eventTracker.trackEvent(Category.CANCEL, "Invoking callback", "onError()")
        originalListener.onError(error)
        eventTracker.trackEvent(Category.CANCEL, "Callback invoked", "onError()")
    }

    override fun onSuccess(canceledOrder: Order) {
        eventTracker.trackEvent(Category.CANCEL, "Invoking callback", "onSuccess()")
        originalListener.onSuccess(canceledOrder)
        eventTracker.trackEvent(Category.CANCEL, "Callback invoked", "onSuccess()")
    }
}
