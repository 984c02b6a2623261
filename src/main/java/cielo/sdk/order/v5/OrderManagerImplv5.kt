/*
 * Adds checkout overloads that carry a customer email as an EMAIL extra, following the same path
 * as the inherited checkout. The short overload supplies an empty options map. The full one
 * validates the codes, builds the CHECKOUT intent with the stored merchant code, stores the
 * tracked listener and sends the intent.
 */
package cielo.sdk.order.v5

import android.content.Context
import android.content.Intent

import cielo.orders.domain.Credentials
import cielo.sdk.monitoring.EventTrackingPaymentListener
import cielo.sdk.order.payment.PaymentListener
import cielo.sdk.order.v4.OrderManagerImplv4
import cielo.sdk.utils.SendIntentHandler

import java.util.HashMap

open class OrderManagerImplv5(credentials: Credentials, context: Context) : OrderManagerImplv4(credentials, context) {

    override fun checkoutOrder(orderId: String, amount: Long, primaryCode: String, secondaryCode: String, installments: Int, email: String, paymentListener: PaymentListener) {
        checkoutOrder(orderId, amount, primaryCode, secondaryCode, installments, email, HashMap(), paymentListener)
    }

    override fun checkoutOrder(orderId: String, amount: Long, primaryCode: String, secondaryCode: String, installments: Int, email: String, options: HashMap<String, Any>, paymentListener: PaymentListener) {
        // Fails early when the payment codes are not numeric
        primaryCode.toInt()
        secondaryCode.toInt()

        val intent = Intent("cielo.launcher.CHECKOUT").apply {
            putExtra("ORDER_ID", orderId)
            putExtra("AMOUNT", amount)
            putExtra("PRIMARY_CODE", primaryCode)
            putExtra("SECONDARY_CODE", secondaryCode)
            putExtra("INSTALLMENTS", installments)
            // The email is put as given, so an empty string still produces an EMAIL extra.
            putExtra("EMAIL", email)
            putExtra("MERCHANT_ID", settings?.merchantCode)
            if (options.isNotEmpty() && options.containsKey("TOKENIZE")) {
                val tokenize = options["TOKENIZE"]
                // Only a Boolean value is accepted here; other types make the cast throw before
                // the intent is sent.
                putExtra("TOKENIZE", tokenize as Boolean)
            }
        }
        // Overwrites the listener kept by any earlier checkout.
        this.paymentListener = EventTrackingPaymentListener(paymentListener, eventTracker)
        intent.putExtra("CALLER_ID", context.packageName)

        SendIntentHandler.callActivityOrService(context, intent)
    }

}
