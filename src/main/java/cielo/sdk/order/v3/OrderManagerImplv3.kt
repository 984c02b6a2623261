/*
 * Retrieves pages of orders from the remote service using the stored credentials.
 */
package cielo.sdk.order.v3

import android.content.Context
import android.os.RemoteException
import cielo.orders.domain.Credentials
import cielo.orders.domain.ResultOrders
import cielo.sdk.order.v2.OrderManagerImplv2

open class OrderManagerImplv3 : OrderManagerImplv2 {
    constructor(credentials: Credentials, context: Context) : super(credentials, context)

    @Throws(RemoteException::class)
    override fun retrieveOrders(page: Int, size: Int): ResultOrders? {
        // Returns null when no remote service is bound or the call yields null. Otherwise the raw
        // result is wrapped in ResultOrders.
        val orders = remoteOrderService?.retrieveOrders(
            page,
            size,
            credentials.clientID,
            credentials.accessToken
        )

        return orders?.let(::ResultOrders)
    }

}
