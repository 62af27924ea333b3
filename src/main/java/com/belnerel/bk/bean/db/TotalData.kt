/*
 * Holds a money total tagged with an integer type code and passes it through an Android Parcel as
 * the amount followed by the type.
 */
package com.belnerel.bk.bean.db

import android.os.Parcel
import android.os.Parcelable

class TotalData(
    var totalMoney : Double = 0.0,
    @Type
    var type : Int = TYPE_INCOME
) : Parcelable{
    /**
     * Starts from the defaults, then reads the fields in the order writeToParcel wrote them;
     * reading them in another order would misread the data.
     */
    constructor(parcel: Parcel) : this() {
        totalMoney = parcel.readDouble()
        type = parcel.readInt()
    }

    /**
     * The annotation is kept only in source, so nothing at runtime limits type to the codes below.
     */
    @kotlin.annotation.Retention(AnnotationRetention.SOURCE)
    annotation class Type

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(totalMoney)
        parcel.writeInt(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TotalData> {
        const val TYPE_INCOME : Int = 0
        const val TYPE_EXPENSE : Int = 1
        const val TYPE_PURCHASE : Int = 2
        const val TYPE_BALANCE : Int = 3


        override fun createFromParcel(parcel: Parcel): TotalData {
            return TotalData(parcel)
        }

        override fun newArray(size: Int): Array<TotalData?> {
            return arrayOfNulls(size)
        }
    }
}
