package com.belnerel.bk.bean.db

import android.os.Parcel
import android.os.Parcelable

/**
 * One bill type's total for the pie chart.
 */
data class PieViewListData(
    var billId: String? = null,
    var name: String? = null,
    var money: Double = 0.0,
    var icon: String? = null,
    var color: String? = null,
    var tradeType: Int = 0
) : Parcelable, Comparable<PieViewListData> {

    /**
     * share of the whole pie, set by the chart
     */
    var percent: Float = 0f

    /**
     * parsed color, set by the chart; -1 until set, and the pie then gives the slice a palette
     * color (as it does the "other" slice it adds)
     */
    var colorInt: Int = -1

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readDouble(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt()
    ) {
        percent = parcel.readFloat()
        colorInt = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(billId)
        parcel.writeString(name)
        parcel.writeDouble(money)
        parcel.writeString(icon)
        parcel.writeString(color)
        parcel.writeInt(tradeType)
        parcel.writeFloat(percent)
        parcel.writeInt(colorInt)
    }

    /**
     * Largest amount first (by magnitude, as payout sums are negative), so sorting puts the
     * biggest slice first: the pie keeps the top rows and folds the rest into one slice.
     */
    override fun compareTo(other: PieViewListData): Int {
        return Math.abs(other.money).compareTo(Math.abs(money))
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PieViewListData> {
        override fun createFromParcel(parcel: Parcel): PieViewListData {
            return PieViewListData(parcel)
        }

        override fun newArray(size: Int): Array<PieViewListData?> {
            return arrayOfNulls(size)
        }
    }
}
