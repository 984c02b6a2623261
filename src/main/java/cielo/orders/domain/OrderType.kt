/*
 * Names two order kinds. from maps a string back to a kind, treating null or any unmatched text as
 * PAYMENT.
 */
package cielo.orders.domain

enum class OrderType(internal var value: String) {
    PAYMENT("PAYMENT"),
    AUTHORIZATION("AUTHORIZATION");

    fun identifier() = value

    companion object {
        fun from(s: String?) = when (s) {
            AUTHORIZATION.identifier() -> AUTHORIZATION
            else -> PAYMENT
        }
    }
}
