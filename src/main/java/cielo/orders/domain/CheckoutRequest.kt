/*
 * Describes a checkout for an order, assembled through a chained Builder. build requires an order
 * ID and leaves every other field as given. Unset amount and installments stay 0, and the rest
 * stay null.
 */
package cielo.orders.domain

import cielo.sdk.order.payment.PaymentCode
import java.security.InvalidParameterException

class CheckoutRequest private constructor(
        val orderId: String?,
        val amount: Long,
        val ec: String?,
        val email: String?,
        val paymentCode: PaymentCode?,
        val installments: Int,
        val options: HashMap<String, Any?>?
) {

    class Builder() {

        private var orderId: String? = null
        private var amount: Long = 0
        private var ec: String? = null
        private var email: String? = null
        private var paymentCode: PaymentCode? = null
        private var installments: Int = 0
        private var options: HashMap<String, Any?>? = null

        fun orderId(orderId: String) = apply { this.orderId = orderId }

        fun amount(amount: Long) = apply { this.amount = amount }

        fun ec(ec: String) = apply { this.ec = ec }

        fun email(email: String) = apply { this.email = email }

        fun paymentCode(paymentCode: PaymentCode) = apply { this.paymentCode = paymentCode }

        fun installments(installments: Int) = apply { this.installments = installments }

        fun options(options: HashMap<String, Any?>) = apply { this.options = options }

        /**
         * A missing orderId makes build throw InvalidParameterException instead of returning a
         * request; no other field is checked.
         */
        fun build() = CheckoutRequest(
                orderId ?: throw InvalidParameterException("Order ID não pode ser nulo."),
                amount,
                ec,
                email,
                paymentCode,
                installments,
                options
        )
    }
}
