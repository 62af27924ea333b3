/*
 * Holds one group member's ids, name, icon, authority value and admin status, and flattens them
 * into a Parcel and back. A Parcel carries no field names, so the Parcel constructor must read the
 * fields in the order writeToParcel writes them.
 */
package com.belnerel.bk.bean.db

import android.os.Parcel
import android.os.Parcelable

data class GroupMemberItem(
    var groupId: String = "",
    var memberId: String = "",
    var memberName: String = "",
    var memberIcon: String? = "",
    var hasBkAuthority: Int = 0,

    var isGroupAdmin: Boolean = false,
    var groupAdminId: String = ""

) : Parcelable{
        /**
         * Any string read back as null becomes empty. This includes memberIcon, so a null icon
         * comes back as "".
         */
        constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readInt(),
            parcel.readByte() != 0.toByte(),
            parcel.readString() ?: ""
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(groupId)
            parcel.writeString(memberId)
            parcel.writeString(memberName)
            parcel.writeString(memberIcon)
            parcel.writeInt(hasBkAuthority)
            // The constructor reads any nonzero byte as true, so only this 1/0 encoding
            // round-trips the flag.
            parcel.writeByte(if (isGroupAdmin) 1 else 0)
            parcel.writeString(groupAdminId)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<GroupMemberItem> {
            override fun createFromParcel(parcel: Parcel): GroupMemberItem {
                return GroupMemberItem(parcel)
            }

            override fun newArray(size: Int): Array<GroupMemberItem?> {
                return arrayOfNulls(size)
            }
        }
}
