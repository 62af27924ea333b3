/*
 * Project row of bk_project, parcelable so it can move between Android components. writeToParcel
 * and the Parcel constructor share one field order, with projectState and orderNum as Ints in
 * third and sixth place, so both must change together.
 */
package com.belnerel.bk.db.table

import android.os.Parcel
import android.os.Parcelable

/**
 * 项目 (bk_project)
 */
data class Project(
        var projectId: String = "",
        var projectName: String = "",
        /**
         * PROJECT_STATE_UN_FINISH / PROJECT_STATE_FINISH
         */
        var projectState: Int = 0,
        var cover: String = "",
        var memo: String? = null,
        var orderNum: Int = 0,
        var bookSetId: String = "",
        var groupId: String = "",
        var userId: String = "",
        var addTime: String = "",
        var updateTime: String = "",
        var version: Long = 0,
        var operatorType: Int = 0
) : Parcelable {

    /**
     * A null string read for a non-null field becomes empty. memo is kept as read, so a null memo
     * stays null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readInt(),
            parcel.readString() ?: "",
            parcel.readString(),
            parcel.readInt(),
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readLong(),
            parcel.readInt())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(projectId)
        parcel.writeString(projectName)
        parcel.writeInt(projectState)
        parcel.writeString(cover)
        parcel.writeString(memo)
        parcel.writeInt(orderNum)
        parcel.writeString(bookSetId)
        parcel.writeString(groupId)
        parcel.writeString(userId)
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
     * This is the CREATOR Android uses to rebuild a Project, or an array of them, from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<Project> {
        override fun createFromParcel(parcel: Parcel): Project {
            return Project(parcel)
        }

        override fun newArray(size: Int): Array<Project?> {
            return arrayOfNulls(size)
        }
    }
}
