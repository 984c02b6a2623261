/*
 * A serializable order line whose total is always recomputed from quantity and unit price, with
 * the quantity adjusted in place.
 */
package cielo.orders.domain

import java.io.Serializable
import java.util.UUID

class Item(
    var sku: String,
    var name: String,
    var unitPrice: Long,
    var quantity: Int,
    var unitOfMeasure: String,
    val id: String = UUID.randomUUID().toString()
) : Serializable {

    /**
     * Int times Long gives a Long, e.g. 3 × 250 = 750.
     */
    val amount: Long
        get() = quantity * unitPrice

    @JvmOverloads
    fun increaseQuantity(i: Int = 1) {
        quantity += i
    }

    @JvmOverloads
    fun decreaseQuantity(i: Int = 1) {
        // A decrease larger than the quantity is ignored; quantity 2, decrease 3 leaves 2.
        if (quantity >= i) {
            quantity -= i
        }
    }

    var details: String = ""
    var description: String = ""
    var reference: String = ""
}
