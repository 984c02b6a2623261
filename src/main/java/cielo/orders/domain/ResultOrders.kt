package cielo.orders.domain

import cielo.orders.aidl.ParcelableResultOrders

/**
 * Classe de Pedidos
 *
 * Esta classe representa uma página de pedidos requisitados.
 */
class ResultOrders(resultOrders: ParcelableResultOrders) {
    val currentPage: Int = resultOrders.currentPage
    val totalItems: Int = resultOrders.totalItems
    val totalPages: Int = resultOrders.totalPages
    val results: MutableList<Order> = mutableListOf()

    /**
     * Each parcelable result becomes an Order. The page counters are copied as received, without
     * checks.
     */
    init {
        for (order in resultOrders.results) {
            results.add(Order(order))
        }
    }
}
