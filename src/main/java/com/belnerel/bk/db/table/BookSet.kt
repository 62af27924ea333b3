/*
 * BookSet row of bk_book_set, parcelable so it can travel between Android components. The write
 * and read sides walk the fields in the same order: six strings, then version and operatorType.
 */
package com.belnerel.bk.db.table

import android.os.Parcel
import android.os.Parcelable

/**
 * 账套 (bk_book_set)
 */
data class BookSet(
        var bookSetId: String = "",
        var name: String = "",
        var userId: String = "",
        var groupId: String = "",
        var addTime: String = "",
        var updateTime: String = "",
        var version: Long = 0,
        var operatorType: Int = 0
) : Parcelable {

    /**
     * A null string read back becomes empty, since every String field here is non-null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readLong(),
            parcel.readInt())

    /**
     * The order here is the order the Parcel constructor reads.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bookSetId)
        parcel.writeString(name)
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

    /**
     * The companion serves as the CREATOR that Android looks up, and it also holds ID_COMMON.
     */
    companion object CREATOR : Parcelable.Creator<BookSet> {
        // 公共账套id (ProjectDao 的 @Query 用到)
        const val ID_COMMON = "0"

        override fun createFromParcel(parcel: Parcel): BookSet {
            return BookSet(parcel)
        }

        override fun newArray(size: Int): Array<BookSet?> {
            return arrayOfNulls(size)
        }
    }
}
