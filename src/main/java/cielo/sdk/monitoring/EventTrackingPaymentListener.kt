/*
 * Decorates a PaymentListener so each of its four callbacks is bracketed by two CHECKOUT events,
 * one before and one after delegating, with the callback name such as onPayment() as details. The
 * wrapped listener receives the same arguments unchanged. If it throws, only the first event is
 * sent, so a lone Invoking callback event shows which payment callback did not return.
 */
package cielo.sdk.monitoring

import cielo.orders.domain.Order
import cielo.sdk.order.payment.PaymentError
import cielo.sdk.order.payment.PaymentListener

class EventTrackingPaymentListener(
    private val originalListener: PaymentListener,
    private val eventTracker: EventTracker
) : PaymentListener {
    override fun onCancel() {
        eventTracker.trackEvent(Category.CHECKOUT, "Invoking callback", "onCancel()")
        originalListener.onCancel()
        eventTracker.trackEvent(Category.CHECKOUT, "Callback invoked", "onCancel()")
    }

    override fun onError(error: PaymentError) {
        eventTracker.trackEvent(Category.CHECKOUT, "Invoking callback", "onError()")
        originalListener.onError(error)
        eventTracker.trackEvent(Category.CHECKOUT, "Callback invoked", "onError()")
    }

    override fun onPayment(order: Order) {
        eventTracker.trackEvent(Category.CHECKOUT, "Invoking callback", "onPayment()")
        originalListener.onPayment(order)
        eventTracker.trackEvent(Category.CHECKOUT, "Callback invoked", "onPayment()")
    }

    override fun onStart() {
        eventTracker.trackEvent(Category.CHECKOUT, "Invoking callback", "onStart()")
        originalListener.onStart()
        eventTracker.trackEvent(Category.CHECKOUT, "Callback invoked", "onStart()")
    }
}
