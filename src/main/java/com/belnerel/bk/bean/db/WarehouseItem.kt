/*
 * Holds a warehouse id, name and money amount, parcelled as two strings followed by a double.
 */
package com.belnerel.bk.bean.db

import android.os.Parcel
import android.os.Parcelable

data class WarehouseItem(
    var warehouseId: String = "",
    var name: String = "",
    var money: Double = 0.0
) : Parcelable {
    /**
     * Null strings read from the parcel become empty strings, so both text properties stay
     * non-null; the reads follow the order used by writeToParcel.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readDouble()
    )

    /**
     * Writes in the same order that the parcel constructor reads.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(warehouseId)
        parcel.writeString(name)
        parcel.writeDouble(money)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WarehouseItem> {
        override fun createFromParcel(parcel: Parcel): WarehouseItem {
            return WarehouseItem(parcel)
        }

        override fun newArray(size: Int): Array<WarehouseItem?> {
            return arrayOfNulls(size)
        }
    }

}
