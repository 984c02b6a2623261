/*
 * Models an order rebuilt from a ParcelableOrder, holding its items, payments and a status that
 * decides which edits and transitions are allowed. Each transition method asks the current Status
 * whether the move is allowed and only then calls changeStatus. Of the item edits, only addItem
 * recomputes price, through updateAmount. paidAmount() and pendingAmount() are recomputed from
 * payments on every call.
 */
package cielo.orders.domain

import cielo.orders.aidl.ParcelableOrder
import cielo.sdk.order.payment.Payment
import java.io.Serializable
import java.security.InvalidParameterException
import java.util.Date

/**
 * Classe de Pedido
 *
 * Esta classe representa um pedido.
 */
class Order : Serializable {

    var id: String = ""
        private set
    var paidAmount: Long = 0
        private set
    var pendingAmount: Long = 0
        private set
    var price: Long = 0
        private set
    var reference: String = ""
    var number: String = ""
    var notes: String = ""
    var status: Status
        private set
    var createdAt: Date
        private set
    var updatedAt: Date
    var items: MutableList<Item>
        private set
    var releaseDate: Date? = null
        private set

    var type: OrderType
        private set

    var payments: MutableList<Payment>
        private set

    constructor(parcelabelOrder: ParcelableOrder) {
        id = parcelabelOrder.id
        price = parcelabelOrder.amount
        reference = parcelabelOrder.reference
        paidAmount = parcelabelOrder.paidAmount
        pendingAmount = parcelabelOrder.pendingAmount
        number = parcelabelOrder.number
        notes = parcelabelOrder.notes
        status = parcelabelOrder.status
        // Missing timestamps fall back to the current time, and a missing type falls back to
        // PAYMENT.
        createdAt = parcelabelOrder.createdAt ?: Date()
        updatedAt = parcelabelOrder.lastModificationDate ?: Date()
        items = mutableListOf()
        releaseDate = null
        type = parcelabelOrder.type ?: OrderType.PAYMENT
        for (i in parcelabelOrder.items) {
            // Items are copied with their existing ids, while addItem builds items without passing
            // an id.
            this.items.add(Item(i.sku, i.name, i.unitPrice, i.quantity, i.unitOfMeasure, i.id))
        }
        payments = mutableListOf()
        for (t in parcelabelOrder.transactions) {
            this.payments.add(Payment(t))
        }
    }

    /**
     * Always returns true, so in the "allowX() && changeStatus(...)" chains the status changes
     * only when the check passes, and the chain's result equals the check.
     */
    private fun changeStatus(status: Status): Boolean {
        this.status = status
        return true
    }

    /**
     * Returns the item with this id.
     */
    private fun findItemById(itemId: String): Item? {
        for (item in items) {
            if (item.id == itemId)
                return item
        }
        return null
    }

    fun addItem(
        sku: String,
        name: String,
        unitPrice: Long,
        quantity: Int,
        unitOfMeasure: String
    ): Item? {

        // A status that forbids editing yields null without checking the SKU; an empty SKU under
        // an editable status throws instead.
        if (status.allowItemEdition()) {

            if (sku.isNotEmpty()) {
                val item = Item(sku, name, unitPrice, quantity, unitOfMeasure)
                items.add(item)
                updateAmount()
                return item
            } else {
                throw InvalidParameterException("Parâmetro SKU Não pode estar vazio ou nulo.")
            }

        } else
            return null

    }

    fun cancel(): Boolean {
        return status.allowCancellation() &&
                changeStatus(Status.CANCELED)
    }

    fun close(): Boolean {
        return status.allowClosing() &&
                changeStatus(Status.CLOSED)
    }

    /**
     * This path does not check the status.
     */
    fun decreaseQuantity(itemId: String): Item? {

        val item = findItemById(itemId)

        item?.decreaseQuantity()

        // An unknown id counts as quantity 0, so it returns null too. An item whose quantity falls
        // below 1 is removed and null is returned. For example, quantity 1 decreased to 0 removes
        // it.
        if (item?.quantity ?: 0 < 1) {
            item?.let { items.remove(it) }
            return null
        }
        return item
    }

    fun increaseQuantity(itemId: String): Item? {
        return if (status.allowItemEdition()) {
            val item = findItemById(itemId)
            item?.increaseQuantity()
            item
        } else
            null
    }

    fun markAsApproved(): Boolean {
        return status.allowApproval() &&
                changeStatus(Status.APPROVED)
    }

    fun markAsPaid(): Boolean {
        return status.allowMarkAsPaid() &&
                changeStatus(Status.PAID)
    }

    fun markAsRejected(): Boolean {
        return status.allowRejection() &&
                changeStatus(Status.REJECTED)
    }

    // Valor Pago
    fun paidAmount(): Long {
        // Sums the payment amounts and overwrites the cached paidAmount field with the result.
        paidAmount = payments.map { it.amount }.sum()
        return paidAmount
    }

    // Valor Pendente
    fun pendingAmount(): Long {
        // The local variable shadows the field, which this method leaves unchanged. Overpayment
        // clamps to 0: a price of 1000 with 1200 paid returns 0.
        val pendingAmount = (price - paidAmount())
        if (pendingAmount <= 0)
            return 0

        return pendingAmount
    }

    fun place(): Boolean {
        // Already ENTERED returns true without consulting allowEntering, so repeated calls
        // succeed.
        return status == Status.ENTERED ||
                (status.allowEntering() && changeStatus(Status.ENTERED))
    }

    fun reenter(): Boolean {
        return status.allowReEntering() &&
                changeStatus(Status.RE_ENTERED)
    }

    fun removeAllItems(): Boolean {
        // Clearing items here leaves price at its previous value until updateAmount runs.
        if (status.allowItemEdition()) {
            items.clear()
            return true
        }
        return false
    }

    fun removeItem(itemId: String): Boolean {

        // Unlike removeAllItems, this path does not consult the status.
        val item: Item? = findItemById(itemId)

        if (item != null) {
            items.remove(item)
            return true
        }

        return false
    }

    fun updateAmount() {
        // Price is the sum of the item amounts. An empty list gives 0.
        price = items.map { it.amount }.sum()
    }

}
