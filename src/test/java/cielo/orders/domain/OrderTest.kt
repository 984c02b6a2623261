/*
 * Exercises the order domain model directly, with no Android or service calls: item quantities and
 * amounts, status transitions, payment data read from transaction JSON, and the request builders.
 * Each test starts from an order built from a parcelable with no items. Amounts are integers, such
 * as 450 for one unit.
 */
package cielo.orders.domain

import cielo.orders.aidl.ParcelableOrder
import cielo.orders.aidl.ParcelableTransaction
import cielo.sdk.order.cancellation.CanceledPayment
import cielo.sdk.order.payment.Payment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.security.InvalidParameterException

class OrderTest {

    /**
     * Builds a draft order with no items and zero amount by default; tests pass another status or
     * transactions when they need them.
     */
    private fun order(status: Status = Status.DRAFT, transactions: List<ParcelableTransaction> = emptyList()) = Order(
        ParcelableOrder(id = "o1", number = "1", reference = "Mesa 1", status = status, items = emptyList(),
            notes = "", transactions = transactions, amount = 0, type = null)
    )

    @Test
    fun itemsQuantitiesAndAmounts() {
        val order = order()
        val coffee = order.addItem("SKU-1", "Café", 450, 2, "UN")!!
        order.addItem("SKU-2", "Pão", 300, 1, "UN")
        // The price sums unit price times quantity: 450 times 2 plus 300 times 1 gives 1200.
        assertEquals(1200L, order.price)
        assertEquals(OrderType.PAYMENT, order.type)

        // Raising the coffee quantity from 2 to 3 updates the item's amount to 450 times 3, which
        // is 1350.
        assertEquals(3, order.increaseQuantity(coffee.id)!!.quantity)
        assertEquals(1350L, coffee.amount)
        order.decreaseQuantity(coffee.id)
        order.decreaseQuantity(coffee.id)
        // Lowering the quantity from 1 returns null and removes the item, which leaves only the
        // bread.
        assertNull(order.decreaseQuantity(coffee.id))
        assertEquals(listOf("SKU-2"), order.items.map { it.sku })
        val bread = order.items.single()
        // Lowering by more than the current quantity leaves the item unchanged: the quantity stays
        // 1 and the amount stays 300.
        bread.decreaseQuantity(2)
        assertEquals(1, bread.quantity)
        assertEquals(300L, bread.amount)
        assertTrue(order.removeItem(order.items.single().id))
        try {
            // An empty sku is refused with InvalidParameterException.
            order.addItem("", "x", 1, 1, "UN")
            throw AssertionError("an empty sku was accepted")
        } catch (expected: InvalidParameterException) {
        }
    }

    @Test
    fun statusTransitionsFollowTheRules() {
        val order = order()
        // A draft cannot be closed, and once placed it no longer accepts items until reenter puts
        // it back.
        assertFalse(order.close())
        assertTrue(order.place())
        assertNull(order.addItem("SKU-1", "x", 1, 1, "UN"))
        assertTrue(order.reenter())
        assertTrue(order.place())
        assertTrue(order.markAsPaid())
        // A paid order cannot be cancelled, but it can be closed, and a closed order cannot be
        // reentered.
        assertFalse(order.cancel())
        assertTrue(order.close())
        assertFalse(order.reenter())
        val rejected = order(Status.ENTERED)
        // Once rejected, an entered order cannot then be approved.
        assertTrue(rejected.markAsRejected())
        assertFalse(rejected.markAsApproved())
    }

    @Test
    fun paymentsAndCancellationsAreReadFromTheirJson() {
        // The JSON supplies the product codes and installment count. The last argument, 1400, is
        // the discounted amount, while 1500 is the amount that paidAmount sums.
        val transaction = ParcelableTransaction("t1", "e1", "Pagamento", "1001", "A1001", "VISA", "****1234", "T1",
            1500, """{"primaryProductCode":"4","secondaryProductCode":"3","numberOfQuotas":"3","requestDate":"42"}""", 1400)
        val order = order(Status.ENTERED, listOf(transaction))
        val payment = order.payments.single()
        assertEquals("4", payment.primaryCode)
        assertEquals(3L, payment.installments)
        assertEquals(1400L, payment.discountedAmount)
        assertEquals(1500L, order.paidAmount())
        // Without payment JSON the installment count defaults to 1.
        assertEquals(1L, Payment(ParcelableTransaction("t2", "", "", "", "", "", "", "", 10)).installments)

        // Cancellation fields are read from Portuguese keys: nsu becomes cieloCode, valor becomes
        // value, and the absent merchant code reads as an empty string.
        val canceled = CanceledPayment("""{"nsu":"1001","codAutorizacao":"A1001","valor":"1500"}""")
        assertEquals("1001", canceled.cieloCode)
        assertEquals("1500", canceled.value)
        assertEquals("", canceled.merchantCode)
    }

    @Test
    fun requestsNeedAnOrderId() {
        assertEquals(3, CheckoutRequest.Builder().orderId("o1").installments(3).build().installments)
        // A cancellation request builds with a null order id, but a checkout request without one
        // throws.
        assertNull(CancellationRequest.Builder().build().orderId)
        try {
            CheckoutRequest.Builder().amount(100).build()
            throw AssertionError("a checkout without order id was built")
        } catch (expected: InvalidParameterException) {
        }
    }
}
