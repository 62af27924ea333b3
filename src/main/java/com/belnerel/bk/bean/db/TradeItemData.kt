package com.belnerel.bk.bean.db

import android.os.Parcel
import android.os.Parcelable
import com.belnerel.bk.db.table.Image

/**
 * A trade with its bill type, project, account and member, as the trade lists read it.
 */
data class TradeItemData(
    var tradeId: String = "",
    var date: String = "",
    var money: Double = 0.0,
    var bookId: String = "",
    var type: Int = 0,
    var typeId: String? = null,
    var userId: String? = null,
    var groupId: String? = null,
    var traderId: String? = null,
    var tradeType: Int = 0,
    var payTypeId: String? = null,
    var memo: String? = null,
    var state: Int = 0,
    /**
     * bill_type_id
     */
    var billId: String = "",
    var updateTime: String = "",
    var addTime: String = "",
    var name: String? = null,
    var icon: String? = null,
    var color: String? = null,
    var projectId: String? = null,
    var projectName: String? = null,
    var projectState: Int = 0,
    var accountName: String? = null,
    var memberId: String? = null,
    var memberName: String? = null,
    /**
     * not a column: the trade's images
     */
    var imageList: List<Image>? = null
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readDouble(),
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createTypedArrayList(Image.CREATOR)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tradeId)
        parcel.writeString(date)
        parcel.writeDouble(money)
        parcel.writeString(bookId)
        parcel.writeInt(type)
        parcel.writeString(typeId)
        parcel.writeString(userId)
        parcel.writeString(groupId)
        parcel.writeString(traderId)
        parcel.writeInt(tradeType)
        parcel.writeString(payTypeId)
        parcel.writeString(memo)
        parcel.writeInt(state)
        parcel.writeString(billId)
        parcel.writeString(updateTime)
        parcel.writeString(addTime)
        parcel.writeString(name)
        parcel.writeString(icon)
        parcel.writeString(color)
        parcel.writeString(projectId)
        parcel.writeString(projectName)
        parcel.writeInt(projectState)
        parcel.writeString(accountName)
        parcel.writeString(memberId)
        parcel.writeString(memberName)
        parcel.writeTypedList(imageList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TradeItemData> {
        override fun createFromParcel(parcel: Parcel): TradeItemData {
            return TradeItemData(parcel)
        }

        override fun newArray(size: Int): Array<TradeItemData?> {
            return arrayOfNulls(size)
        }
    }
}
