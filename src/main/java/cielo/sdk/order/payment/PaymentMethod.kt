/*
 * Mutable holder for primary and secondary code strings, both optional in the constructor.
 */
package cielo.sdk.order.payment

data class PaymentMethod(var primaryCode: String = "",
                         var secondaryCode: String = "")
