/*
 * Holds a secondary product's id, code and name as immutable values.
 */
package cielo.orders.domain.product

data class SecondaryProduct(val id: Long, val code: String, val name: String)
