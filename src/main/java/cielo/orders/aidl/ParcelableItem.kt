package cielo.orders.aidl

import android.os.Parcel
import android.os.Parcelable
import cielo.sdk.order.utils.SecureRandom

/**
 * Parcelable object that represents an item of a Order
 *
 * @property id item identifier
 * @property sku item SKU code
 * @property name item name
 * @property description item description
 * @property unitPrice value per unity of product
 * @property amount total value of product
 * @property quantity quantity of products
 * @property unitOfMeasure unit of measure
 * @property reference item reference
 */
class ParcelableItem(
	var id: String = SecureRandom.uuid(),
	var sku: String,
	var name: String,
	var description: String,
	var unitPrice: Long,
	var amount: Long,
	var quantity: Int,
	var unitOfMeasure: String,
	var details: String? = name,
	var reference: String? = ""
) : Parcelable {
	/**
	 * Parcel data carries no field names. This write order must match the Parcel constructor
	 * exactly, or values are read into the wrong fields.
	 */
	override fun writeToParcel(dest: Parcel?, flags: Int) {
		// A null destination writes nothing.
		dest?.let {
			it.writeString(id)
			it.writeString(sku)
			it.writeString(name)
			it.writeString(description)
			it.writeLong(unitPrice)
			it.writeLong(amount)
			it.writeInt(quantity)
			it.writeString(unitOfMeasure)
			it.writeString(details)
			it.writeString(reference)
		}
	}

	override fun describeContents(): Int {
		return 0
	}

	/**
	 * Reads in the same order as writeToParcel. The casts throw if a non-null field comes back
	 * null. Details and reference may stay null.
	 */
	constructor(source: Parcel) : this(
		source.readString() as String,
		source.readString() as String,
		source.readString() as String,
		source.readString() as String,
		source.readLong(),
		source.readLong(),
		source.readInt(),
		source.readString() as String,
		source.readString(),
		source.readString()
	)

	companion object {
		// @JvmField exposes CREATOR as a static field, which Android looks up by that name when
		// unparcelling.
		@JvmField
		val CREATOR: Parcelable.Creator<ParcelableItem> = object : Parcelable.Creator<ParcelableItem> {
			override fun createFromParcel(source: Parcel): ParcelableItem {
				return ParcelableItem(source)
			}

			override fun newArray(size: Int): Array<ParcelableItem?> {
				return arrayOfNulls(size)
			}
		}
	}

}
