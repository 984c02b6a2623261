/*
 * Sends checkout requests by broadcasting a launcher intent and reads payment types from the
 * product catalog. The shorter checkout overload passes an empty options map to the full one. That
 * overload validates the codes, fills the intent, installs a tracking listener and then sends the
 * intent.
 */
package cielo.sdk.order.v2

import android.content.Context
import android.content.Intent
import cielo.orders.domain.Credentials
import cielo.orders.domain.product.PrimaryProduct
import cielo.sdk.monitoring.EventTrackingPaymentListener
import cielo.sdk.order.payment.PaymentListener
import cielo.sdk.order.utils.getPaymentTypes
import cielo.sdk.order.v1.OrderManagerImplv1
import cielo.sdk.utils.SendIntentHandler

open class OrderManagerImplv2 : OrderManagerImplv1 {

    constructor(credentials: Credentials, context: Context) : super(credentials, context)

    override fun checkoutOrder(
        orderId: String,
        amount: Long,
        primaryCode: String,
        secondaryCode: String,
        paymentListener: PaymentListener
    ) {
        checkoutOrder(orderId, amount, primaryCode, secondaryCode, hashMapOf(), paymentListener)
    }

    override fun checkoutOrder(
        orderId: String,
        amount: Long,
        primaryCode: String,
        secondaryCode: String,
        options: HashMap<String, Any>,
        paymentListener: PaymentListener
    ) {
        // Both codes must be numeric; throws NumberFormatException otherwise
        primaryCode.toInt()
        secondaryCode.toInt()
        val intent = Intent("cielo.launcher.CHECKOUT")
        intent.putExtra("ORDER_ID", orderId)
        intent.putExtra("AMOUNT", amount)
        intent.putExtra("PRIMARY_CODE", primaryCode)
        intent.putExtra("SECONDARY_CODE", secondaryCode)
        // If settings is null, the merchant extra is null.
        intent.putExtra("MERCHANT_ID", settings?.merchantCode)
        // TOKENIZE must be a Boolean. Any other value type throws ClassCastException from the
        // cast.
        if (options.isNotEmpty() && options.containsKey("TOKENIZE")) {
            intent.putExtra("TOKENIZE", options["TOKENIZE"] as Boolean)
        }
        // Each checkout replaces the stored listener, so only the most recent caller's listener is
        // wrapped for event tracking.
        this.paymentListener = EventTrackingPaymentListener(paymentListener,eventTracker)
        intent.putExtra("CALLER_ID", context.packageName)
        SendIntentHandler.callActivityOrService(context, intent)
    }

    override fun retrievePaymentType(context: Context): List<PrimaryProduct> {
        return getPaymentTypes(context)
    }
}
