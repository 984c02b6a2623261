/*
 * Payment flow callbacks: start, completed Order, cancellation, or PaymentError.
 */
package cielo.sdk.order.payment

import cielo.orders.domain.Order

interface PaymentListener {
    fun onStart()
    fun onPayment(order: Order)
    fun onCancel()
    fun onError(paymentError: PaymentError)
}
