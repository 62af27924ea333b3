/*
 * Group row of bk_group, parcelable for passing between Android components. It holds five strings,
 * then version and operatorType, written and read in one fixed order.
 */
package com.belnerel.bk.db.table

import android.os.Parcel
import android.os.Parcelable

/**
 * 分组 (bk_group)
 */
data class Group(
        var groupId: String = "",
        var groupName: String = "",
        var adminId: String = "",
        var addTime: String = "",
        var updateTime: String = "",
        var version: Long = 0,
        var operatorType: Int = 0
) : Parcelable {

    /**
     * Reads in the order writeToParcel writes; a null string becomes empty because all String
     * fields are non-null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readLong(),
            parcel.readInt())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(groupId)
        parcel.writeString(groupName)
        parcel.writeString(adminId)
        parcel.writeString(addTime)
        parcel.writeString(updateTime)
        parcel.writeLong(version)
        parcel.writeInt(operatorType)
    }

    /**
     * Returns 0 because nothing written needs a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android uses this CREATOR to rebuild Groups and Group arrays from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<Group> {
        override fun createFromParcel(parcel: Parcel): Group {
            return Group(parcel)
        }

        override fun newArray(size: Int): Array<Group?> {
            return arrayOfNulls(size)
        }
    }
}
