/*
 * Holds one user's VIP record as mutable fields and lets it travel between Android components as a
 * Parcelable. The secondary constructor reads fields back in exactly the order writeToParcel
 * writes them, so changing or adding a field means editing both in step. Strings that come back
 * null from the parcel become empty strings, so every field stays non-null.
 */
package com.belnerel.bk.db.table

import android.os.Parcel
import android.os.Parcelable

data class UserVip(
        /**
         * 用户Id
         */
        var userId: String = "",

        /**
         * vip类型
         */
        var vipType: Int = 0,

        /**
         * 开始时间
         */
        var startTime: String = "",

        /**
         * 结束时间
         */
        var endTime: String = "",

        var startMinute: String = "",

        var endMinute: String = "",

        /**
         * 是否领取
         */
        var hasReceive: Int = 0,

        /**
         * 添加时间
         */
        var addTime: String = "",

        /**
         * 更新时间
         */
        var updateTime: String = "",

        var operatorType: Int = 0

) : Parcelable {

    /**
     * Reads values in the same order writeToParcel writes them; any mismatch shifts every later
     * field into the wrong slot.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readInt(),
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readInt(),
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readInt()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeInt(vipType)
        parcel.writeString(startTime)
        parcel.writeString(endTime)
        parcel.writeString(startMinute)
        parcel.writeString(endMinute)
        parcel.writeInt(hasReceive)
        parcel.writeString(addTime)
        parcel.writeString(updateTime)
        parcel.writeInt(operatorType)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR makes Kotlin expose it as the static CREATOR field that Android
     * looks up to rebuild instances from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<UserVip> {
        override fun createFromParcel(parcel: Parcel): UserVip {
            return UserVip(parcel)
        }

        override fun newArray(size: Int): Array<UserVip?> {
            return arrayOfNulls(size)
        }
    }
}
