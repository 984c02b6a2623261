/*
 * Flattens a ParcelableTransaction into a serializable value object. Identity, card and amount
 * fields are copied directly. Product codes, application name, request date, merchant code and
 * installments are read out of the transaction's paymentFields JSON string. When that string is
 * empty, those fields and discountedAmount get fixed defaults instead.
 */
package cielo.sdk.order.payment

import cielo.orders.aidl.ParcelableTransaction
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject
import java.io.Serializable

class Payment(parcelableTransaction: ParcelableTransaction) : Serializable {
    val id: String
    val externalId: String
    val description: String
    val cieloCode: String
    val authCode: String
    val brand: String
    val mask: String
    val terminal: String
    val amount: Long
    val paymentFields: HashMap<String, String>
    val discountedAmount: Long
    val primaryCode: String
    val secondaryCode: String
    val applicationName: String
    val requestDate: String
    val merchantCode: String
    val installments: Long
    val accessKey: String

    init {
        id = parcelableTransaction.id
        externalId = parcelableTransaction.externalId
        description = parcelableTransaction.description
        cieloCode = parcelableTransaction.cieloCode
        authCode = parcelableTransaction.authCode
        brand = parcelableTransaction.brand
        mask = parcelableTransaction.mask
        terminal = parcelableTransaction.terminal
        amount = parcelableTransaction.amount
        // The anonymous TypeToken subclass keeps the generic HashMap<String, String> type at
        // runtime so Gson can build that map type.
        val type = object : TypeToken<HashMap<String, String>>() {}.type
        // The same JSON string is parsed twice: Gson yields the whole map for paymentFields, while
        // JSONObject is used for the keyed lookups below.
        if (parcelableTransaction.paymentFields.isNotEmpty()){
            paymentFields = Gson().fromJson(
                parcelableTransaction.paymentFields,
                type
            )
            // discountedAmount is copied from the transaction only in this branch; otherwise it is
            // set to 0.
            this.discountedAmount = parcelableTransaction.discountedAmount
            val jsonObject = JSONObject(parcelableTransaction.paymentFields)
            this.primaryCode = if(jsonObject.has("primaryProductCode")) jsonObject.getString("primaryProductCode") else ""
            this.secondaryCode = if(jsonObject.has("secondaryProductCode")) jsonObject.getString("secondaryProductCode") else ""
            this.applicationName = if(jsonObject.has("applicationName")) jsonObject.getString("applicationName") else ""
            this.requestDate = if(jsonObject.has("requestDate")) jsonObject.getString("requestDate") else ""
            this.merchantCode = if(jsonObject.has("merchantCode")) jsonObject.getString("merchantCode") else ""
            // Installments differ by branch: non-empty fields lacking numberOfQuotas give 0, while
            // an empty paymentFields string gives 1.
            this.installments = if(jsonObject.has("numberOfQuotas")) jsonObject.getLong("numberOfQuotas") else 0
        }else {
            this.installments = 1
            this.primaryCode = ""
            this.secondaryCode = ""
            this.applicationName = ""
            this.requestDate = ""
            this.merchantCode = ""
            this.discountedAmount = 0L
            paymentFields = HashMap()
        }
        // A null accessKey becomes an empty string so the property stays non-null.
        this.accessKey = parcelableTransaction.accessKey ?: ""
    }
}
