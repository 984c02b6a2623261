/*
 * Runs the order manager end to end against a terminal app registered in the Robolectric package
 * manager and a local credential server. Binding first checks the credentials with the server
 * whose base URL is set in a system property, then connects to the terminal's order service.
 * Orders, checkouts and cancellations are then sent to that service. The terminal app answers
 * queued requests only when a test calls answer, and the main looper is then drained so listener
 * callbacks run. Events, payments and errors go into lists that each test checks in order.
 */
package cielo.sdk.order

import android.app.Application
import android.os.Looper
import cielo.launcher.CredentialServer
import cielo.launcher.TerminalAppStandIn
import cielo.orders.domain.CancellationRequest
import cielo.orders.domain.CheckoutRequest
import cielo.orders.domain.Credentials
import cielo.orders.domain.Order
import cielo.orders.domain.Status
import cielo.sdk.order.cancellation.CancellationListener
import cielo.sdk.order.payment.PaymentCode
import cielo.sdk.order.payment.PaymentError
import cielo.sdk.order.payment.PaymentListener
import cielo.sdk.order.payment.PaymentMethod
import cielo.sdk.order.utils.getPaymentCodes
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OrderManagerTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * A new server is created for each test and closed in tearDown.
     */
    private val server = CredentialServer()
    private val events = mutableListOf<String>()
    private val payments = mutableListOf<Order>()
    private val errors = mutableListOf<String>()

    private val bindListener = object : ServiceBindListener {
        override fun onServiceBound() { events += "bound" }
        override fun onServiceBoundError(throwable: Throwable) { events += "error: ${throwable.message}" }
        override fun onServiceUnbound() { events += "unbound" }
    }

    private val paymentListener = object : PaymentListener {
        override fun onStart() { events += "start" }
        override fun onPayment(order: Order) { payments += order }
        override fun onCancel() { events += "cancel" }
        override fun onError(paymentError: PaymentError) { errors += paymentError.description }
    }

    @Before
    fun setUp() {
        // Points the manager at the local credential server; this must happen before any manager
        // binds.
        System.setProperty("cielo.sdk.order.baseUrl", server.baseUrl)
    }

    @After
    fun tearDown() = server.close()

    /**
     * Idles the main looper up to 200 times with 25 ms sleeps in between, about five seconds in
     * all, and returns as soon as the condition holds. The sleep lets work that the main looper
     * does not drive make progress. On timeout it returns silently, so a failed bind shows up in
     * the events assertion.
     */
    private fun idleUntil(done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(25)
        }
    }

    /**
     * The terminal app must be installed before the manager is built, and the helper waits until
     * the bind listener has reported either success or an error.
     */
    private fun connected(terminal: TerminalAppStandIn, token: String = "token-1"): OrderManager {
        terminal.install()
        val manager = OrderManager(Credentials("client-1", token), app)
        manager.bind(app, bindListener)
        idleUntil { events.isNotEmpty() }
        return manager
    }

    /**
     * The terminal app answers its pending requests first, and idling the main looper then
     * delivers the resulting callbacks.
     */
    private fun answer(terminal: TerminalAppStandIn) {
        terminal.answerRequests()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun bindValidatesTheCredentialsThenConnectsAndUnbinds() {
        val manager = connected(TerminalAppStandIn(app))
        assertEquals(listOf("bound"), events)
        manager.unbind()
        assertEquals(listOf("bound", "unbound"), events)
    }

    @Test
    fun badCredentialsReachTheErrorCallback() {
        // A blank token fails the credential check, and the error message reaches
        // onServiceBoundError.
        connected(TerminalAppStandIn(app), token = " ")
        assertEquals(listOf("error: Make sure you have the right credentials and the INTERNET permission"), events)
    }

    @Test
    fun implementationFollowsTheTerminalAppsVersion() {
        TerminalAppStandIn(app).install(versionCode = 41)
        val tooOld = OrderManager(Credentials("c", "t"), app)
        // The version code is stored statically, so it reflects the most recently built manager.
        // With version 41, draft creation returns null and no payment types are returned.
        assertEquals(41, OrderManager.versionCode)
        assertNull(tooOld.createDraftOrder("x"))
        assertTrue(tooOld.retrievePaymentType(app).isEmpty())

        shadowOf(app.packageManager).removePackage("cielo.launcher")
        TerminalAppStandIn(app).install(packageName = "br.com.cielosmart.orderservice", versionCode = 5)
        OrderManager(Credentials("c", "t"), app)
        // When the order-service package replaces the launcher package, the stored version is this
        // fixed value rather than the installed package's version 5.
        assertEquals(1310300, OrderManager.versionCode)
    }

    @Test
    fun ordersAreCreatedPlacedAndReadBackFromTheOrderService() {
        val terminal = TerminalAppStandIn(app)
        val manager = connected(terminal)
        val order = manager.createDraftOrder("Mesa 4")!!
        order.addItem("SKU-1", "Café", 450, 2, "UN")
        order.addItem("SKU-2", "Pão", 300, 1, "UN")
        assertEquals(true, manager.placeOrder(order))
        val draft = manager.createDraftOrder("Mesa 5")!!
        assertEquals("token-1", manager.retrieveOrderById(draft.id)!!.secretAccessKey)

        val stored = manager.retrieveOrderById(order.id)!!
        assertEquals(Status.ENTERED, stored.status)
        // The stored amount is 450 times 2 plus 300, which is 1200.
        assertEquals(1200L, stored.amount)
        assertEquals("Mesa 4", stored.reference)
        assertEquals(2, stored.items.size)

        // Page 0 of size 1 over the two orders created gives two pages, and the first page holds
        // the order created first.
        val page = manager.retrieveOrders(0, 1)!!
        assertEquals(2, page.totalItems)
        assertEquals(2, page.totalPages)
        assertEquals(order.id, page.results.single().id)

        manager.refreshOrdersFromServer()
        // Refreshing from the server is passed to the terminal's order service once.
        assertEquals(1, terminal.orders.refreshes)
    }

    @Test
    fun checkoutPaysTheOrderAndTheAnswerReachesThePaymentListener() {
        val terminal = TerminalAppStandIn(app)
        val manager = connected(terminal)
        val order = manager.createDraftOrder("Mesa 7")!!
        order.addItem("SKU-1", "Almoço", 3000, 1, "UN")
        manager.placeOrder(order)

        // Two partial payments of 1000 and 2000 cover the 3000 order, so nothing is pending
        // afterwards.
        manager.checkoutOrder(order.id, 1000, paymentListener)
        answer(terminal)
        manager.checkoutOrder(CheckoutRequest.Builder().orderId(order.id).amount(2000)
            .paymentCode(PaymentCode.CREDITO_PARCELADO_ADM).installments(3).build(), paymentListener)
        answer(terminal)

        // The first event is the bind, so dropping it leaves one start per checkout.
        assertEquals(listOf("start", "start"), events.drop(1))
        val paid = payments.last()
        assertEquals(3000L, paid.paidAmount())
        assertEquals(0L, paid.pendingAmount())
        val second = paid.payments.single { it.amount == 2000L }
        // The installment payment code resolves to product codes 4 and 3, with three installments.
        assertEquals("4", second.primaryCode)
        assertEquals("3", second.secondaryCode)
        assertEquals(3L, second.installments)
        // the access key goes on the latest transaction
        assertEquals("client-1", paid.payments.maxByOrNull { it.requestDate.toLong() }!!.accessKey)
        // The order can be found again from the payment's NSU, authorization code and cielo code.
        assertEquals(order.id, manager.findOrder(second.cieloCode.toLong(), second.authCode, second.cieloCode)!!.id)

        // Checkout of an unknown order ends in onError with the service's not-found message.
        manager.checkoutOrder("no-such-order", 500, paymentListener)
        answer(terminal)
        assertEquals(listOf("Pedido não encontrado"), errors)
    }

    @Test
    fun cancellationReachesTheCancellationListener() {
        val terminal = TerminalAppStandIn(app)
        val manager = connected(terminal)
        val order = manager.createDraftOrder("Mesa 9")!!
        order.addItem("SKU-1", "Jantar", 5000, 1, "UN")
        manager.placeOrder(order)
        // Checkout without an amount produces a single payment for the order.
        manager.checkoutOrder(order.id, paymentListener)
        answer(terminal)
        val payment = payments.single().payments.single()

        val cancelled = mutableListOf<Order>()
        val cancelErrors = mutableListOf<String>()
        val listener = object : CancellationListener {
            override fun onSuccess(order: Order) { cancelled += order }
            override fun onCancel() {}
            override fun onError(error: PaymentError) { cancelErrors += error.description }
        }
        manager.cancelOrder(app, order.id, payment, listener)
        answer(terminal)
        assertEquals(Status.CANCELED, cancelled.single().status)

        // Cancelling the already cancelled payment again, this time through a request, ends in
        // onError with transaction not found.
        manager.cancelOrder(CancellationRequest.Builder().orderId(order.id).cieloCode(payment.cieloCode)
            .authCode(payment.authCode).value(5000).build(), listener)
        answer(terminal)
        assertEquals(listOf("Transação não encontrada"), cancelErrors)
    }

    @Test
    fun paymentCodesResolveAgainstTheTerminalsProducts() {
        TerminalAppStandIn(app).install()
        val manager = OrderManager(Credentials("c", "t"), app)
        // Payment types and codes come from the products the installed terminal reports.
        assertEquals(listOf("CREDITO", "DEBITO"), manager.retrievePaymentType(app).map { it.name })
        assertEquals(PaymentMethod("4", "2"), getPaymentCodes(app, PaymentCode.CREDITO_PARCELADO_LOJA))
        try {
            // A product the terminal lacks throws NoSuchElementException, with the library's own
            // string resource as the message.
            getPaymentCodes(app, PaymentCode.CREDITO_PARCELADO_BNCO)
            throw AssertionError("a product the terminal lacks was resolved")
        } catch (e: NoSuchElementException) {
            assertEquals(app.getString(cielo.sdk.ordermanager.R.string.payment_method_exception), e.message)
        }
    }
}
