/*
 * Describes a cancellation of a paid order. It is built only through its nested Builder, whose
 * setters each return the builder for chaining. build copies whatever was set without validation,
 * so unset fields stay null and the amount stays 0.
 */
package cielo.orders.domain

class CancellationRequest private constructor(
        val orderId: String?,
        val amount: Long,
        val ec: String?,
        val cieloCode: String?,
        val authCode: String?,
        val options: HashMap<String, Any?>?
) {

    class Builder() {

        private var orderId: String? = null
        private var amount: Long = 0
        private var ec: String? = null
        private var cieloCode: String? = null
        private var authCode: String? = null
        private var options: HashMap<String, Any?>? = null

        fun orderId(orderId: String) = apply { this.orderId = orderId }

        /**
         * Named value but sets amount, which build passes on as amount.
         */
        fun value(amount: Long) = apply { this.amount = amount }

        fun ec(ec: String) = apply { this.ec = ec }

        fun cieloCode(cieloCode: String) = apply { this.cieloCode = cieloCode }

        fun authCode(authCode: String) = apply { this.authCode = authCode }

        fun options(options: HashMap<String, Any?>) = apply { this.options = options }

        fun build() = CancellationRequest(orderId, amount, ec, cieloCode, authCode, options)
    }

}
