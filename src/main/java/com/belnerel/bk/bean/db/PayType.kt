/*
 * Holds a payment type with id, name and icon; Jackson fills it from JSON through the property
 * annotations, and it moves between Android components as a Parcelable, with CREATOR rebuilding it
 * through the parcel constructor.
 */
package com.belnerel.bk.bean.db

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty

class PayType() : Parcelable {
    @JsonProperty("pay_type_id")
    var payTypeId: String? = null

    @JsonProperty("name")
    var name: String? = null

    @JsonProperty("icon")
    var icon: String? = null

    /**
     * Reads fields in the same order writeToParcel writes them; changing either order alone would
     * swap values between fields.
     */
    constructor(parcel: Parcel) : this() {
        payTypeId = parcel.readString()
        name = parcel.readString()
        icon = parcel.readString()
    }

    constructor(payTypeId: String, name: String, icon: String) : this() {
        this.payTypeId = payTypeId
        this.name = name
        this.icon = icon
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(payTypeId)
        parcel.writeString(name)
        parcel.writeString(icon)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PayType> {
        override fun createFromParcel(parcel: Parcel): PayType {
            return PayType(parcel)
        }

        override fun newArray(size: Int): Array<PayType?> {
            return arrayOfNulls(size)
        }
    }
}
