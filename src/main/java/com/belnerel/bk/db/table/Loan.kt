/*
 * Loan row of bk_loan, parcelable for passing between Android components, plus a builder from the
 * LoanData list row. The parcel writer and the Parcel constructor walk all nineteen fields in the
 * same order. Optional Int fields go through writeValue and readValue so that null survives, while
 * optional Strings use writeString and readString, which also keep null.
 */
package com.belnerel.bk.db.table

import android.os.Parcel
import android.os.Parcelable
import com.belnerel.bk.bean.db.LoanData

/**
 * 借贷 (bk_loan)
 */
data class Loan(
        var loanId: String = "",
        var traderId: String = "",
        var money: Double = 0.0,
        var accountId: String = "",
        /**
         * 0 借出, 1 借入
         */
        var type: Int = 0,
        var startTime: String = "",
        var time: Int? = null,
        var timeType: Int? = null,
        var endTime: String? = null,
        /**
         * LOAN_STATE_UN_FINISH / LOAN_STATE_FINISH / LOAN_STATE_BAD_FINISH
         */
        var state: Int = 0,
        var memo: String? = null,
        var rate: String? = null,
        var rateType: Int? = null,
        var userId: String = "",
        var groupId: String = "",
        var addTime: String = "",
        var updateTime: String = "",
        var version: Long = 0,
        var operatorType: Int = 0
) : Parcelable {

    /**
     * readValue returns a boxed Integer or null, and as? Int keeps null as null instead of
     * throwing. Non-null String fields map a null read to empty.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readDouble(),
            parcel.readString() ?: "",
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
            parcel.readInt())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(loanId)
        parcel.writeString(traderId)
        parcel.writeDouble(money)
        parcel.writeString(accountId)
        parcel.writeInt(type)
        parcel.writeString(startTime)
        // writeValue writes a type tag before the value, which lets readValue return null for a
        // null time.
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
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android uses this CREATOR to rebuild a Loan or a Loan array from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<Loan> {
        override fun createFromParcel(parcel: Parcel): Loan {
            return Loan(parcel)
        }

        override fun newArray(size: Int): Array<Loan?> {
            return arrayOfNulls(size)
        }

        /**
         * LoanData 是借贷列表的查询结果 (多了账户名和交易对象名)
         */
        fun copyFromLoanData(data: LoanData): Loan {
            // Copies the fields by position in the order of Loan's constructor. A null accountId
            // becomes empty; every other value is passed as it is.
            return Loan(data.loanId, data.traderId, data.money, data.accountId ?: "", data.type,
                    data.startTime, data.time, data.timeType, data.endTime, data.state, data.memo,
                    data.rate, data.rateType, data.userId, data.groupId, data.addTime,
                    data.updateTime, data.version, data.operatorType)
        }
    }
}
