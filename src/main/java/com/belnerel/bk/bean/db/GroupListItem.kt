/*
 * Pairs a Group with its list of member items so both can pass through an Android Parcel.
 * writeToParcel writes the group first and then the member list. The Parcel constructor, reached
 * through CREATOR, reads them back in that same order.
 */
package com.belnerel.bk.bean.db

import android.os.Parcel
import android.os.Parcelable
import com.belnerel.bk.db.table.Group

data class GroupListItem(var group: Group = Group(),
                         var groupMembers: ArrayList<GroupMemberItem> = arrayListOf()
) : Parcelable{
    /**
     * A null group read from the Parcel is replaced by a default Group().
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(Group::class.java.classLoader) ?: Group(),
        parcel.createTypedArrayList(GroupMemberItem.CREATOR) as ArrayList<GroupMemberItem>
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(group, flags)
        parcel.writeTypedList(groupMembers)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GroupListItem> {
        override fun createFromParcel(parcel: Parcel): GroupListItem {
            return GroupListItem(parcel)
        }

        override fun newArray(size: Int): Array<GroupListItem?> {
            return arrayOfNulls(size)
        }
    }
}
