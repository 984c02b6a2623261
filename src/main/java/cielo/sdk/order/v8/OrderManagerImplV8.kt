/*
 * Extends the V7 order manager so that cancellation and checkout are handed to another app as
 * intents, while order lookups go through the inherited remoteOrderService. Each request method
 * logs the request as JSON and throws MissingFormatArgumentException when a required field is
 * null. It then builds the intent, adding optional extras only when they hold a usable value.
 * Before dispatch it stores an event-tracking wrapper of the caller's listener in the inherited
 * listener field.
 */
package cielo.sdk.order.v8

import android.content.Context
import android.content.Intent
import android.os.RemoteException
import android.util.Log
import cielo.orders.aidl.ParcelableOrder
import cielo.orders.domain.CancellationRequest
import cielo.orders.domain.CheckoutRequest
import cielo.orders.domain.Credentials
import cielo.orders.domain.extension.isValidEmail
import cielo.sdk.monitoring.EventTrackingCancellationListener
import cielo.sdk.monitoring.EventTrackingPaymentListener
import cielo.sdk.order.cancellation.CancellationListener
import cielo.sdk.order.payment.PaymentListener
import cielo.sdk.order.utils.getPaymentCodes
import cielo.sdk.order.v7.OrderManagerImplV7
import cielo.sdk.utils.SendIntentHandler
import com.google.gson.Gson
import java.util.MissingFormatArgumentException

class OrderManagerImplV8(credentials: Credentials, context: Context) :
    OrderManagerImplV7(credentials, context) {

    /**
     * Cancela uma transação.
     * */
    override fun cancelOrder(
        cancellationRequest: CancellationRequest,
        cancellationListener: CancellationListener
    ) {
        Log.d("Request", Gson().toJson(cancellationRequest))

        // The checks run in the order orderId, cieloCode, authCode, and the first null one throws.
        // Nothing is stored or sent in that case, so the earlier cancellationListener stays in
        // place.
        if (cancellationRequest.orderId == null) {
            throw MissingFormatArgumentException("Erro: o Campo Order ID é obrigatório.")
        }
        if (cancellationRequest.cieloCode == null) {
            throw MissingFormatArgumentException("Erro: O campo NSU é obrigatório.")
        }
        if (cancellationRequest.authCode == null) {
            throw MissingFormatArgumentException("Erro: o código de autorização é obrigatório.")
        }
        val intent = Intent("cielo.launcher.CANCEL").apply {
            putExtra("ORDER_ID", cancellationRequest.orderId)

            putExtra("CIELO_CODE", cancellationRequest.cieloCode)

            putExtra("AUTH_CODE", cancellationRequest.authCode)

            // An amount of zero or less is left out, not sent. For example, 0 adds no AMOUNT
            // extra.
            if (cancellationRequest.amount > 0) {
                putExtra("AMOUNT", cancellationRequest.amount)
            }

            // A null ec adds no MERCHANT_ID, but unlike checkoutOrder an empty string is still
            // sent.
            cancellationRequest.ec?.let { putExtra("MERCHANT_ID", it) }
        }

        // This replaces any listener kept from an earlier request.
        this.cancellationListener =
            EventTrackingCancellationListener(cancellationListener, eventTracker)

        intent.putExtra("CALLER_ID", context.packageName)

        SendIntentHandler.callActivityOrService(context, intent)
    }

    /**
     * Checkout alternativo como forma de delegar para outro app a responsabilidade de executar o processo de pagamento
     * */
    override fun checkoutOrder(checkoutRequest: CheckoutRequest, paymentListener: PaymentListener) {
        Log.d("Request", Gson().toJson(checkoutRequest))

        if (checkoutRequest.orderId == null) {
            throw MissingFormatArgumentException("Erro: Order ID é obrigatório.")
        }
        val intent = Intent("cielo.launcher.CHECKOUT").apply {
            putExtra("ORDER_ID", checkoutRequest.orderId)

            if (checkoutRequest.ec?.isNotEmpty() == true) {
                putExtra("MERCHANT_ID", checkoutRequest.ec)
            }

            // Inside this block, this is the payment code, which getPaymentCodes turns into a
            // primary and a secondary code.
            checkoutRequest.paymentCode?.apply {
                val paymentCodes = getPaymentCodes(context, this)
                putExtra("PRIMARY_CODE", paymentCodes.primaryCode)
                putExtra("SECONDARY_CODE", paymentCodes.secondaryCode)
            }

            if (checkoutRequest.amount > 0) {
                putExtra("AMOUNT", checkoutRequest.amount)
            }

            // A single installment is omitted. For example, 3 is sent as the Long 3L.
            if (checkoutRequest.installments > 1) {
                putExtra("INSTALLMENTS", checkoutRequest.installments.toLong())
            }

            // An email that is blank or rejected by isValidEmail is dropped without any error.
            checkoutRequest.email?.let { email ->
                if (email.isNotBlank() && email.isValidEmail()) {
                    putExtra("EMAIL", email)
                }
            }

            checkoutRequest.options?.let { options ->
                options["TOKENIZE"]?.let {
                    // TOKENIZE must hold a Boolean, or the cast throws ClassCastException; other
                    // option keys are ignored.
                    putExtra("TOKENIZE", it as Boolean)
                }
            }

            // The label is needed because a plain this inside Intent.apply refers to the intent.
            this@OrderManagerImplV8.paymentListener =
                EventTrackingPaymentListener(paymentListener, eventTracker)

            putExtra("CALLER_ID", context.packageName)

            // Android needs this flag to start an activity from a context that is not an Activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        SendIntentHandler.callActivityOrService(context, intent)
    }

    @Throws(RemoteException::class)
    override fun findOrder(
        orderNumber: Long,
        authCode: String,
        cieloCode: String
    ): ParcelableOrder? {
        // With no remote service set, this returns null without a call; a RemoteException from the
        // service propagates.
        return remoteOrderService?.findOrder(orderNumber, authCode, cieloCode)
    }

    @Throws(RemoteException::class)
    override fun retrieveOrderById(orderId: String): ParcelableOrder? {
        return remoteOrderService?.retrieveOrderById(orderId)
    }

    @Suppress("SpellCheckingInspection")
    @Throws(RemoteException::class)
    override fun refreshOrdersFromServer() {
        remoteOrderService?.refreshOrdersFromServer()
    }
}
