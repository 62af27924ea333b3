/*
 * Book row of bk_book that Android can pass between components as a Parcel. writeToParcel writes
 * every field in constructor order, and the Parcel constructor reads them back in that same order,
 * so adding or moving a field means changing both.
 */
package com.belnerel.bk.db.table

import android.os.Parcel
import android.os.Parcelable

/**
 * 账本 (bk_book)
 */
data class Book(
        var bookId: String = "",
        var name: String = "",
        var memo: String? = null,
        var cover: String = "",
        var orderNum: Int = 0,
        var bookTypeId: String = "",
        var bookSetId: String = "",
        var userId: String = "",
        var groupId: String = "",
        var addTime: String = "",
        var updateTime: String = "",
        var version: Long = 0,
        var operatorType: Int = 0
) : Parcelable {

    /**
     * A null read for a non-null String field becomes an empty string. memo is passed through as
     * read, so a null memo survives the round trip.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString(),
            parcel.readString() ?: "",
            parcel.readInt(),
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readLong(),
            parcel.readInt())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bookId)
        parcel.writeString(name)
        parcel.writeString(memo)
        parcel.writeString(cover)
        parcel.writeInt(orderNum)
        parcel.writeString(bookTypeId)
        parcel.writeString(bookSetId)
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
     * Android uses this CREATOR to rebuild Books, and arrays of them, from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<Book> {
        override fun createFromParcel(parcel: Parcel): Book {
            return Book(parcel)
        }

        override fun newArray(size: Int): Array<Book?> {
            return arrayOfNulls(size)
        }
    }
}
