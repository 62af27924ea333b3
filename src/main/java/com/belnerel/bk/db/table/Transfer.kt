/*
 * Holds one bk_transfer row: money moved from accountOutId to accountInId, with an optional fee
 * whose deduction rule is a FeeType value. It can be passed in Intents as a Parcelable. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them. fee and feeType go
 * through writeValue and readValue, which store a type tag, so a null fee or feeType comes back as
 * null rather than 0.
 */
package com.belnerel.bk.db.table

import android.os.Parcel
import android.os.Parcelable

/**
 * 转账 (bk_transfer)
 */
data class Transfer(
        var transferId: String = "",
        var accountOutId: String = "",
        var accountInId: String = "",
        var money: Double = 0.0,
        /**
         * 手续费
         */
        var fee: Double? = null,
        /**
         * 手续费扣款方式 FeeType
         */
        var feeType: Int? = null,
        var date: String = "",
        var memo: String? = null,
        var userId: String = "",
        var groupId: String = "",
        var addTime: String = "",
        var updateTime: String = "",
        var version: Long = 0,
        var operatorType: Int = 0
) : Parcelable {

    /**
     * 手续费: 本金内扣除 / 本金外扣除
     */
    enum class FeeType(val type: Int) {
        /**
         * The number in type is what the feeType field stores.
         */
        TypeInMoney(0),
        TypeOutMoney(1)
    }

    /**
     * The `as?` casts turn a null read back into null. Non-null strings fall back to an empty
     * string, the same as their defaults.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readDouble(),
            parcel.readValue(Double::class.java.classLoader) as? Double,
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readString() ?: "",
            parcel.readString(),
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readLong(),
            parcel.readInt())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(transferId)
        parcel.writeString(accountOutId)
        parcel.writeString(accountInId)
        parcel.writeDouble(money)
        // writeValue is used here instead of writeDouble and writeInt because these two properties
        // are nullable.
        parcel.writeValue(fee)
        parcel.writeValue(feeType)
        parcel.writeString(date)
        parcel.writeString(memo)
        parcel.writeString(userId)
        parcel.writeString(groupId)
        parcel.writeString(addTime)
        parcel.writeString(updateTime)
        parcel.writeLong(version)
        parcel.writeInt(operatorType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Transfer> {
        /**
         * Rebuilds a Transfer by reading the parcel in write order.
         */
        override fun createFromParcel(parcel: Parcel): Transfer {
            return Transfer(parcel)
        }

        override fun newArray(size: Int): Array<Transfer?> {
            return arrayOfNulls(size)
        }
    }
}
