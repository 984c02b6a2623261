/*
 * Adds checkout overloads where the caller supplies the merchant code, named ec, instead of taking
 * it from the stored settings. The short overload passes an empty options map to the full one. The
 * full one validates the codes, builds the CHECKOUT intent, stores the tracked listener and sends
 * the intent.
 */
package cielo.sdk.order.v6

import android.content.Context
import android.content.Intent

import cielo.orders.domain.Credentials
import cielo.sdk.monitoring.EventTrackingPaymentListener
import cielo.sdk.order.payment.PaymentListener
import cielo.sdk.order.v5.OrderManagerImplv5
import cielo.sdk.utils.SendIntentHandler

import java.util.HashMap

open class OrderManagerImplv6(credentials: Credentials, context: Context) : OrderManagerImplv5(credentials, context) {

    override fun checkoutOrder(orderId: String, amount: Long, primaryCode: String, secondaryCode: String, installments: Int, email: String, ec: String, paymentListener: PaymentListener) {
        checkoutOrder(orderId, amount, primaryCode, secondaryCode, installments, email, ec, HashMap(), paymentListener)
    }

    override fun checkoutOrder(orderId: String, amount: Long, primaryCode: String, secondaryCode: String, installments: Int, email: String, ec: String, options: HashMap<String, Any>, paymentListener: PaymentListener) {
        // Fails early when the payment codes are not numeric
        primaryCode.toInt()
        secondaryCode.toInt()

        val intent = Intent("cielo.launcher.CHECKOUT").apply {
            putExtra("ORDER_ID", orderId)
            putExtra("AMOUNT", amount)
            putExtra("PRIMARY_CODE", primaryCode)
            putExtra("SECONDARY_CODE", secondaryCode)
            // Installments go out as a Long extra here, whereas the v4 and v5 checkouts put an
            // Int, so readers of this intent need the Long getter.
            putExtra("INSTALLMENTS", installments.toLong())
            // The given ec is used even when the stored settings hold a merchant code.
            putExtra("MERCHANT_ID", ec)
            putExtra("EMAIL", email)
            if (options.isNotEmpty() && options.containsKey("TOKENIZE")) {
                val tokenize = options["TOKENIZE"]
                putExtra("TOKENIZE", tokenize as Boolean)
            }
        }
        // Replaces the stored listener before the intent is sent.
        this.paymentListener = EventTrackingPaymentListener(paymentListener, eventTracker)
        intent.putExtra("CALLER_ID", context.packageName)

        SendIntentHandler.callActivityOrService(context, intent)
    }

}
