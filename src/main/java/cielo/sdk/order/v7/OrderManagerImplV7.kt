/*
 * Adds checkout overloads that take a PaymentCode instead of raw code strings. Each one turns the
 * code into a primary and secondary code with getPaymentCodes, then calls an inherited
 * string-based checkout, which validates the codes and sends the intent. The Adm, Bnk and Store
 * variants fix the code to CREDITO_PARCELADO_ADM, CREDITO_PARCELADO_BNCO and
 * CREDITO_PARCELADO_LOJA, and they always send an empty email. Those fixed-code variants read the
 * merchant code from a fresh InfoManager when no ec is given, and use ec as given otherwise.
 */
package cielo.sdk.order.v7

import android.content.Context

import cielo.orders.domain.Credentials
import cielo.sdk.info.InfoManager
import cielo.sdk.order.payment.PaymentCode
import cielo.sdk.order.payment.PaymentListener
import cielo.sdk.order.utils.getPaymentCodes
import cielo.sdk.order.v6.OrderManagerImplv6

import java.util.HashMap

/**
 * Every override here only delegates and none builds an intent itself. A code that getPaymentCodes
 * maps to non-numeric strings fails in the inherited toInt checks.
 */
open class OrderManagerImplV7(credentials: Credentials, context: Context) :
    OrderManagerImplv6(credentials, context) {
    /**
     * Resolves the code, then goes through the inherited eight-argument checkout, which adds an
     * empty options map, so no TOKENIZE extra is sent.
     */
    override fun checkoutOrder(
        orderId: String,
        amount: Long,
        paymentCode: PaymentCode,
        installments: Int,
        email: String,
        ec: String,
        paymentListener: PaymentListener
    ) {
        val paymentCodes = getPaymentCodes(context, paymentCode)
        checkoutOrder(
            orderId,
            amount,
            paymentCodes.primaryCode,
            paymentCodes.secondaryCode,
            installments,
            email,
            ec,
            paymentListener
        )
    }

    /**
     * Example: checkoutOrderAdm("o1", 1000, 3, listener) resolves the ADM codes and finds the
     * merchant code through InfoManager. It ends in a CHECKOUT intent with AMOUNT 1000,
     * INSTALLMENTS 3 as a Long, an empty EMAIL and that merchant code as MERCHANT_ID.
     */
    override fun checkoutOrderAdm(
        orderId: String,
        amount: Long,
        installments: Int,
        paymentListener: PaymentListener
    ) {
        val paymentCodes = getPaymentCodes(context, PaymentCode.CREDITO_PARCELADO_ADM)
        // A new InfoManager is created on each call. When it returns no settings or no merchant
        // code, an empty string is sent as MERCHANT_ID.
        val merchantCode = InfoManager().getSettings(context)?.merchantCode ?: ""
        checkoutOrder(
            orderId,
            amount,
            paymentCodes.primaryCode,
            paymentCodes.secondaryCode,
            installments,
            "",
            merchantCode,
            paymentListener
        )
    }

    /**
     * Same flow as checkoutOrderAdm, only with the BNCO installment code.
     */
    override fun checkoutOrderBnk(
        orderId: String,
        amount: Long,
        installments: Int,
        paymentListener: PaymentListener
    ) {
        val paymentCodes = getPaymentCodes(context, PaymentCode.CREDITO_PARCELADO_BNCO)
        val merchantCode = InfoManager().getSettings(context)?.merchantCode ?: ""
        checkoutOrder(
            orderId,
            amount,
            paymentCodes.primaryCode,
            paymentCodes.secondaryCode,
            installments,
            "",
            merchantCode,
            paymentListener
        )
    }

    /**
     * Same flow as checkoutOrderAdm, only with the LOJA installment code.
     */
    override fun checkoutOrderStore(
        orderId: String,
        amount: Long,
        installments: Int,
        paymentListener: PaymentListener
    ) {
        val paymentCodes = getPaymentCodes(context, PaymentCode.CREDITO_PARCELADO_LOJA)
        val merchantCode = InfoManager().getSettings(context)?.merchantCode ?: ""
        checkoutOrder(
            orderId,
            amount,
            paymentCodes.primaryCode,
            paymentCodes.secondaryCode,
            installments,
            "",
            merchantCode,
            paymentListener
        )
    }

    /**
     * Passes only the resolved codes on, leaving installments, email and merchant code to the
     * inherited five-argument checkout.
     */
    override fun checkoutOrder(
        orderId: String,
        amount: Long,
        paymentCode: PaymentCode,
        paymentListener: PaymentListener
    ) {
        val paymentCodes = getPaymentCodes(context, paymentCode)
        checkoutOrder(
            orderId,
            amount,
            paymentCodes.primaryCode,
            paymentCodes.secondaryCode,
            paymentListener
        )
    }

    /**
     * With a caller-supplied ec, the installment count is fixed at 0 and the email is left empty.
     */
    override fun checkoutOrder(
        orderId: String,
        amount: Long, paymentCode: PaymentCode,
        paymentListener: PaymentListener,
        ec: String
    ) {
        val paymentCodes = getPaymentCodes(context, paymentCode)

        checkoutOrder(
            orderId,
            amount,
            paymentCodes.primaryCode,
            paymentCodes.secondaryCode,
            0,
            "",
            ec,
            paymentListener
        )
    }

    /**
     * Unlike the overload without ec, this skips the InfoManager lookup and sends the given ec as
     * MERCHANT_ID.
     */
    override fun checkoutOrderAdm(
        orderId: String,
        amount: Long,
        installments: Int,
        paymentListener: PaymentListener,
        ec: String
    ) {
        val paymentCodes = getPaymentCodes(context, PaymentCode.CREDITO_PARCELADO_ADM)

        checkoutOrder(
            orderId,
            amount,
            paymentCodes.primaryCode,
            paymentCodes.secondaryCode,
            installments,
            "",
            ec,
            paymentListener
        )
    }

    /**
     * Same as the ec variant of checkoutOrderAdm, with the BNCO code.
     */
    override fun checkoutOrderBnk(
        orderId: String,
        amount: Long,
        installments: Int,
        paymentListener: PaymentListener,
        ec: String
    ) {
        val paymentCodes = getPaymentCodes(context, PaymentCode.CREDITO_PARCELADO_BNCO)

        checkoutOrder(
            orderId,
            amount,
            paymentCodes.primaryCode,
            paymentCodes.secondaryCode,
            installments,
            "",
            ec,
            paymentListener
        )
    }

    /**
     * Same as the ec variant of checkoutOrderAdm, with the LOJA code.
     */
    override fun checkoutOrderStore(
        orderId: String,
        amount: Long,
        installments: Int,
        paymentListener: PaymentListener,
        ec: String
    ) {
        val paymentCodes =
            getPaymentCodes(context, PaymentCode.CREDITO_PARCELADO_LOJA)

        checkoutOrder(
            orderId,
            amount,
            paymentCodes.primaryCode,
            paymentCodes.secondaryCode,
            installments,
            "",
            ec,
            paymentListener
        )
    }

    /**
     * Goes straight to the inherited nine-argument checkout, so the caller's options reach the
     * TOKENIZE check; a TOKENIZE value that is not a Boolean makes it throw.
     */
    override fun checkoutOrder(
        orderId: String,
        amount: Long,
        paymentCode: PaymentCode,
        installments: Int,
        email: String,
        ec: String,
        options: HashMap<String, Any>,
        paymentListener: PaymentListener
    ) {
        val paymentCodes = getPaymentCodes(context, paymentCode)
        checkoutOrder(
            orderId,
            amount,
            paymentCodes.primaryCode,
            paymentCodes.secondaryCode,
            installments,
            email,
            ec,
            options,
            paymentListener
        )
    }

    /**
     * Options variant of checkoutOrderAdm: the merchant code comes from InfoManager as above, and
     * the options are forwarded unchanged to the nine-argument checkout.
     */
    override fun checkoutOrderAdm(
        orderId: String,
        amount: Long,
        installments: Int,
        options: HashMap<String, Any>,
        paymentListener: PaymentListener
    ) {
        val paymentCodes = getPaymentCodes(context, PaymentCode.CREDITO_PARCELADO_ADM)
        val merchantCode = InfoManager().getSettings(context)?.merchantCode ?: ""
        checkoutOrder(
            orderId,
            amount,
            paymentCodes.primaryCode,
            paymentCodes.secondaryCode,
            installments,
            "",
            merchantCode,
            options,
            paymentListener
        )
    }

    /**
     * Options variant with the BNCO code; the merchant code comes from InfoManager.
     */
    override fun checkoutOrderBnk(
        orderId: String,
        amount: Long,
        installments: Int,
        options: HashMap<String, Any>,
        paymentListener: PaymentListener
    ) {
        val paymentCodes = getPaymentCodes(context, PaymentCode.CREDITO_PARCELADO_BNCO)
        val merchantCode = InfoManager().getSettings(context)?.merchantCode ?: ""
        checkoutOrder(
            orderId,
            amount,
            paymentCodes.primaryCode,
            paymentCodes.secondaryCode,
            installments,
            "",
            merchantCode,
            options,
            paymentListener
        )
    }

    /**
     * Options variant with the LOJA code; the merchant code comes from InfoManager.
     */
    override fun checkoutOrderStore(
        orderId: String,
        amount: Long,
        installments: Int,
        options: HashMap<String, Any>,
        paymentListener: PaymentListener
    ) {
        val paymentCodes = getPaymentCodes(context, PaymentCode.CREDITO_PARCELADO_LOJA)
        val merchantCode = InfoManager().getSettings(context)?.merchantCode ?: ""
        checkoutOrder(
            orderId,
            amount,
            paymentCodes.primaryCode,
            paymentCodes.secondaryCode,
            installments,
            "",
            merchantCode,
            options,
            paymentListener
        )
    }

    /**
     * Hands the resolved codes and options to the inherited six-argument checkout, leaving
     * installments, email and merchant code to it.
     */
    override fun checkoutOrder(
        orderId: String,
        amount: Long,
        paymentCode: PaymentCode,
        options: HashMap<String, Any>,
        paymentListener: PaymentListener
    ) {
        val paymentCodes = getPaymentCodes(context, paymentCode)
        checkoutOrder(
            orderId,
            amount,
            paymentCodes.primaryCode,
            paymentCodes.secondaryCode,
            options,
            paymentListener
        )
    }

    /**
     * Options variant of the ec checkout above: installments 0, empty email and the given ec.
     */
    override fun checkoutOrder(
        orderId: String,
        amount: Long, paymentCode: PaymentCode,
        options: HashMap<String, Any>,
        paymentListener: PaymentListener,
        ec: String
    ) {
        val paymentCodes = getPaymentCodes(context, paymentCode)

        checkoutOrder(
            orderId,
            amount,
            paymentCodes.primaryCode,
            paymentCodes.secondaryCode,
            0,
            "",
            ec,
            options,
            paymentListener
        )
    }

    /**
     * Uses the given ec instead of the InfoManager lookup and forwards the options.
     */
    override fun checkoutOrderAdm(
        orderId: String,
        amount: Long,
        installments: Int,
        options: HashMap<String, Any>,
        paymentListener: PaymentListener,
        ec: String
    ) {
        val paymentCodes = getPaymentCodes(context, PaymentCode.CREDITO_PARCELADO_ADM)

        checkoutOrder(
            orderId,
            amount,
            paymentCodes.primaryCode,
            paymentCodes.secondaryCode,
            installments,
            "",
            ec,
            options,
            paymentListener
        )
    }

    /**
     * Same as above with the BNCO code.
     */
    override fun checkoutOrderBnk(
        orderId: String,
        amount: Long,
        installments: Int,
        options: HashMap<String, Any>,
        paymentListener: PaymentListener,
        ec: String
    ) {
        val paymentCodes = getPaymentCodes(context, PaymentCode.CREDITO_PARCELADO_BNCO)

        checkoutOrder(
            orderId,
            amount,
            paymentCodes.primaryCode,
            paymentCodes.secondaryCode,
            installments,
            "",
            ec,
            options,
            paymentListener
        )
    }

    /**
     * Same as above with the LOJA code.
     */
    override fun checkoutOrderStore(
        orderId: String,
        amount: Long,
        installments: Int,
        options: HashMap<String, Any>,
        paymentListener: PaymentListener,
        ec: String
    ) {
        val paymentCodes = getPaymentCodes(context, PaymentCode.CREDITO_PARCELADO_LOJA)

        checkoutOrder(
            orderId,
            amount,
            paymentCodes.primaryCode,
            paymentCodes.secondaryCode,
            installments,
            "",
            ec,
            options,
            paymentListener
        )
    }
}
