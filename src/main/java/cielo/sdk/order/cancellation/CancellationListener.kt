/*
 * Cancellation outcome callbacks: resulting Order on success, user cancel, or PaymentError.
 */
package cielo.sdk.order.cancellation

import cielo.orders.domain.Order
import cielo.sdk.order.payment.PaymentError

interface CancellationListener {
    fun onSuccess(order: Order)
    fun onCancel()
    fun onError(error: PaymentError)
}
