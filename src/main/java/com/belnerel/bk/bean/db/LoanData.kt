/*
 * Holds one loan record and moves it between Android components by writing each property to a
 * Parcel in a fixed order and reading it back in that same order. The secondary constructor
 * rebuilds an instance from a Parcel, and CREATOR routes incoming parcels to that constructor.
 */
package com.belnerel.bk.bean.db

import android.os.Parcel
import android.os.Parcelable

data class LoanData(
    var loanId: String = "",
    var traderId: String = "",
    var money: Double = 0.0,
    var accountId: String? = "",
    var type: Int = 0,
    var startTime: String = "",
    var time: Int? = null,
    var timeType: Int? = null,
    var endTime: String? = null,
    var state: Int = 0,
    var memo: String? = null,
    var rate: String? = null,
    var rateType: Int? = null,
    var userId: String = "",
    var groupId: String = "",
    var addTime: String = "",
    var updateTime: String = "",
    var version: Long = 0,
    var operatorType: Int = 0,
    var accountName: String? = "",
    var traderName: String = ""
) : Parcelable {
    /**
     * Reads must follow writeToParcel one-for-one, since swapping two reads shifts every later
     * value; non-null String properties fall back to an empty string when readString returns null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readDouble(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readLong(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(loanId)
        parcel.writeString(traderId)
        parcel.writeDouble(money)
        parcel.writeString(accountId)
        parcel.writeInt(type)
        parcel.writeString(startTime)
        // writeValue is used for the nullable Int properties so that null survives the round trip,
        // and the matching readValue cast with as? Int restores it.
        parcel.writeValue(time)
        parcel.writeValue(timeType)
        parcel.writeString(endTime)
        parcel.writeInt(state)
        parcel.writeString(memo)
        parcel.writeString(rate)
        parcel.writeValue(rateType)
        parcel.writeString(userId)
        parcel.writeString(groupId)
        parcel.writeString(addTime)
        parcel.writeString(updateTime)
        parcel.writeLong(version)
        parcel.writeInt(operatorType)
        parcel.writeString(accountName)
        parcel.writeString(traderName)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Parcelable machinery can rebuild single LoanData objects and typed
     * arrays.
     */
    companion object CREATOR : Parcelable.Creator<LoanData> {
        override fun createFromParcel(parcel: Parcel): LoanData {
            return LoanData(parcel)
        }

        /**
         * Returns an all-null array of the requested size for the caller to fill.
         */
        override fun newArray(size: Int): Array<LoanData?> {
            return arrayOfNulls(size)
        }
    }
}
