/*
 * Picks one versioned order-manager implementation when an object is constructed, then forwards
 * every BaseOrderManager call to it. The constructor reads the installed version codes of the
 * launcher and order-service packages and stores the result in the shared companion versionCode.
 * It then maps that code through a threshold chain to one implementation, built with the same
 * credentials and context. Each override calls the matching method on that implementation through
 * a safe call, so if no threshold matched, calls do nothing and return null, or an empty list for
 * retrievePaymentType. bind is the only override with work of its own: it sets up monitoring
 * before delegating.
 */
package cielo.sdk.order

import android.content.Context
import android.content.pm.PackageManager
import android.os.RemoteException
import cielo.orders.aidl.ParcelableOrder
import cielo.orders.domain.CancellationRequest
import cielo.orders.domain.CheckoutRequest
import cielo.orders.domain.Credentials
import cielo.orders.domain.LauncherVersionCode
import cielo.orders.domain.Order
import cielo.orders.domain.ResultOrders
import cielo.orders.domain.product.PrimaryProduct
import cielo.sdk.monitoring.setupDatadog
import cielo.sdk.order.cancellation.CancellationListener
import cielo.sdk.order.payment.Payment
import cielo.sdk.order.payment.PaymentCode
import cielo.sdk.order.payment.PaymentListener
import cielo.sdk.order.v1.OrderManagerImplv1
import cielo.sdk.order.v2.OrderManagerImplv2
import cielo.sdk.order.v3.OrderManagerImplv3
import cielo.sdk.order.v4.OrderManagerImplv4
import cielo.sdk.order.v5.OrderManagerImplv5
import cielo.sdk.order.v6.OrderManagerImplv6
import cielo.sdk.order.v8.OrderManagerImplV8

import java.util.HashMap

const val TAG = "OrderManager"

/**
 * Both constructor values are handed to the chosen implementation once, in init. Assigning a new
 * context afterwards does not reach that implementation, which keeps the Context it was built
 * with.
 */
class OrderManager(
    val credentials: Credentials,
    var context: Context
) : BaseOrderManager {

    /**
     * Null when the resolved version code falls below every threshold in init. Nothing in this
     * class reassigns it after construction, so the choice is fixed for the object's lifetime.
     */
    private var orderManagerImpl: BaseOrderManager? = null

    init {
        // Written to the companion before the implementation is chosen. Every OrderManager
        // instance shares it, so the most recently constructed one sets the value other code
        // reads.
        versionCode = resolveVersionCode(context)
        // Branches are tested top to bottom and the first true one wins, so a code that satisfies
        // several thresholds gets the implementation listed highest. A threshold inserted below a
        // larger one would be unreachable. For example, a code at least multiMerchantCode fails
        // the first branch only when it is below paymentCodes, and then yields OrderManagerImplv6.
        orderManagerImpl = when {
            versionCode >= LauncherVersionCode.paymentCodes -> OrderManagerImplV8(credentials, context)
            versionCode >= LauncherVersionCode.multiMerchantCode -> OrderManagerImplv6(credentials, context)
            versionCode >= LauncherVersionCode.checkoutWithEmail -> OrderManagerImplv5(credentials, context)
            versionCode >= LauncherVersionCode.cieloIntegration -> OrderManagerImplv4(credentials, context)
            versionCode >= LauncherVersionCode.getOrdersRelease -> OrderManagerImplv3(credentials, context)
            versionCode >= LauncherVersionCode.newPaymentTypesRelease -> OrderManagerImplv2(credentials, context)
            versionCode >= LauncherVersionCode.sdkRelease -> OrderManagerImplv1(credentials, context)
            else -> null
        }
    }

    /**
     * As with every delegating override below, a null result means either that no implementation
     * was chosen or that the implementation itself returned null.
     */
    override fun updateOrder(order: Order): Boolean? {
        return orderManagerImpl?.updateOrder(order)
    }

    /**
     * The parameter shadows the class's context property, so the caller's Context is forwarded
     * rather than the one given at construction.
     */
    override fun retrievePaymentType(context: Context): List<PrimaryProduct> {
        return orderManagerImpl?.retrievePaymentType(context) ?: emptyList()
    }

    @Throws(PackageManager.NameNotFoundException::class)
    override fun bind(context: Context, listener: ServiceBindListener?) {
        // Monitoring is set up before the safe call on the implementation, so it runs even when no
        // implementation was chosen and the bind itself is skipped.
        setupDatadog(context)
        orderManagerImpl?.bind(context, listener)
    }

    override fun unbind() {
        orderManagerImpl?.unbind()
    }

    /**
     * An override cannot restate the interface's default, so a call with no argument uses the
     * default declared in BaseOrderManager. The name reference differs from the interface's
     * orderName, which matters only for named arguments.
     */
    @Throws(RemoteException::class)
    override fun createDraftOrder(reference: String?): Order? {
        return orderManagerImpl?.createDraftOrder(reference)
    }

    @Throws(RemoteException::class)
    override fun retrieveOrderById(orderId: String): ParcelableOrder? {
        return orderManagerImpl?.retrieveOrderById(orderId)
    }

    override fun placeOrder(order: Order): Boolean? {
        return orderManagerImpl?.placeOrder(order)
    }

    /**
     * Arguments pass by position: authCode fills the interface's merchantCode slot and cieloCode
     * fills its externalId slot.
     */
    @Throws(RemoteException::class)
    override fun findOrder(id: Long, authCode: String, cieloCode: String): ParcelableOrder? {
        return orderManagerImpl?.findOrder(id, authCode, cieloCode)
    }

    /**
     * pageSize is the interface's countOfOrdersToRetrieve; both values pass through unchanged.
     */
    @Throws(RemoteException::class)
    override fun retrieveOrders(page: Int, pageSize: Int): ResultOrders? {
        return orderManagerImpl?.retrieveOrders(page, pageSize)
    }

    override fun checkoutOrder(orderId: String, paymentListener: PaymentListener) {
        orderManagerImpl?.checkoutOrder(orderId, paymentListener)
    }

    override fun checkoutOrder(checkoutRequest: CheckoutRequest, paymentListener: PaymentListener) {
        orderManagerImpl?.checkoutOrder(checkoutRequest, paymentListener)
    }

    override fun checkoutOrder(
        orderId: String,
        amount: Long,
        paymentListener: PaymentListener
    ) {
        orderManagerImpl?.checkoutOrder(orderId, amount, paymentListener)
    }

    override fun checkoutOrder(
        orderId: String,
        amount: Long,
        primaryCode: String,
        secondaryCode: String,
        paymentListener: PaymentListener
    ) {
        orderManagerImpl?.checkoutOrder(orderId, amount, primaryCode, secondaryCode, paymentListener)
    }

    override fun checkoutOrder(
        orderId: String,
        amount: Long,
        primaryCode: String,
        secondaryCode: String,
        installments: Int,
        paymentListener: PaymentListener
    ) {
        orderManagerImpl?.checkoutOrder(
            orderId, amount, primaryCode, secondaryCode, installments, paymentListener
        )
    }

    /**
     * Matches the interface overload by position, so email is forwarded as that overload's
     * applicationName argument.
     */
    override fun checkoutOrder(
        orderId: String,
        amount: Long,
        primaryCode: String,
        secondaryCode: String,
        installments: Int,
        email: String,
        paymentListener: PaymentListener
    ) {
        orderManagerImpl?.checkoutOrder(
            orderId, amount, primaryCode, secondaryCode, installments, email, paymentListener
        )
    }

    /**
     * By position, email fills applicationName and ec fills requestDate in the interface overload.
     */
    override fun checkoutOrder(
        orderId: String,
        amount: Long,
        primaryCode: String,
        secondaryCode: String,
        installments: Int,
        email: String,
        ec: String,
        paymentListener: PaymentListener
    ) {
        orderManagerImpl?.checkoutOrder(
            orderId, amount, primaryCode, secondaryCode, installments, email, ec, paymentListener
        )
    }

    /**
     * Same positional mapping as the string-code variant: email becomes applicationName and ec
     * becomes requestDate.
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
        orderManagerImpl?.checkoutOrder(
            orderId, amount, paymentCode, installments, email, ec, paymentListener
        )
    }

    override fun checkoutOrder(
        orderId: String,
        amount: Long,
        paymentCode: PaymentCode,
        paymentListener: PaymentListener
    ) {
        orderManagerImpl?.checkoutOrder(orderId, amount, paymentCode, paymentListener)
    }

    /**
     * Here ec sits in the interface's accessKey position, after the listener, unlike the overloads
     * above where it comes before the listener.
     */
    override fun checkoutOrder(
        orderId: String,
        amount: Long,
        paymentCode: PaymentCode,
        paymentListener: PaymentListener,
        ec: String
    ) {
        orderManagerImpl?.checkoutOrder(orderId, amount, paymentCode, paymentListener, ec)
    }

    /**
     * options is the interface's paymentFields map, forwarded as the same HashMap object.
     */
    override fun checkoutOrder(
        orderId: String,
        amount: Long,
        options: HashMap<String, Any>,
        paymentListener: PaymentListener
    ) {
        orderManagerImpl?.checkoutOrder(orderId, amount, options, paymentListener)
    }

    override fun checkoutOrder(
        orderId: String,
        amount: Long,
        primaryCode: String,
        secondaryCode: String,
        options: HashMap<String, Any>,
        paymentListener: PaymentListener
    ) {
        orderManagerImpl?.checkoutOrder(
            orderId, amount, primaryCode, secondaryCode, options, paymentListener
        )
    }

    override fun checkoutOrder(
        orderId: String,
        amount: Long,
        primaryCode: String,
        secondaryCode: String,
        installments: Int,
        options: HashMap<String, Any>,
        paymentListener: PaymentListener
    ) {
        orderManagerImpl?.checkoutOrder(
            orderId,
            amount,
            primaryCode,
            secondaryCode,
            installments,
            options,
            paymentListener
        )
    }

    override fun checkoutOrder(
        orderId: String,
        amount: Long,
        primaryCode: String,
        secondaryCode: String,
        installments: Int,
        email: String,
        options: HashMap<String, Any>,
        paymentListener: PaymentListener
    ) {
        orderManagerImpl?.checkoutOrder(
            orderId,
            amount,
            primaryCode,
            secondaryCode,
            installments,
            email,
            options,
            paymentListener
        )
    }

    override fun checkoutOrder(
        orderId: String,
        amount: Long,
        primaryCode: String,
        secondaryCode: String,
        installments: Int,
        email: String,
        ec: String,
        options: HashMap<String, Any>,
        paymentListener: PaymentListener
    ) {
        orderManagerImpl?.checkoutOrder(
            orderId,
            amount,
            primaryCode,
            secondaryCode,
            installments,
            email,
            ec,
            options,
            paymentListener
        )
    }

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
        orderManagerImpl?.checkoutOrder(
            orderId, amount, paymentCode, installments, email, ec, options, paymentListener
        )
    }

    override fun checkoutOrder(
        orderId: String,
        amount: Long,
        paymentCode: PaymentCode,
        options: HashMap<String, Any>,
        paymentListener: PaymentListener
    ) {
        orderManagerImpl?.checkoutOrder(orderId, amount, paymentCode, options, paymentListener)
    }

    /**
     * The trailing ec is the accessKey of the matching interface overload.
     */
    override fun checkoutOrder(
        orderId: String,
        amount: Long,
        paymentCode: PaymentCode,
        options: HashMap<String, Any>,
        paymentListener: PaymentListener,
        ec: String,
    ) {
        orderManagerImpl?.checkoutOrder(orderId, amount, paymentCode, options, paymentListener, ec)
    }

    override fun cancelOrder(
        cancellationRequest: CancellationRequest,
        cancellationListener: CancellationListener
    ) {
        orderManagerImpl?.cancelOrder(cancellationRequest, cancellationListener)
    }

    /**
     * orderId here is the interface's paymentId argument.
     */
    override fun cancelOrder(
        context: Context,
        orderId: String,
        payment: Payment,
        cancellationListener: CancellationListener
    ) {
        orderManagerImpl?.cancelOrder(context, orderId, payment, cancellationListener)
    }

    override fun cancelOrder(
        context: Context,
        orderId: String,
        payment: Payment,
        amount: Long,
        cancellationListener: CancellationListener
    ) {
        orderManagerImpl?.cancelOrder(context, orderId, payment, amount, cancellationListener)
    }

    /**
     * This is the only cancelOrder variant that takes ec. It is forwarded in the interface's
     * nullable accessKey position, and null passes through unchanged.
     */
    override fun cancelOrder(
        context: Context,
        orderId: String,
        payment: Payment,
        amount: Long,
        ec: String?,
        cancellationListener: CancellationListener
    ) {
        orderManagerImpl?.cancelOrder(context, orderId, payment, amount, ec, cancellationListener)
    }

    /**
     * RemoteException is declared for Java callers, matching the interface; any such exception
     * from the implementation propagates unchanged.
     */
    @Throws(RemoteException::class)
    override fun refreshOrdersFromServer() {
        orderManagerImpl?.refreshOrdersFromServer()
    }

    /**
     * In the Adm, Store and Bnk families, the variants ending in ec forward it in the interface's
     * accessKey position.
     */
    override fun checkoutOrderAdm(
        orderId: String,
        amount: Long,
        installments: Int,
        paymentListener: PaymentListener
    ) {
        orderManagerImpl?.checkoutOrderAdm(orderId, amount, installments, paymentListener)
    }

    override fun checkoutOrderAdm(
        orderId: String,
        amount: Long,
        installments: Int,
        paymentListener: PaymentListener,
        ec: String
    ) {
        orderManagerImpl?.checkoutOrderAdm(orderId, amount, installments, paymentListener, ec)
    }

    override fun checkoutOrderAdm(
        orderId: String,
        amount: Long,
        installments: Int,
        options: HashMap<String, Any>,
        paymentListener: PaymentListener
    ) {
        orderManagerImpl?.checkoutOrderAdm(orderId, amount, installments, options, paymentListener)
    }

    override fun checkoutOrderAdm(
        orderId: String,
        amount: Long,
        installments: Int,
        options: HashMap<String, Any>,
        paymentListener: PaymentListener,
        ec: String
    ) {
        orderManagerImpl?.checkoutOrderAdm(
            orderId, amount, installments, options, paymentListener, ec
        )
    }

    override fun checkoutOrderStore(
        orderId: String,
        amount: Long,
        installments: Int,
        paymentListener: PaymentListener
    ) {
        orderManagerImpl?.checkoutOrderStore(orderId, amount, installments, paymentListener)
    }

    override fun checkoutOrderStore(
        orderId: String,
        amount: Long,
        installments: Int,
        paymentListener: PaymentListener,
        ec: String
    ) {
        orderManagerImpl?.checkoutOrderStore(orderId, amount, installments, paymentListener, ec)
    }

    override fun checkoutOrderStore(
        orderId: String,
        amount: Long,
        installments: Int,
        options: HashMap<String, Any>,
        paymentListener: PaymentListener
    ) {
        orderManagerImpl?.checkoutOrderStore(orderId, amount, installments, options, paymentListener)
    }

    override fun checkoutOrderStore(
        orderId: String,
        amount: Long,
        installments: Int,
        options: HashMap<String, Any>,
        paymentListener: PaymentListener,
        ec: String
    ) {
        orderManagerImpl?.checkoutOrderStore(
            orderId, amount, installments, options, paymentListener, ec
        )
    }

    override fun checkoutOrderBnk(
        orderId: String,
        amount: Long,
        installments: Int,
        paymentListener: PaymentListener
    ) {
        orderManagerImpl?.checkoutOrderBnk(orderId, amount, installments, paymentListener)
    }

    override fun checkoutOrderBnk(
        orderId: String,
        amount: Long,
        installments: Int,
        paymentListener: PaymentListener,
        ec: String
    ) {
        orderManagerImpl?.checkoutOrderBnk(orderId, amount, installments, paymentListener, ec)
    }

    override fun checkoutOrderBnk(
        orderId: String,
        amount: Long,
        installments: Int,
        options: HashMap<String, Any>,
        paymentListener: PaymentListener
    ) {
        orderManagerImpl?.checkoutOrderBnk(orderId, amount, installments, options, paymentListener)
    }

    override fun checkoutOrderBnk(
        orderId: String,
        amount: Long,
        installments: Int,
        options: HashMap<String, Any>,
        paymentListener: PaymentListener,
        ec: String
    ) {
        orderManagerImpl?.checkoutOrderBnk(
            orderId, amount, installments, options, paymentListener, ec
        )
    }

    /**
     * Returns the package's versionCode, or 0 if the lookup throws, as it does when the package is
     * not installed. runCatching catches every exception type, so unexpected failures also give 0.
     */
    private fun getVersionCodeFromPkg(context: Context, pkg: String): Int =
        runCatching { context.packageManager.getPackageInfo(pkg, 0).versionCode }.getOrDefault(0)

    // Prefers the launcher's version; otherwise falls back to the order service, at least paymentCodes.
    private fun resolveVersionCode(context: Context): Int {
        // Worked cases: a launcher at any positive version is used even if the order service
        // reports a higher one. A missing launcher gives 0, which takeIf turns into null, so the
        // order service's code is used. If both packages are missing, 0 is raised to paymentCodes.
        // Without a launcher, the first branch in init therefore always matches and
        // OrderManagerImplV8 is used.
        val launcher = getVersionCodeFromPkg(context, "cielo.launcher").takeIf { it > 0 }
        return launcher
            ?: getVersionCodeFromPkg(context, "br.com.cielosmart.orderservice")
                .coerceAtLeast(LauncherVersionCode.paymentCodes)
    }

    companion object {
        @JvmStatic
        var versionCode = 0
    }
}
