/*
 * Implements the order manager by binding to a remote order service over AIDL, sending checkout
 * requests as intents and receiving their outcomes as broadcasts. bind first validates the
 * credentials with an HTTP call. Only when that call succeeds does it store the application info
 * and bind the service; once the service connects, the payment and cancellation receivers are
 * registered. Draft creation, placing and updating go through the bound service proxy, while
 * checkoutOrder wraps the caller's listener and fires an intent whose result
 * PaymentBroadcastReceiver routes back to that listener. unbind reverses the receiver
 * registrations and the binding, each guarded by its own flag.
 */
package cielo.sdk.order.v1

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import android.util.Log
import cielo.orders.aidl.IRemoteOrderService
import cielo.orders.aidl.ParcelableItem
import cielo.orders.aidl.ParcelableOrder
import cielo.orders.aidl.ParcelableTransaction
import cielo.orders.domain.CancellationRequest
import cielo.orders.domain.CheckoutRequest
import cielo.orders.domain.Credentials
import cielo.orders.domain.Order
import cielo.orders.domain.ResultOrders
import cielo.orders.domain.Settings
import cielo.orders.domain.product.PrimaryProduct
import cielo.sdk.info.InfoManager
import cielo.sdk.monitoring.Category
import cielo.sdk.monitoring.EventTracker
import cielo.sdk.monitoring.EventTrackingPaymentListener
import cielo.sdk.monitoring.defaultEventTracker
import cielo.sdk.order.BaseOrderManager
import cielo.sdk.order.ServiceBindListener
import cielo.sdk.order.cancellation.CancellationListener
import cielo.sdk.order.payment.Payment
import cielo.sdk.order.payment.PaymentCode
import cielo.sdk.order.payment.PaymentError
import cielo.sdk.order.payment.PaymentListener
import cielo.sdk.repository.remote.retrofit.AccessTokenManagementApi
import cielo.sdk.repository.remote.retrofit.entity.ApplicationInfo
import cielo.sdk.utils.SendIntentHandler
import com.google.gson.GsonBuilder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.io.IOException
import java.net.SocketTimeoutException
import java.util.Date
import org.json.JSONObject

/**
 * Deprecation warnings are suppressed class-wide, which covers calls such as
 * Intent.getParcelableExtra in the nested receivers. The instance is open, so subclasses can reuse
 * the protected service proxy, listeners and context.
 */
@Suppress("DEPRECATION")
open class OrderManagerImplv1(val credentials: Credentials, context: Context) : BaseOrderManager {

    val OPERATION_TIMED_OUT = "OPERATION_TIMED_OUT"

    /**
     * Assigned only in bind's success path. Reading it earlier, as createDraftOrder, checkoutOrder
     * and updateLastTransactionWithAccessKey all do, throws UninitializedPropertyAccessException.
     */
    private lateinit var appInfo: ApplicationInfo

    /**
     * Set by serviceConnection on connect and cleared on disconnect. Every call through it uses a
     * safe call, so while it is null those calls are skipped and return null.
     */
    protected var remoteOrderService: IRemoteOrderService? = null
    protected var bindListener: ServiceBindListener? = null
    protected var paymentListener: PaymentListener? = null
    protected var cancellationListener: CancellationListener? = null
    /**
     * These flags make unbind touch only what was actually registered or bound, so calling unbind
     * twice, or before bind, does not unregister a receiver that was never registered.
     */
    private var isBound = false
    private var isPaymentReceiverRegistered = false
    private var isCancellationReceiverRegistered = false

    /**
     * A single instance of each receiver is kept so the object passed to unregisterReceiver is the
     * same one that was registered.
     */
    private var paymentBroadcastReceiver = PaymentBroadcastReceiver()
    private var cancellationBroadcastReceiver = CancellationBroadcastReceiver()

    /**
     * Starts as the constructor context, and bind replaces it with the context it is given.
     * Receivers are registered and unregistered against this field, so both must see the same
     * value.
     */
    protected var context: Context = context
    /**
     * May be null. In that case checkoutOrder puts a null MERCHANT_ID extra into the intent.
     */
    protected val settings: Settings? = InfoManager().getSettings(context)
    /**
     * Shared by the checkout listener wrapper and the payment receiver, which tracks each
     * broadcast action it receives.
     */
    protected val eventTracker: EventTracker = defaultEventTracker(context, settings)

    /**
     * The service must already be connected and bind must have succeeded. If the service is null,
     * remoteOrder is null, the two apply blocks and the update call are skipped, and the !! throws
     * NullPointerException. Otherwise the draft is stamped with the client id and access token and
     * written back before it is wrapped.
     */
    @Throws(RemoteException::class)
    override fun createDraftOrder(reference: String?): Order {
        val remoteOrder = remoteOrderService?.createDraftOrder(reference)
        remoteOrder?.apply { accessKey = appInfo.clientId }
        remoteOrder?.apply { secretAccessKey = credentials.accessToken }
        remoteOrderService?.update(remoteOrder)
        return Order(remoteOrder!!)
    }

    /**
     * Delegates with an amount of 0.
     */
    override fun checkoutOrder(orderId: String, paymentListener: PaymentListener) = checkoutOrder(orderId, 0L, paymentListener)

    /**
     * Delegates with an empty options map to the overload that actually sends the checkout intent.
     */
    override fun checkoutOrder(orderId: String, amount: Long, paymentListener: PaymentListener) = checkoutOrder(orderId, amount, HashMap(), paymentListener)

    /**
     * The order is marked placed locally first, then the payment receiver is ensured, then the
     * change is pushed. Returns false when no service is connected, because updateOrder then
     * yields null.
     */
    override fun placeOrder(order: Order): Boolean {
        order.place()
        registerPaymentReceiver()
        return updateOrder(order) ?: false
    }

    @Throws(RemoteException::class)
    override fun retrieveOrderById(orderId: String): ParcelableOrder? = throw UnsupportedOperationException()

    @Throws(RemoteException::class)
    override fun retrieveOrders(page: Int, pageSize: Int): ResultOrders? = throw UnsupportedOperationException()

    @Throws(RemoteException::class)
    override fun refreshOrdersFromServer() {
        throw UnsupportedOperationException()
    }

    override fun retrievePaymentType(context: Context): List<PrimaryProduct> {
        throw UnsupportedOperationException()
    }

    override fun cancelOrder(cancellationRequest: CancellationRequest,
                             cancellationListener: CancellationListener) {
        throw UnsupportedOperationException()

    }

    override fun checkoutOrder(orderId: String,
                               amount: Long,
                               primaryCode: String,
                               secondaryCode: String,
                               paymentListener: PaymentListener) {
        throw UnsupportedOperationException()

    }

    override fun checkoutOrder(orderId: String,
                               amount: Long,
                               primaryCode: String,
                               secondaryCode: String,
                               softDescriptor: Int,
                               paymentListener: PaymentListener) {
        throw UnsupportedOperationException()

    }

    override fun checkoutOrder(orderId: String,
                               amount: Long,
                               primaryCode: String,
                               secondaryCode: String,
                               softDescriptor: Int,
                               email: String,
                               paymentListener: PaymentListener) {
        throw UnsupportedOperationException()

    }

    override fun checkoutOrder(orderId: String,
                               amount: Long,
                               primaryCode: String,
                               secondaryCode: String,
                               softDescriptor: Int,
                               email: String,
                               ec: String,
                               paymentListener: PaymentListener) {
        throw UnsupportedOperationException()

    }

    override fun checkoutOrder(orderId: String,
                               amount: Long,
                               paymentCode: PaymentCode,
                               softDescriptor: Int,
                               email: String,
                               ec: String,
                               paymentListener: PaymentListener) {
        throw UnsupportedOperationException()

    }

    override fun checkoutOrder(orderId: String,
                               amount: Long,
                               paymentCode: PaymentCode,
                               paymentListener: PaymentListener) {
        throw UnsupportedOperationException()

    }

    override fun checkoutOrder(orderId: String,
                               amount: Long,
                               paymentCode: PaymentCode,
                               paymentListener: PaymentListener,
                               ec: String) {
        throw UnsupportedOperationException()

    }

    override fun checkoutOrder(orderId: String,
                               amount: Long,
                               primaryCode: String,
                               secondaryCode: String,
                               options: HashMap<String, Any>,
                               paymentListener: PaymentListener) {
        throw UnsupportedOperationException()

    }

    override fun checkoutOrder(orderId: String,
                               amount: Long,
                               primaryCode: String,
                               secondaryCode: String,
                               softDescriptor: Int,
                               options: HashMap<String, Any>,
                               paymentListener: PaymentListener) {
        throw UnsupportedOperationException()

    }

    override fun checkoutOrder(orderId: String,
                               amount: Long,
                               primaryCode: String,
                               secondaryCode: String,
                               softDescriptor: Int,
                               email: String,
                               options: HashMap<String, Any>,
                               paymentListener: PaymentListener) {
        throw UnsupportedOperationException()

    }

    override fun checkoutOrder(orderId: String,
                               amount: Long,
                               primaryCode: String,
                               secondaryCode: String,
                               softDescriptor: Int,
                               email: String,
                               ec: String,
                               options: HashMap<String, Any>,
                               paymentListener: PaymentListener) {
        throw UnsupportedOperationException()

    }

    override fun checkoutOrder(orderId: String,
                               amount: Long,
                               paymentCode: PaymentCode,
                               softDescriptor: Int,
                               email: String,
                               ec: String,
                               options: HashMap<String, Any>,
                               paymentListener: PaymentListener) {
        throw UnsupportedOperationException()

    }

    override fun checkoutOrder(orderId: String,
                               amount: Long,
                               paymentCode: PaymentCode,
                               options: HashMap<String, Any>,
                               paymentListener: PaymentListener) {
        throw UnsupportedOperationException()

    }

    override fun checkoutOrder(orderId: String,
                               amount: Long,
                               paymentCode: PaymentCode,
                               options: HashMap<String, Any>,
                               paymentListener: PaymentListener,
                               ec: String) {
        throw UnsupportedOperationException()

    }

    override fun checkoutOrderAdm(orderId: String,
                                  amount: Long,
                                  paymentID: Int,
                                  options: HashMap<String, Any>,
                                  paymentListener: PaymentListener,
                                  ec: String) {
        throw UnsupportedOperationException()

    }

    override fun checkoutOrderBnk(orderId: String,
                                  amount: Long,
                                  paymentID: Int,
                                  options: HashMap<String, Any>,
                                  paymentListener: PaymentListener,
                                  ec: String) {
        throw UnsupportedOperationException()

    }

    override fun checkoutOrderStore(orderId: String,
                                    amount: Long,
                                    paymentID: Int,
                                    options: HashMap<String, Any>,
                                    paymentListener: PaymentListener,
                                    ec: String) {
        throw UnsupportedOperationException()

    }

    /**
     * Used only by the client built in validateCredentials, so every validation request carries
     * the access token as a header.
     */
    private fun defaultHeaderInterceptor() = object : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request().newBuilder().addHeader("Access-Token", credentials.accessToken).build()
            return chain.proceed(request)
        }
    }

    /**
     * Sends the checkout as an intent and does not wait for the result. The outcome arrives later
     * as a broadcast handled by PaymentBroadcastReceiver, which is registered only after the
     * service connects. A checkout started before bind completes therefore gets no callbacks.
     */
    @Suppress("NAME_SHADOWING")
    override fun checkoutOrder(orderId: String,
                               amount: Long,
                               options: HashMap<String, Any>,
                               paymentListener: PaymentListener) {
        // CLIENT_ID comes from appInfo, so this overload requires a successful bind first.
        val orderIntent = Intent("cielo.launcher.CHECKOUT").apply {
            putExtra("ORDER_ID", orderId)
            putExtra("AMOUNT", amount)
            putExtra("CLIENT_ID", appInfo.clientId)
            putExtra("MERCHANT_ID", settings?.merchantCode)
        }

        // TOKENIZE is forwarded only when present, and its value must be a Boolean; any other type
        // throws ClassCastException here.
        if (options.isNotEmpty() && options.containsKey("TOKENIZE")) {
            orderIntent.putExtra("TOKENIZE", options["TOKENIZE"] as Boolean)
        }

        // The wrapper is stored in the field the receiver reads, so each new checkout replaces the
        // listener of the previous one. Events reach the caller through the tracker wrapper.
        this.paymentListener = EventTrackingPaymentListener(paymentListener, eventTracker)

        // CALLER_ID tells the receiving side which package made the request.
        orderIntent.putExtra("CALLER_ID", context.packageName)
        SendIntentHandler.callActivityOrService(context, orderIntent)
    }

    override fun checkoutOrderAdm(orderId: String,
                                  amount: Long,
                                  paymentID: Int,
                                  options: HashMap<String, Any>,
                                  paymentListener: PaymentListener) {
        throw UnsupportedOperationException()

    }

    override fun checkoutOrderBnk(orderId: String,
                                  amount: Long,
                                  paymentID: Int,
                                  options: HashMap<String, Any>,
                                  paymentListener: PaymentListener) {
        throw UnsupportedOperationException()

    }

    override fun checkoutOrderStore(orderId: String,
                                    amount: Long,
                                    paymentID: Int,
                                    options: HashMap<String, Any>,
                                    paymentListener: PaymentListener) {
        throw UnsupportedOperationException()

    }

    override fun checkoutOrder(checkoutRequest: CheckoutRequest, paymentListener: PaymentListener) {
        throw UnsupportedOperationException()

    }

    override fun checkoutOrderAdm(orderId: String, amount: Long, paymentID: Int, paymentListener: PaymentListener) {
        throw UnsupportedOperationException()

    }

    override fun checkoutOrderBnk(orderId: String, amount: Long, paymentID: Int, paymentListener: PaymentListener) {
        throw UnsupportedOperationException()

    }

    override fun checkoutOrderStore(orderId: String, amount: Long, paymentID: Int, paymentListener: PaymentListener) {
        throw UnsupportedOperationException()

    }

    override fun checkoutOrderAdm(orderId: String,
                                  amount: Long,
                                  paymentID: Int,
                                  paymentListener: PaymentListener,
                                  ec: String) {
        throw UnsupportedOperationException()

    }

    override fun checkoutOrderBnk(orderId: String,
                                  amount: Long,
                                  paymentID: Int,
                                  paymentListener: PaymentListener,
                                  ec: String) {
        throw UnsupportedOperationException()

    }

    override fun checkoutOrderStore(orderId: String,
                                    amount: Long,
                                    paymentID: Int,
                                    paymentListener: PaymentListener,
                                    ec: String) {
        throw UnsupportedOperationException()

    }

    @Throws(RemoteException::class)
    override fun findOrder(orderId: Long, authCode: String, cieloCode: String): ParcelableOrder? = throw UnsupportedOperationException()

    override fun cancelOrder(context: Context,
                             orderId: String,
                             payment: Payment,
                             cancellationListener: CancellationListener) {
        throw UnsupportedOperationException()

    }

    override fun cancelOrder(context: Context,
                             orderId: String,
                             payment: Payment,
                             pinpadNumber: Long,
                             cancellationListener: CancellationListener) {
        throw UnsupportedOperationException()

    }

    override fun cancelOrder(context: Context,
                             orderId: String,
                             payment: Payment,
                             pinpadNumber: Long,
                             pinpadBaudrate: String?,
                             cancellationListener: CancellationListener) {
        throw UnsupportedOperationException()

    }

    /**
     * Converts the domain order's items and payments into their parcelable forms for the AIDL
     * update. Items are copied field by field. Payments carry only the listed fields plus their
     * own accessKey.
     */
    private fun prepareOrderToUpdate(order: Order): Pair<List<ParcelableItem>, List<ParcelableTransaction>> {
        val items = mutableListOf<ParcelableItem>()
        val payments = mutableListOf<ParcelableTransaction>()

        order.items.forEach {
            items.add(ParcelableItem(
                    id = it.id,
                    sku = it.sku,
                    name = it.name,
                    description = it.description,
                    unitPrice = it.unitPrice,
                    amount = it.amount,
                    quantity = it.quantity,
                    unitOfMeasure = it.unitOfMeasure,
                    details = it.details,
                    reference = it.reference
            ))
        }

        order.payments.forEach {
            payments.add(ParcelableTransaction(it.id, it.externalId,
                    it.description, it.cieloCode,
                    it.authCode, it.brand, it.mask, it.terminal,
                    it.amount, accessKey = it.accessKey))
        }

        // Returned as a pair so updateOrder can destructure items and transactions in one line.
        return Pair(first = items, second = payments)
    }

    /**
     * Binding callback created once per manager instance. unbindService must receive this same
     * object, and unbind also calls onServiceDisconnected on it directly.
     */
    private val serviceConnection = object : ServiceConnection {
        // The bind listener is told before the receivers are registered, so broadcasts sent from
        // inside onServiceBound are not received.
        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
            remoteOrderService = IRemoteOrderService.Stub.asInterface(iBinder)
            bindListener?.onServiceBound()
            registerCancellationReceiver()
            registerPaymentReceiver()
        }

        // Android calls this when the service connection is lost. unbind also calls it by hand,
        // since an explicit unbind does not trigger it.
        override fun onServiceDisconnected(componentName: ComponentName) {
            remoteOrderService = null
            bindListener?.onServiceUnbound()
        }
    }

    /**
     * Returns the service's result, or null when no service is connected.
     */
    override fun updateOrder(order: Order): Boolean? {
        val (items, payments) = prepareOrderToUpdate(order)

        // The access key here is credentials.clientID. validateCredentials copies that same value
        // into appInfo.clientId, so drafts and updates use the same key.
        val remoteOrder = ParcelableOrder(
                id = order.id,
                number = order.number,
                reference = order.reference,
                status = order.status,
                accessKey = credentials.clientID,
                secretAccessKey = credentials.accessToken,
                createdAt = order.createdAt,
                releaseDate = order.releaseDate,
                lastModificationDate = order.updatedAt,
                items = items,
                notes = order.notes,
                transactions = payments,
                amount = order.price,
                pendingAmount = order.pendingAmount,
                paidAmount = order.paidAmount,
                type = order.type)

        // The timestamp is set after remoteOrder was built, so the service receives the previous
        // updatedAt as lastModificationDate, while the local order holds the new time.
        order.updatedAt = Date()
        return remoteOrderService?.update(remoteOrder)
    }

    /**
     * Binding is asynchronous. The credential check runs first, and only its success path stores
     * the context and listener and binds the service. On failure nothing is stored and only the
     * listener passed here is notified.
     */
    override fun bind(context: Context, listener: ServiceBindListener?) {
        // Runs on the main thread, because validateCredentials observes results there.
        fun onSuccess(info: ApplicationInfo) {
            this.appInfo = info
            this.context = context
            this.bindListener = listener

            // The service is addressed by action and by the package that SendIntentHandler
            // resolves, which makes the intent explicit as bindService requires.
            val intent = Intent("cielo.launcher.REMOTE_ORDER")
            intent.`package` = SendIntentHandler.getServicePackageName(context)
            // isBound records whether the bind request was accepted, not whether the service has
            // connected yet.
            isBound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
        }

        // A socket timeout produces a message naming the connection failure. Any other error
        // produces a generic hint about credentials and the INTERNET permission; the original
        // throwable is not passed on.
        fun onError(throwable: Throwable) {
            val message = when (throwable) {
                is SocketTimeoutException -> "java.net.SocketTimeoutException: failed to connect to sensedia API"
                else -> "Make sure you have the right credentials and the INTERNET permission"
            }

            listener?.onServiceBoundError(Throwable(message))
        }

        // The two lambdas only forward to the local functions above.
        validateCredentials({ value ->
            onSuccess(value)
        }, { error ->
            onError(error)
        })
    }

    /**
     * Builds a new HTTP stack on every call. Gson parses dates in the ISO-like UTC pattern, and
     * the client adds the access-token header and BASIC-level request logging. The check runs on
     * the io scheduler and its callbacks run on the Android main thread.
     */
    private fun validateCredentials(callbackSuccess: (ApplicationInfo) -> Unit, callbackError: (Throwable) -> Unit) {
        val gson = GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                .create()

        // BASIC logs request and response lines only, not headers, so the access-token header does
        // not appear in the log.
        val loggingInterceptor = HttpLoggingInterceptor().apply { setLevel(HttpLoggingInterceptor.Level.BASIC) }

        val okHttpClient = OkHttpClient.Builder()
                .addInterceptor(defaultHeaderInterceptor())
                .addInterceptor(loggingInterceptor)
                .build()

        var retrofit = Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(okHttpClient)
                // The system property points the check at another server, as a test run does.
                .baseUrl(System.getProperty("cielo.sdk.order.baseUrl", "https://api.order-service.example/order-management-SDK/v1/"))
                .build()

        val service = retrofit.create(AccessTokenManagementApi::class.java)

        // Exactly one of the two callbacks runs for the single validation result.
        service.accessTokenValidation()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { value ->
                    value.clientId = credentials.clientID
                    // clientId is overwritten with the configured client id before success is
                    // reported, so whatever the server returned in that field is discarded.
                    callbackSuccess(value)
                }, Consumer { t ->
                    callbackError(t)
                })
    }

    /**
     * Sorts the transactions newest first by the requestDate inside each one's JSON paymentFields.
     * A missing requestDate counts as 0, so such transactions sort last.
     */
    private fun orderTransactionsByRequestDate(order: ParcelableOrder) {
        // The comparator reads t2 before t1, which reverses the order. For example, request dates
        // 100 and 200 sort as 200, then 100.
        order.transactions = order.transactions.sortedWith(
                Comparator<ParcelableTransaction> { t1, t2 ->
                    val requestDate1 = JSONObject(t2.paymentFields)
                            .let { if (it.has("requestDate")) it.getString("requestDate") else "0" }
                    val requestDate2 = JSONObject(t1.paymentFields)
                            .let { if (it.has("requestDate")) it.getString("requestDate") else "0" }
                    // Both dates are parsed as Long. Equal values keep their relative order,
                    // because sortedWith is stable.
                    compareValues(requestDate1.toLong(), requestDate2.toLong())
                })
    }

    /**
     * Listens for the three cancellation outcomes. It is called each time the service connects.
     */
    private fun registerCancellationReceiver() {
        val cancellationsFilter = IntentFilter().apply {
            addAction("cielo.sdk.cancel.ON_SUCCESS")
            addAction("cielo.sdk.cancel.ON_CANCELED")
            addAction("cielo.sdk.cancel.ON_FAILED")
        }
        context.registerReceiver(cancellationBroadcastReceiver, cancellationsFilter)
        isCancellationReceiverRegistered = true
    }

    private fun registerPaymentReceiver() {
        // Registered once: placeOrder calls this again on a bound manager.
        if (isPaymentReceiverRegistered) return
        val paymentFilter = IntentFilter().apply {
            addAction("cielo.sdk.PAYMENT_STARTED")
            addAction("cielo.sdk.PAYMENT_FAILED")
            addAction("cielo.sdk.PAYMENT_CANCELED")
            addAction("cielo.sdk.ON_PAYMENT")
            addAction("cielo.sdk.ORDER_CANCELED")
        }
        // The receiver is registered on the current context field, the same one unbind later uses
        // to unregister it.
        context.registerReceiver(paymentBroadcastReceiver, paymentFilter)
        isPaymentReceiverRegistered = true
    }

    /**
     * Work is undone in reverse order: receivers first, then the binding. Any exception is logged
     * and swallowed, and the flags set before the exception keep their new values.
     */
    override fun unbind() {
        try {
            if (isPaymentReceiverRegistered) {
                context.unregisterReceiver(paymentBroadcastReceiver)
                isPaymentReceiverRegistered = false
            }

            if (isCancellationReceiverRegistered) {
                context.unregisterReceiver(cancellationBroadcastReceiver)
                isCancellationReceiverRegistered = false
            }

            if (isBound) {
                context.unbindService(serviceConnection)
                // Invoked directly so the proxy is cleared and onServiceUnbound is sent, because
                // an explicit unbind does not trigger this callback.
                serviceConnection.onServiceDisconnected(ComponentName(context, IRemoteOrderService::class.java))

                isBound = false
            }
        } catch (e: Exception) {
            // The error is logged and not rethrown, so callers cannot tell whether unbind fully
            // completed.
            Log.e("OrderManager", "Error -> ${e.message}")
        }
    }

    /**
     * Stamps the most recent transaction with the client id and pushes the whole order back to the
     * service. The push is skipped if no service is connected.
     */
    private fun updateLastTransactionWithAccessKey(order: ParcelableOrder) {
        // After sorting, index 0 is the transaction with the highest requestDate.
        orderTransactionsByRequestDate(order)

        // An order with no transactions is still sent to the service, just without a stamped key.
        if (order.transactions.isNotEmpty()) {
            val transaction = order.transactions[0]
            transaction.accessKey = this.appInfo.clientId
        }

        remoteOrderService?.update(order)
    }

    @Suppress("SENSELESS_COMPARISON")
    inner class CancellationBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "cielo.sdk.cancel.ON_SUCCESS" -> {
                    // On success, the order is updated in the service before the listener receives
                    // it.
                    val remoteOrder = intent.getParcelableExtra<ParcelableOrder>("CANCELLATION")
                    updateLastTransactionWithAccessKey(remoteOrder)

                    val order = Order(remoteOrder)
                    cancellationListener?.onSuccess(order)
                }
                "cielo.sdk.cancel.ON_CANCELED" -> {
                    cancellationListener?.onCancel()
                }
                "cielo.sdk.cancel.ON_FAILED" -> {
                    // The MESSAGE extra is used when present; otherwise a fixed default
                    // cancellation message is used.
                    val errorMessage = intent.getStringExtra("MESSAGE")
                            ?: "Não foi possível concluir o processo de cancelamento"

                    val paymentError = PaymentError(errorMessage)
                    cancellationListener?.onError(paymentError)
                }
            }
        }
    }

    @Suppress("SENSELESS_COMPARISON")
    inner class PaymentBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A null action is neither tracked nor dispatched.
            intent.action?.apply {
                eventTracker.trackEvent(Category.CHECKOUT, "Payment Broadcast received", this)
            }

            when (intent.action) {
                "cielo.sdk.PAYMENT_STARTED" -> {
                    paymentListener?.onStart()
                }
                "cielo.sdk.ON_PAYMENT" -> {
                    // The service copy of the order gets the access key on its newest transaction
                    // before the listener receives the order.
                    val remoteOrder = intent.getParcelableExtra<ParcelableOrder>("PAYMENT")
                    updateLastTransactionWithAccessKey(remoteOrder)

                    val order = Order(remoteOrder)

                    paymentListener?.onPayment(order)
                }
                "cielo.sdk.PAYMENT_FAILED" -> {
                    paymentListener?.onError(preparePaymentError(intent))
                }
                "cielo.sdk.PAYMENT_CANCELED" -> {
                    paymentListener?.onCancel()
                }
            }
        }

        /**
         * Returns null when the failure broadcast carries no PAYMENT extra, so the error may come
         * without an order.
         */
        private fun getOrderFromExtra(intent: Intent): Order? {
            val parcelableExtra = intent.getParcelableExtra<ParcelableOrder?>("PAYMENT")
            return if (parcelableExtra != null) Order(parcelableExtra) else null
        }

        /**
         * The MESSAGE extra is used when present; otherwise a fixed default payment message is
         * used. Any order sent with the failure is attached to the error.
         */
        private fun preparePaymentError(intent: Intent): PaymentError {
            val messageError = intent.getStringExtra("MESSAGE")
                    ?: "Não foi possível concluir o processo de pagamento"
            val order = getOrderFromExtra(intent)
            return PaymentError(messageError, order)
        }
    }
}
