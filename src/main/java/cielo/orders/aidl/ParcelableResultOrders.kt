/*
 * Carries one page of order results and its paging counters through a Parcel; writeToParcel and
 * the Parcel constructor must keep the same field order.
 */
package cielo.orders.aidl

import android.os.Parcel
import android.os.Parcelable

class ParcelableResultOrders (
	var results: List<ParcelableOrder>,
	var currentPage: Int = 0,
	var totalItems: Int = 0,
	var totalPages: Int = 0
) : Parcelable {

	/**
	 * Reads results first, then currentPage, totalItems and totalPages, mirroring the write order;
	 * any mismatch would shift every int.
	 */
	constructor(source: Parcel) : this(
		source.createTypedArrayList(ParcelableOrder.CREATOR) as List<ParcelableOrder>,
		source.readInt(),
		source.readInt(),
		source.readInt()
	)

	override fun writeToParcel(parcel: Parcel?, flags: Int) {
		// A null parcel writes nothing.
		parcel?.let {
			it.writeTypedList(results)
			it.writeInt(currentPage)
			it.writeInt(totalItems)
			it.writeInt(totalPages)
		}
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<ParcelableResultOrders> = object : Parcelable.Creator<ParcelableResultOrders> {
			override fun createFromParcel(source: Parcel): ParcelableResultOrders {
				return ParcelableResultOrders(source)
			}

			override fun newArray(size: Int): Array<ParcelableResultOrders?> {
				return arrayOfNulls(size)
			}
		}
	}

}
