/*
 * Holds one bk_trade row and lets it travel inside an Intent or Bundle as a Parcelable.
 * writeToParcel writes the nineteen properties in declaration order, and the Parcel constructor
 * reads them back in that same order with matching read calls, so the two lists must always change
 * together. The companion object is also the CREATOR the platform uses to rebuild single trades
 * and arrays of them.
 */
package com.belnerel.bk.db.table

import android.os.Parcel
import android.os.Parcelable
import com.belnerel.bk.db.TRADE_TYPE_LOAN

/**
 * 交易 (bk_trade)
 */
data class Trade(
        var tradeId: String = "",
        var money: Double = 0.0,
        /**
         * TRADE_TYPE_IN / TRADE_TYPE_OUT
         */
        var tradeType: Int = 0,
        /**
         * 账户id
         */
        var payTypeId: String? = null,
        var date: String = "",
        var memo: String? = null,
        var bookId: String = "",
        var groupId: String = "",
        var userId: String = "",
        /**
         * TRADE_TYPE_NORMAL / TRADE_TYPE_TRANSFER / TRADE_TYPE_LOAN
         */
        var type: Int = 0,
        /**
         * 转账id / 借贷id
         */
        var typeId: String? = null,
        var billTypeId: String = "",
        var traderId: String? = null,
        var state: Int = 0,
        var projectId: String? = null,
        var addTime: String = "",
        var updateTime: String = "",
        var version: Long = 0,
        var operatorType: Int = 0
) : Parcelable {

    /**
     * Nullable properties take readString as it comes. Non-null String properties fall back to an
     * empty string when the parcel holds null, which matches their defaults.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readDouble(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString() ?: "",
            parcel.readString(),
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readInt(),
            parcel.readString(),
            parcel.readString() ?: "",
            parcel.readString(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readLong(),
            parcel.readInt())

    /**
     * Nullable strings such as payTypeId, memo, typeId, traderId and projectId are written as they
     * are. writeString records a null, and readString returns that null on the other side.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tradeId)
        parcel.writeDouble(money)
        parcel.writeInt(tradeType)
        parcel.writeString(payTypeId)
        parcel.writeString(date)
        parcel.writeString(memo)
        parcel.writeString(bookId)
        parcel.writeString(groupId)
        parcel.writeString(userId)
        parcel.writeInt(type)
        parcel.writeString(typeId)
        parcel.writeString(billTypeId)
        parcel.writeString(traderId)
        parcel.writeInt(state)
        parcel.writeString(projectId)
        parcel.writeString(addTime)
        parcel.writeString(updateTime)
        parcel.writeLong(version)
        parcel.writeInt(operatorType)
    }

    /**
     * 0 means no file descriptors are among the parcelled properties.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Trade> {
        // named by LoanDao's @Query texts
        const val LOAN_TRADE = TRADE_TYPE_LOAN
        /**
         * Both constants equal TRADE_TYPE_LOAN. Because they are const, they can be used inside
         * annotation arguments.
         */
        const val CATEGORY_LOAN_TRADE = TRADE_TYPE_LOAN

        override fun createFromParcel(parcel: Parcel): Trade {
            return Trade(parcel)
        }

        /**
         * Returns an array of nulls of the requested size for the platform to fill.
         */
        override fun newArray(size: Int): Array<Trade?> {
            return arrayOfNulls(size)
        }
    }
}
