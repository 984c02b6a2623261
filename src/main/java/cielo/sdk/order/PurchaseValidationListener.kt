/*
 * Receives either the validated Purchase or an error message with numeric code.
 */
package cielo.sdk.order

import cielo.orders.domain.Purchase

interface PurchaseValidationListener {
    fun onSuccess(purchase: Purchase)
    fun onError(errorMessage: String, errorCode: Int)
}
