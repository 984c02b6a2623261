package cielo.sdk.order

import android.content.Context
import android.content.pm.PackageManager
import android.os.RemoteException
import cielo.orders.aidl.ParcelableOrder
import cielo.orders.domain.CancellationRequest
import cielo.orders.domain.CheckoutRequest
import cielo.orders.domain.Order
import cielo.orders.domain.ResultOrders
import cielo.orders.domain.product.PrimaryProduct
import cielo.sdk.order.cancellation.CancellationListener
import cielo.sdk.order.payment.Payment
import cielo.sdk.order.payment.PaymentCode
import cielo.sdk.order.payment.PaymentListener

/**
 * Contract for the SDK service: bind connects, unbind disconnects, and the calls in between place,
 * read, pay for and cancel orders. The docs below give amounts in cents, so 10.50 is passed as
 * 1050. Many checkoutOrder overloads differ only in which optional inputs they carry, and most of
 * those inputs are positional, so argument order must match the chosen signature exactly.
 */
interface BaseOrderManager {

    /**
     * This method initiates a connection with Cielo SDK service.
     *
     * @param context Context from current Activity.
     * @param listener An interface with service connection callbacks.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun bind(context: Context, listener: ServiceBindListener? = null)

    /**
     * This method is used to store and add an order on Cielo SDK internal database.
     *
     * @param order The order to be placed.
     * @return boolean True if the order placed with success.
     */
    fun placeOrder(order: Order): Boolean?

    /**
     * This method is used to update and store an order on Cielo SDK internal database.
     *
     * @param order The order to be updated.
     * @return boolean True if the order updated with success.
     */
    fun updateOrder(order: Order): Boolean?

    @Throws(RemoteException::class)
    fun retrieveOrderById(orderId: String): ParcelableOrder?

    /**
     * This method is used to refresh orders on Cielo SDK internal database.
     */
    @Throws(RemoteException::class)
    fun refreshOrdersFromServer()

    /**
     * This method is used to retrieve orders from internal database.
     *
     * @param page                    The page index to retrieve from internal database.
     * @param countOfOrdersToRetrieve The number of orders that is expected to return by this method.
     * @return ResultOrders
     */
    @Throws(RemoteException::class)
    fun retrieveOrders(page: Int, countOfOrdersToRetrieve: Int): ResultOrders?

    /**
     *
     * This method initialize the payment of the order passed as parameter. This method has a PaymentListener
     * that returns calls to a PaymentCallback with the order result payment information.
     *
     * @param accessKey código aleatorio utilizado para diferenciar duas transacoes de mesmo valor
     * e mesma maquina
     */
    fun checkoutOrderStore(orderId: String,
                           amount: Long,
                           installments: Int,
                           listener: PaymentListener,
                           accessKey: String
    )

    /**
     *
     * This method initialize the payment of the order passed as parameter. This method has a PaymentListener
     * that returns calls to a PaymentCallback with the order result payment information.
     */
    fun checkoutOrderStore(orderId: String,
                           amount: Long,
                           installments: Int,
                           listener: PaymentListener
                      )

    /**
     *
     * This method initialize the payment of the order passed as parameter. This method has a PaymentListener
     * that returns calls to a PaymentCallback with the order result payment information.
     */
    fun checkoutOrderStore(
        orderId: String,
        amount: Long,
        installments: Int,
        paymentFields: HashMap<String, Any>,
        listener: PaymentListener,
        accessKey: String
    )

    /**
     *
     * This method initialize the payment of the order passed as parameter. This method has a PaymentListener
     * that returns calls to a PaymentCallback with the order result payment information.
     */
    fun checkoutOrderStore(
        orderId: String,
        amount: Long,
        installments: Int,
        paymentFields: HashMap<String, Any>,
        listener: PaymentListener
    )

    /**
     *
     * This method initialize the payment of the order passed as parameter. This method has a PaymentListener that
     * returns calls to a PaymentCallback with the order result payment information.
     *
     * @param orderId  TxId Ordem criada no backend responsavel pela venda.
     * @param amount  O valor total da transacao incluindo servicos e impostos convertido para cents
     * @param paymentCode Tipo do produto primario/matriz
     * @param listener Listener responsavel pelas acoes de sucesso, erro e cancelamento da venda
     */
    fun checkoutOrder(orderId: String,
                           amount: Long,
                           paymentCode: PaymentCode,
                           listener: PaymentListener
                      )

    /**
     *
     * This method initialize the payment of the order passed as parameter. This method has a PaymentListener that
     * returns calls to a PaymentCallback with the order result payment information.
     *
     * @param orderId  TxId Ordem criada no backend responsavel pela venda.
     * @param amount  O valor total da transacao incluindo servicos e impostos convertido para cents
     * @param paymentCode Tipo do produto primario/matriz
     * @param accessKey chave de acesso para diferenciar duas transacoes de mesmo valor na mesma maquina
     * @param listener Listener responsavel pelas acoes de sucesso, erro e cancelamento da venda
     */
    fun checkoutOrder(orderId: String,
                           amount: Long,
                           paymentCode: PaymentCode,
                           listener: PaymentListener,
                           accessKey: String
                      )

    /**
     *
     * This method initialize the payment of the order passed as parameter. This method has a PaymentListener that
     * returns calls to a PaymentCallback with the order result payment information.
     *
     * @param orderId  TxId Ordem criada no backend responsavel pela venda.
     * @param amount  O valor total da transacao incluindo servicos e impostos convertido para cents
     * @param paymentCode Tipo do produto primario/matriz
     * @param paymentFields NameValuePairs do produto selecionado.
     * @param listener Listener responsavel pelas acoes de sucesso, erro e cancelamento da venda
     */
    fun checkoutOrder(orderId: String,
                           amount: Long,
                           paymentCode: PaymentCode,
                           paymentFields:HashMap<String,Any>,
                           listener: PaymentListener
                      )

    /**
     *
     * This method initialize the payment of the order passed as parameter. This method has a PaymentListener that
     * returns calls to a PaymentCallback with the order result payment information.
     *
     * @param orderId  TxId Ordem criada no backend responsavel pela venda.
     * @param amount  O valor total da transacao incluindo servicos e impostos convertido para cents
     * @param paymentCode Tipo do produto primario/matriz
     * @param paymentFields NameValuePairs do produto selecionado.
     * @param accessKey chave de acesso para diferenciar duas transacoes de mesmo valor na mesma maquina
     * @param listener Listener responsavel pela acao de sucesso, erro e cancelamento da venda
     */
    fun checkoutOrder(orderId: String,
                           amount: Long,
                           paymentCode: PaymentCode,
                           paymentFields:HashMap<String,Any>,
                           listener: PaymentListener,
                           accessKey: String
                      )

    /**
     * Takes a PaymentCode together with installments, application name and request date, but no
     * paymentFields. requestDate is a plain String, and this signature sets no format for it.
     */
    fun checkoutOrder(
        orderId: String,
        amount: Long,
        paymentCode: PaymentCode,
        installments: Int,
        applicationName: String,
        requestDate: String,
        listener: PaymentListener
    )

    /**
     * Same as the overload above, with paymentFields inserted just before the listener.
     */
    fun checkoutOrder(
        orderId: String,
        amount: Long,
        paymentCode: PaymentCode,
        installments: Int,
        applicationName: String,
        requestDate: String,
        paymentFields: HashMap<String, Any>,
        listener: PaymentListener
    )

    /**
     *
     * This method initialize the payment of the order passed as parameter. This method has a PaymentListener that
     * returns calls to a PaymentCallback with the order result payment information.
     *
     * @param request @see CheckoutRequest
     * @param listener Listener responsavel pelas acoes de sucesso, erro e cancelamento da venda
     */
    fun checkoutOrder(request: CheckoutRequest, listener: PaymentListener)



    /**
     *
     * This method initialize the payment of the order passed as parameter. This method has a PaymentListener that
     * returns calls to a PaymentCallback with the order result payment information.
     *
     * @param orderId  TxId Ordem criada no backend responsavel pela venda.
     * @param amount  O valor total da transacao incluindo servicos e impostos convertido para cents
     * @param listener Listener responsavel pelas acoes de sucesso, erro e cancelamento da venda
     */
    fun checkoutOrder(orderId: String, amount: Long, listener: PaymentListener)

    /**
     * Carries an amount and paymentFields only, with no product code and no installments.
     */
    fun checkoutOrder(orderId: String, amount: Long, paymentFields: HashMap<String, Any>, listener: PaymentListener)

    /**
     * Passes only the order id and the listener. No amount, code or fields go with this call.
     */
    fun checkoutOrder(orderId: String, listener: PaymentListener)

    //adm
    fun checkoutOrderAdm(
        orderId: String,
        amount: Long,
        installments: Int,
        listener: PaymentListener
    )

    /**
     * Here, as in the Bnk and Store overloads, accessKey comes after the listener, while
     * cancelOrder puts it before the listener. The docs describe accessKey as the way to tell
     * apart two transactions of the same value on the same machine.
     */
    fun checkoutOrderAdm(
        orderId: String,
        amount: Long,
        installments: Int,
        listener: PaymentListener,
        accessKey: String
    )

    /**
     * paymentFields is typed HashMap<String, Any>. A read-only result of mapOf does not fit, while
     * hashMapOf and mutableMapOf do.
     */
    fun checkoutOrderAdm(
        orderId: String,
        amount: Long,
        installments: Int,
        paymentFields: HashMap<String, Any>,
        listener: PaymentListener
    )

    /**
     * Takes both paymentFields and accessKey, with accessKey last.
     */
    fun checkoutOrderAdm(
        orderId: String,
        amount: Long,
        installments: Int,
        paymentFields: HashMap<String, Any>,
        listener: PaymentListener,
        accessKey: String
    )

    // bnk
    fun checkoutOrderBnk(
        orderId: String,
        amount: Long,
        installments: Int,
        listener: PaymentListener
    )

    /**
     * The Bnk overloads mirror the Adm ones one for one, and only the method name differs.
     */
    fun checkoutOrderBnk(
        orderId: String,
        amount: Long,
        installments: Int,
        listener: PaymentListener,
        accessKey: String
    )

    /**
     * Like the Adm form, paymentFields goes before the listener.
     */
    fun checkoutOrderBnk(
        orderId: String,
        amount: Long,
        installments: Int,
        paymentFields: HashMap<String, Any>,
        listener: PaymentListener
    )

    /**
     * Takes both paymentFields and accessKey, with accessKey placed after the listener.
     */
    fun checkoutOrderBnk(
        orderId: String,
        amount: Long,
        installments: Int,
        paymentFields: HashMap<String, Any>,
        listener: PaymentListener,
        accessKey: String
    )

    /**
     *
     * @param orderId  TxId Ordem criada no backend responsavel pela venda.
     * @param amount  O valor total da transacao incluindo servicos e impostos convertido para cents
     * @param primaryCode Tipo do cielo primario/matriz
     * @param secondaryCode Tipo do cielo secundario/cartao
     * @param listener Listener responsavel pelas acoes de sucesso, erro e cancelamento da venda
     */

    fun checkoutOrder(
        orderId: String,
        amount: Long,
        primaryCode: String,
        secondaryCode: String,
        listener: PaymentListener,
    )

    /**
     *
     * @param orderId  TxId Ordem criada no backend responsavel pela venda.
     * @param amount  O valor total da transacao incluindo servicos e impostos convertido para cents
     * @param primaryCode Tipo do cielo primario/matriz
     * @param secondaryCode Tipo do cielo secundario/cartao
     * @param installments Numero de parcelas
     * @param listener Listener responsavel pelas acoes de sucesso, erro e cancelamento da venda
     */

    fun checkoutOrder(
        orderId: String,
        amount: Long,
        primaryCode: String,
        secondaryCode: String,
        installments: Int,
        paymentFields: HashMap<String, Any>,
        listener: PaymentListener,
    )

    /**
     *
     * @param orderId  TxId Ordem criada no backend responsavel pela venda.
     * @param amount  O valor total da transacao incluindo servicos e impostos convertido para cents
     * @param primaryCode Tipo do cielo primario/matriz
     * @param secondaryCode Tipo do cielo secundario/cartao
     * @param listener Listener responsavel pelas acoes de sucesso, erro e cancelamento da venda
     */

    fun checkoutOrder(
        orderId: String, amount: Long,
        primaryCode: String,
        secondaryCode: String,
        paymentFields:HashMap<String, Any>,
        listener: PaymentListener
    )



    /**
     *
     * @param orderId  TxId Ordem criada no backend responsavel pela venda.
     * @param amount  O valor total da transacao incluindo servicos e impostos convertido para cents
     * @param primaryCode Tipo do cielo primario/matriz
     * @param secondaryCode Tipo do cielo secundario/cartao
     * @param installments Numero de parcelas
     * @param listener Listener responsavel pelas acoes de sucesso, erro e cancelamento da venda
     */

    fun checkoutOrder(
        orderId: String, amount: Long,
        primaryCode: String,
        secondaryCode: String,
        installments: Int,
        listener: PaymentListener
    )

    /**
     * primaryCode and secondaryCode are both Strings, so swapping them still compiles. Naming the
     * arguments at the call site guards against this.
     */
    fun checkoutOrder(
        orderId: String, amount: Long,
        primaryCode: String,
        secondaryCode: String,
        installments: Int,
        applicationName: String,
        listener: PaymentListener
    )

    /**
     *
     * @param orderId  TxId Ordem criada no backend responsavel pela venda.
     * @param amount  O valor total da transacao incluindo servicos e impostos convertido para cents
     * @param primaryCode Tipo do cielo primario/matriz
     * @param secondaryCode Tipo do cielo secundario/cartao
     * @param listener Listener responsavel pelas acoes de sucesso, erro e cancelamento da venda
     */
    fun checkoutOrder(
        orderId: String, amount: Long,
        primaryCode: String,
        secondaryCode: String,
        installments: Int,
        applicationName: String,
        paymentFields:HashMap<String, Any>,
        listener: PaymentListener,
    )

    /**
     *
     * @param orderId  TxId Ordem criada no backend responsavel pela venda.
     * @param amount  O valor total da transacao incluindo servicos e impostos convertido para cents
     * @param primaryCode Tipo do cielo primario/matriz
     * @param secondaryCode Tipo do cielo secundario/cartao
     * @param listener Listener responsavel pelas acoes de sucesso, erro e cancelamento da venda
     */

    fun checkoutOrder(
        orderId: String, amount: Long,
        primaryCode: String,
        secondaryCode: String,
        installments: Int,
        applicationName: String,
        requestDate: String,
        listener: PaymentListener,
    )

    /**
     *
     * @param orderId  TxId Ordem criada no backend responsavel pela venda.
     * @param amount  O valor total da transacao incluindo servicos e impostos convertido para cents
     * @param primaryCode Tipo do cielo primario/matriz
     * @param secondaryCode Tipo do cielo secundario/cartao
     * @param listener Listener responsavel pelas acoes de sucesso, erro e cancelamento da venda
     */

    fun checkoutOrder(
        orderId: String, amount: Long,
        primaryCode: String,
        secondaryCode: String,
        installments: Int,
        applicationName: String,
        requestDate: String,
        paymentFields:HashMap<String, Any>,
        listener: PaymentListener,
    )

    /**
     * This method is used to cancel a payment operation. The CancellationRequest should be populated with
     * the data of the payment that should be canceled.
     *
     * @param request An object that contains payment cancellation data.
     * @param listener A listener to be invoked when the cancellation request is finished.
     */
    fun cancelOrder(
        request: CancellationRequest,
        listener: CancellationListener
    )

    /**
     * Cancels by paymentId with an explicit amount. Unlike cancelOrder(request, listener), it also
     * takes a Context.
     */
    fun cancelOrder(context: Context, paymentId: String, payment: Payment, amount: Long, listener: CancellationListener)

    /**
     * accessKey sits before the listener here, which is the reverse of the checkout overloads.
     */
    fun cancelOrder(context: Context, paymentId: String, payment: Payment, amount: Long, accessKey: String?, listener: CancellationListener)

    /**
     * Omits the amount, so only paymentId and the Payment describe what to cancel.
     */
    fun cancelOrder(context: Context, paymentId: String, payment: Payment, listener: CancellationListener)

    /**
     * orderId is a Long here, while every other call takes order ids as a String. The lookup also
     * needs merchantCode and externalId.
     */
    @Throws(RemoteException::class)
    fun findOrder(orderId: Long, merchantCode: String, externalId: String): ParcelableOrder?

    fun retrievePaymentType(caller: Context): List<PrimaryProduct>

    /**
     * This method disconnects and unbinds Cielo SDK service.
     */
    fun unbind()

    /**
     * Omitting orderName uses "Pedido Externo", but because the type is nullable, an explicit null
     * bypasses that default. Java callers get no overload for the default and must pass a value.
     */
    @Throws(RemoteException::class)
    fun createDraftOrder(orderName: String? = "Pedido Externo"): Order?

}
