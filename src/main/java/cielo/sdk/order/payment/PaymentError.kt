/*
 * Serializable error carrying a description, blank by default, and an optional Order.
 */
package cielo.sdk.order.payment

import cielo.orders.domain.Order
import java.io.Serializable

data class PaymentError(val description : String = "", val order: Order? = null) : Serializable
