/*
 * Converts order domain objects into their parcelable forms for sending to a remote order service.
 * The order conversion calls the item and payment conversions for each nested element, and the
 * caller's credentials are copied onto the parcelable order.
 */
package cielo.sdk.order.utils

import cielo.orders.aidl.ParcelableItem
import cielo.orders.aidl.ParcelableOrder
import cielo.orders.aidl.ParcelableTransaction
import cielo.orders.domain.Credentials
import cielo.orders.domain.Item
import cielo.orders.domain.Order
import cielo.sdk.order.payment.Payment
import com.google.gson.Gson

/**
 * Null credentials leave both clientID and accessToken null in the result. Items and payments keep
 * their list order.
 */
fun Order.toParcelable(credentials: Credentials?) = ParcelableOrder(
        id,
        number,
        reference,
        status,
        credentials?.clientID,
        credentials?.accessToken,
        createdAt,
        releaseDate,
        updatedAt,
        items.map(Item::toParcelable),
        notes,
        payments.map(Payment::toParcelable),
        price,
        pendingAmount,
        paidAmount,
        type
)

fun Item.toParcelable() = ParcelableItem(
        id,
        sku,
        name,
        description,
        unitPrice,
        amount,
        quantity,
        unitOfMeasure,
        details,
        reference
)

/**
 * Payment fields are serialized to a JSON string with Gson, so the receiving side must parse that
 * text back.
 */
fun Payment.toParcelable(): ParcelableTransaction = ParcelableTransaction(
    id = this.id,
    externalId = this.externalId,
    description = this.description,
    cieloCode = this.cieloCode,
    authCode = this.authCode,
    brand = this.brand,
    mask = this.mask,
    terminal = this.terminal,
    amount = this.amount,
    paymentFields = Gson().toJson(this.paymentFields),
    discountedAmount = this.discountedAmount,
    accessKey = this.accessKey
)
