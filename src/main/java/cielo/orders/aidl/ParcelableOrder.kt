package cielo.orders.aidl

import android.os.Parcel
import android.os.Parcelable
import cielo.orders.domain.OrderType
import cielo.orders.domain.Status
import java.util.Date

/**
 * Parcelable object that represents an Order
 *
 * @property id Order identifier
 * @property reference Order internal represents
 * @property number Order number
 * @property status Purchase Order status
 * @property items Purchase Order items
 * @property notes Purchase Order notes
 * @property transactions Purchase Order transactions
 * @property amount total value of Order
 * @property pendingAmount total pending value of Order
 * @property paidAmount total Paid value of Order
 */
class ParcelableOrder(
	var id: String,
	var number: String,
	var reference: String,
	var status: Status,
	var accessKey: String? = null,
	var secretAccessKey: String? = null,
	var createdAt: Date? = null,
	var releaseDate: Date? = null,
	var lastModificationDate: Date? = null,
	var items: List<ParcelableItem>,
	var notes: String,
	var transactions: List<ParcelableTransaction>,
	var amount: Long = 0L,
	var pendingAmount: Long = 0L,
	var paidAmount: Long = 0L,
	var type: OrderType?
) : Parcelable {
	/**
	 * The order here must match the Parcel constructor field for field. Adding a field means
	 * adding it at the same position on both sides.
	 */
	override fun writeToParcel(dest: Parcel?, flags: Int) {
		dest?.let {
			it.writeString(id)
			it.writeString(number)
			it.writeString(reference)
			// Status travels by name, so renaming a constant changes what readers get. Unknown
			// names read back as DRAFT.
			it.writeString(status.name)
			it.writeString(accessKey)
			it.writeString(secretAccessKey)
			// can be null, Date is Serializable
			it.writeSerializable(createdAt)
			it.writeSerializable(releaseDate)
			it.writeSerializable(lastModificationDate)
			it.writeTypedList(items)
			it.writeString(notes)
			it.writeTypedList(transactions)
			it.writeLong(amount)
			it.writeLong(pendingAmount)
			it.writeLong(paidAmount)
			// A null type is written as a null string, which reads back as PAYMENT. Null therefore
			// does not survive a round trip.
			it.writeString(type?.name)
		}
	}

	override fun describeContents(): Int {
		return 0
	}

	/**
	 * Enum names that are missing or don't match become the defaults instead of failing. The list
	 * casts assume both lists were written, even if empty.
	 */
	constructor(source: Parcel) : this(
		id = source.readString() as String,
		number = source.readString() as String,
		reference = source.readString() as String,
		status = toEnum<Status>(source.readString(), Status.DRAFT),
		accessKey = source.readString(),
		secretAccessKey = source.readString(),
		// can be null, Date is Serializable
		createdAt = source.readSerializable() as? Date,
		releaseDate = source.readSerializable() as? Date,
		lastModificationDate = (source.readSerializable() as? Date),
		items = source.createTypedArrayList(ParcelableItem.CREATOR) as List<ParcelableItem>,
		notes = source.readString() as String,
		transactions = source.createTypedArrayList(ParcelableTransaction.CREATOR) as List<ParcelableTransaction>,
		amount = source.readLong(),
		pendingAmount = source.readLong(),
		paidAmount = source.readLong(),
		type = toEnum<OrderType>(source.readString(), OrderType.PAYMENT)
	)

	companion object {

		// Case-insensitive lookup by name, falling back to the given default
		private inline fun <reified T : Enum<T>> toEnum(str: String?, default: T): T {
			// For example, "draft" yields Status.DRAFT. Null never matches, so it yields the
			// default.
			return enumValues<T>().firstOrNull { it.name.equals(str, ignoreCase = true) } ?: default
		}

		// Exposed as a static field so the platform can find it by name.
		@JvmField
		val CREATOR: Parcelable.Creator<ParcelableOrder> = object : Parcelable.Creator<ParcelableOrder> {
			override fun createFromParcel(source: Parcel): ParcelableOrder {
				return ParcelableOrder(source)
			}

			override fun newArray(size: Int): Array<ParcelableOrder?> {
				return arrayOfNulls(size)
			}
		}
	}
}
