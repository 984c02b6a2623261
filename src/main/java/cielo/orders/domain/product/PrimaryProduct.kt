/*
 * Holds a primary product and its secondary products; id defaults to -1, and code and name default
 * to empty.
 */
package cielo.orders.domain.product

import java.util.ArrayList

data class PrimaryProduct(val id: Long = -1,
                          val code: String = "",
                          val name: String = "",
                          val secondaryProducts: ArrayList<SecondaryProduct>)
