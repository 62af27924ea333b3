/*
 * Holds a name and icon string pair and makes it Parcelable, so it can pass through Intents or
 * Bundles.
 */
package com.belnerel.bk.bean.db

import android.os.Parcel
import android.os.Parcelable

data class AccountNameIcon(
            val name: String = "", val icon: String = ""
            
    ) : Parcelable {
    /**
     * Fields are read in the order writeToParcel writes them, name then icon, and a null string
     * comes back as empty.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "") {
    }
    
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(icon)
    }
    
    override fun describeContents(): Int {
        return 0
    }
    
    companion object CREATOR : Parcelable.Creator<AccountNameIcon> {
        override fun createFromParcel(parcel: Parcel): AccountNameIcon {
            return AccountNameIcon(parcel)
        }
        
        override fun newArray(size: Int): Array<AccountNameIcon?> {
            return arrayOfNulls(size)
        }
    }

    
}
