/*
 * Pairs a loan with its trades and makes the pair Parcelable, so it can be written to and rebuilt
 * from a Parcel.
 */
package com.belnerel.bk.adapter

import android.os.Parcel
import android.os.Parcelable
import com.belnerel.bk.bean.db.LoanData
import com.belnerel.bk.db.table.Trade

data class LoanListItem(val loanData: LoanData, val tradeList: List<Trade>) : Parcelable {
    /**
     * Reads fields in the same order writeToParcel writes them. A null loan becomes an empty
     * LoanData, and a null list becomes an empty list.
     */
    @Suppress("Deprecation")
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(LoanData::class.java.classLoader) ?: LoanData(),
        parcel.createTypedArrayList(Trade.CREATOR) ?: arrayListOf()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(loanData, flags)
        parcel.writeTypedList(tradeList)
    }

    class ParcelCreator : Parcelable.Creator<LoanListItem> {
        override fun createFromParcel(parcel: Parcel): LoanListItem = LoanListItem(parcel)
        override fun newArray(size: Int): Array<LoanListItem?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR = ParcelCreator()
    }
}
