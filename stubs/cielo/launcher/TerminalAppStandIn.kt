// Stand-in for the terminal's order app (package cielo.launcher), which is not part of this project:
// installed with a version code, it keeps orders in memory behind the bound order service, answers
// the checkout and cancellation requests started by the SDK with the broadcasts the real app sends,
// and serves the merchant, products and terminal-info providers. Runs under Robolectric (the host).
package cielo.launcher

import android.app.Application
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import cielo.orders.aidl.IRemoteOrderService
import cielo.orders.aidl.ParcelableOrder
import cielo.orders.aidl.ParcelableResultOrders
import cielo.orders.aidl.ParcelableTransaction
import cielo.orders.domain.OrderType
import cielo.orders.domain.Status
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.util.Date
import java.util.UUID

class TerminalAppStandIn(private val app: Application) {

    val orders = OrderService()
    private var nextNsu = 1000
    private var lastRequestDate = 0L

    /** Installs the app with the given version code and connects its services and providers. */
    fun install(packageName: String = "cielo.launcher", versionCode: Int = 1310300): TerminalAppStandIn {
        val info = PackageInfo().apply {
            this.packageName = packageName
            this.versionCode = versionCode
            applicationInfo = ApplicationInfo().apply { this.packageName = packageName }
        }
        shadowOf(app.packageManager).installPackage(info)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            Intent("cielo.launcher.REMOTE_ORDER").setPackage(packageName),
            ComponentName(packageName, "RemoteOrderService"), orders
        )
        Robolectric.setupContentProvider(MerchantProvider::class.java, "cielo.merchant.consult.provider")
        Robolectric.setupContentProvider(ProductsProvider::class.java, "cielo.products.consult.provider")
        Robolectric.setupContentProvider(TerminalInfoProvider::class.java, "cielo.terminalInfo.consult.provider")
        return this
    }

    /** Answers every checkout and cancellation request started since the last call. */
    fun answerRequests() {
        while (true) {
            val request = shadowOf(app).nextStartedService ?: return
            when (request.action) {
                "cielo.launcher.CHECKOUT" -> checkout(request)
                "cielo.launcher.CANCEL" -> cancel(request)
            }
        }
    }

    /**
     * The payment is settled at once, with no card presented. On the terminal, a payment goes
     * through the card reader before its result is broadcast.
     */
    private fun checkout(request: Intent) {
        val order = orders.byId(request.getStringExtra("ORDER_ID"))
        val pending = order?.let { it.amount - it.paidAmount } ?: 0L
        val amount = request.getLongExtra("AMOUNT", 0L).takeIf { it != 0L } ?: pending
        if (order == null || amount <= 0 || amount > pending) {
            val message = if (order == null) "Pedido não encontrado" else "Valor inválido: $amount"
            app.sendBroadcast(Intent("cielo.sdk.PAYMENT_FAILED").putExtra("MESSAGE", message))
            return
        }
        app.sendBroadcast(Intent("cielo.sdk.PAYMENT_STARTED"))
        val installments = request.extras?.get("INSTALLMENTS") as? Number
        val nsu = (nextNsu++).toString()
        val fields = JSONObject()
            .put("primaryProductCode", request.getStringExtra("PRIMARY_CODE") ?: "")
            .put("secondaryProductCode", request.getStringExtra("SECONDARY_CODE") ?: "")
            .put("numberOfQuotas", (installments ?: 1).toLong().toString())
            .put("requestDate", maxOf(System.currentTimeMillis(), lastRequestDate + 1).also { lastRequestDate = it }.toString())
            .put("merchantCode", request.getStringExtra("MERCHANT_ID") ?: MERCHANT_CODE)
            .put("applicationName", request.getStringExtra("CALLER_ID") ?: "")
        request.getStringExtra("EMAIL")?.let { fields.put("email", it) }
        // Every payment here carries the brand VISA and the same masked card number. A real
        // payment reports the card that was presented.
        order.transactions = order.transactions + ParcelableTransaction(
            UUID.randomUUID().toString(), "ext-$nsu", "Pagamento", nsu, "A$nsu", "VISA",
            "************1234", TERMINAL, amount, fields.toString(), amount
        )
        order.paidAmount += amount
        order.pendingAmount = order.amount - order.paidAmount
        app.sendBroadcast(Intent("cielo.sdk.ON_PAYMENT").putExtra("PAYMENT", order))
    }

    private fun cancel(request: Intent) {
        val order = orders.byId(request.getStringExtra("ORDER_ID"))
        val transaction = order?.transactions?.firstOrNull {
            it.cieloCode == request.getStringExtra("CIELO_CODE") && it.authCode == request.getStringExtra("AUTH_CODE")
        }
        val fields = transaction?.let { JSONObject(it.paymentFields) }
        if (order == null || transaction == null || fields!!.has("cancellationDate")) {
            app.sendBroadcast(Intent("cielo.sdk.cancel.ON_FAILED").putExtra("MESSAGE", "Transação não encontrada"))
            return
        }
        transaction.paymentFields = fields.put("cancellationDate", System.currentTimeMillis().toString()).toString()
        order.paidAmount -= transaction.amount
        order.pendingAmount = order.amount - order.paidAmount
        if (order.transactions.all { JSONObject(it.paymentFields).has("cancellationDate") }) order.status = Status.CANCELED
        app.sendBroadcast(Intent("cielo.sdk.cancel.ON_SUCCESS").putExtra("CANCELLATION", order))
    }

    /** The order service's binder: orders kept in memory, in creation order. */
    class OrderService : IRemoteOrderService.Stub() {
        private val orders = linkedMapOf<String, ParcelableOrder>()
        var refreshes = 0
            private set

        fun byId(id: String?) = orders[id]

        override fun createDraftOrder(reference: String?): ParcelableOrder {
            val order = ParcelableOrder(
                id = UUID.randomUUID().toString(), number = (orders.size + 1).toString(),
                reference = reference ?: "", status = Status.DRAFT, createdAt = Date(),
                items = emptyList(), notes = "", transactions = emptyList(), type = OrderType.PAYMENT
            )
            orders[order.id] = order
            return order
        }

        override fun update(order: ParcelableOrder?): Boolean {
            val stored = order?.let { orders[it.id] } ?: return false
            order.transactions = order.transactions.ifEmpty { stored.transactions }
            order.amount = order.items.sumOf { it.amount }
            order.paidAmount = stored.paidAmount
            order.pendingAmount = order.amount - order.paidAmount
            order.lastModificationDate = Date()
            orders[order.id] = order
            return true
        }

        override fun retrieveOrders(page: Int, pageSize: Int, startDate: String?, endDate: String?): ParcelableResultOrders {
            val all = orders.values.toList()
            val pages = if (pageSize <= 0) 0 else (all.size + pageSize - 1) / pageSize
            val results = if (pageSize <= 0) emptyList() else all.drop(page * pageSize).take(pageSize)
            return ParcelableResultOrders(results, page, all.size, pages)
        }

        /**
         * This method and the others here that throw UnsupportedOperationException do nothing in
         * this stub. The terminal's order service carries those calls out.
         */
        override fun saveTransaction(transaction: ParcelableTransaction, orderId: String?): Boolean = throw UnsupportedOperationException()

        override fun saveCancellation(original: ParcelableTransaction?, cancellation: ParcelableTransaction, orderId: String?): Boolean = throw UnsupportedOperationException()

        override fun findOrder(nsu: Long, authorizationCode: String?, terminalBrandName: String?): ParcelableOrder? =
            orders.values.firstOrNull { order ->
                order.transactions.any { it.cieloCode == nsu.toString() && it.authCode == authorizationCode }
            }

        override fun findPaymentTransaction(nsu: Long, authorizationCode: String?, terminalBrandName: String?): ParcelableTransaction? = throw UnsupportedOperationException()

        override fun findPromoTransactionInRange(initialDate: Long, finalDate: Long): List<ParcelableTransaction> = throw UnsupportedOperationException()

        override fun findOrderByTransactionDateAndAuthCode(transactionDate: String?, authorizationCode: String?): ParcelableOrder? = throw UnsupportedOperationException()

        override fun saveTransactionFromJSON(json: String?, merchantId: String?): Boolean = throw UnsupportedOperationException()

        override fun retrieveOrderById(orderId: String?): ParcelableOrder? = orders[orderId]

        override fun refreshOrdersFromServer() {
            refreshes++
        }
    }

    companion object {
        const val MERCHANT_CODE = "1234567890"
        const val LOGIC_NUMBER = "12345678-9"
        const val TERMINAL = "12345678"
        const val SERIAL = "SN-0001"

        /** The payment products of the terminal, as the products provider serves them. */
        val PRODUCTS = """[{"id":1,"code":"4","name":"CREDITO","secondaryProducts":[
            {"id":11,"code":"1","name":"A VISTA"},{"id":12,"code":"2","name":"PARCELADO LOJA"},
            {"id":13,"code":"3","name":"PARCELADO ADM"}]},
            {"id":2,"code":"8","name":"DEBITO","secondaryProducts":[{"id":21,"code":"1","name":"A VISTA"}]}]"""
    }

    abstract class OneRowProvider(private val column: String) : ContentProvider() {
        abstract fun value(): String
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?,
                           selectionArgs: Array<out String>?, sortOrder: String?): Cursor =
            MatrixCursor(arrayOf(column)).apply { addRow(arrayOf(value())) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
    }

    class MerchantProvider : OneRowProvider("MERCHANT_DATA") {
        override fun value() = """{"merchantCode":"$MERCHANT_CODE","logicNumber":"$LOGIC_NUMBER"}"""
    }

    class ProductsProvider : OneRowProvider("PRODUCTS_DATA") {
        override fun value() = PRODUCTS
    }

    class TerminalInfoProvider : OneRowProvider("SERIAL_NUMBER") {
        override fun value() = SERIAL
    }
}
