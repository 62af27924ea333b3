/*
 * Image row of bk_image, parcelable so it can pass between Android components. Both parcel methods
 * walk the fields in the same order, with uploadState as an Int in third place, so a change to one
 * side must be mirrored on the other.
 */
package com.belnerel.bk.db.table

import android.os.Parcel
import android.os.Parcelable

/**
 * 图片 (bk_image)
 */
data class Image(
        var imageName: String = "",
        var foreignId: String = "",
        /**
         * IMAGE_STATE_UPLOAD_NO / IMAGE_STATE_UPLOAD_YES
         */
        var uploadState: Int = 0,
        var userId: String = "",
        var groupId: String = "",
        var addTime: String = "",
        var updateTime: String = "",
        var version: Long = 0,
        var operatorType: Int = 0
) : Parcelable {

    /**
     * Read order matches writeToParcel; a null string turns into empty for the non-null String
     * fields.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readInt(),
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readLong(),
            parcel.readInt())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(imageName)
        parcel.writeString(foreignId)
        parcel.writeInt(uploadState)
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
     * Android uses this CREATOR to turn a Parcel back into an Image or an Image array.
     */
    companion object CREATOR : Parcelable.Creator<Image> {
        override fun createFromParcel(parcel: Parcel): Image {
            return Image(parcel)
        }

        override fun newArray(size: Int): Array<Image?> {
            return arrayOfNulls(size)
        }
    }
}
