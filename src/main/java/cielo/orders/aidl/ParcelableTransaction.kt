/*
 * Carries one transaction's fields through an Android Parcel so it can cross process boundaries.
 * writeToParcel writes eight strings, a long, a string, a long, then the nullable accessKey. The
 * Parcel constructor reads them back in that same order, and CREATOR calls that constructor. Any
 * change to field order or types must be made on both sides, or later fields are read from the
 * wrong positions.
 */
package cielo.orders.aidl

import android.os.Parcel
import android.os.Parcelable

class ParcelableTransaction(
    var id: String,
    var externalId: String,
    var description: String,
    var cieloCode: String,
    var authCode: String,
    var brand: String,
    var mask: String,
    var terminal: String,
    var amount: Long = 0L,
    var paymentFields: String = "",
    var discountedAmount: Long = 0,
    var accessKey: String? = null
) : Parcelable {
    /**
     * Each readString()!! throws if a null string was written; only accessKey, read last, may come
     * back null.
     */
    constructor(source: Parcel) : this(
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readLong(),
            source.readString()!!,
            source.readLong(),
            source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        // A null destination writes nothing.
        dest?.run {
            writeString(id)
            writeString(externalId)
            writeString(description)
            writeString(cieloCode)
            writeString(authCode)
            writeString(brand)
            writeString(mask)
            writeString(terminal)
            writeLong(amount)
            writeString(paymentFields)
            writeLong(discountedAmount)
            writeString(accessKey)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ParcelableTransaction> = object : Parcelable.Creator<ParcelableTransaction> {
            override fun createFromParcel(source: Parcel): ParcelableTransaction = ParcelableTransaction(source)
            override fun newArray(size: Int): Array<ParcelableTransaction?> = arrayOfNulls(size)
        }
    }
}
