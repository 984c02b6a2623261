/*
 * Builds Android intents for checkout and cancellation and hands them to SendIntentHandler, while
 * order updates go through the remote order service. Each short overload fills in defaults and
 * delegates to a fuller one. Checkout without options passes an empty map. Cancellation first
 * defaults the amount to the payment's amount, then defaults the merchant code to the stored
 * settings. Before each send, the caller's listener is wrapped with the event tracker and stored
 * in a shared field, replacing any listener an earlier call left there.
 */
package cielo.sdk.order.v4

import android.content.Context
import android.content.Intent
import cielo.orders.domain.Credentials
import cielo.orders.domain.Order
import cielo.sdk.monitoring.EventTrackingCancellationListener
import cielo.sdk.monitoring.EventTrackingPaymentListener
import cielo.sdk.order.cancellation.CancellationListener
import cielo.sdk.order.payment.Payment
import cielo.sdk.order.payment.PaymentListener
import cielo.sdk.order.utils.toParcelable
import cielo.sdk.order.v3.OrderManagerImplv3
import cielo.sdk.utils.SendIntentHandler

import java.util.HashMap

open class OrderManagerImplv4(credentials: Credentials, context: Context) : OrderManagerImplv3(credentials, context) {

    override fun checkoutOrder(orderId: String, amount: Long, primaryCode: String, secondaryCode: String, installments: Int, paymentListener: PaymentListener) {
        checkoutOrder(orderId, amount, primaryCode, secondaryCode, installments, HashMap(), paymentListener)
    }

    override fun updateOrder(order: Order): Boolean? {
        // Yields null when no remote order service is held; otherwise the order is converted with
        // the credentials and the service's answer is returned.
        return remoteOrderService?.update(order.toParcelable(credentials))
    }

    override fun cancelOrder(context: Context, orderId: String, payment: Payment, cancellationListener: CancellationListener) {
        cancelOrder(context, orderId, payment, payment.amount, cancellationListener)
    }

    override fun checkoutOrder(orderId: String, amount: Long, primaryCode: String, secondaryCode: String, installments: Int, options: HashMap<String, Any>, paymentListener: PaymentListener) {
        // Fails early when the payment codes are not numeric
        primaryCode.toInt()
        secondaryCode.toInt()

        val intent = Intent("cielo.launcher.CHECKOUT").apply {
            putExtra("ORDER_ID", orderId)
            putExtra("AMOUNT", amount)
            putExtra("PRIMARY_CODE", primaryCode)
            putExtra("SECONDARY_CODE", secondaryCode)
            putExtra("INSTALLMENTS", installments)
            putExtra("MERCHANT_ID", settings?.merchantCode)
            if (options.isNotEmpty() && options.containsKey("TOKENIZE")) {
                val tokenize = options["TOKENIZE"]
                // The cast requires a Boolean value under TOKENIZE; any other type throws.
                putExtra("TOKENIZE", tokenize as Boolean)
            }
        }
        this.paymentListener = EventTrackingPaymentListener(paymentListener, eventTracker)
        intent.putExtra("CALLER_ID", context.packageName)

        SendIntentHandler.callActivityOrService(context, intent)
    }

    override fun cancelOrder(context: Context, orderId: String, payment: Payment, amount: Long, cancellationListener: CancellationListener) {
        cancelOrder(context, orderId, payment, amount, settings?.merchantCode, cancellationListener)
    }

    override fun cancelOrder(context: Context, orderId: String, payment: Payment, amount: Long, merchantCode: String?, cancellationListener: CancellationListener) {
        val intent = Intent("cielo.launcher.CANCEL").apply {
            putExtra("ORDER_ID", orderId)
            putExtra("CIELO_CODE", payment.cieloCode)
            putExtra("AUTH_CODE", payment.authCode)
            putExtra("AMOUNT", amount)
            putExtra("MERCHANT_ID", merchantCode)
        }
        this.cancellationListener = EventTrackingCancellationListener(cancellationListener, eventTracker)
        // Here the caller id and the send use the context passed to this method, not the one given
        // to the constructor.
        intent.putExtra("CALLER_ID", context.packageName)
        SendIntentHandler.callActivityOrService(context, intent)
    }

}
