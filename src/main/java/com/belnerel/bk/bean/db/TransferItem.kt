/*
 * Bundles a transfer with name-and-icon data for its outgoing and incoming accounts, and passes
 * all three through a Parcel as nested parcelables.
 */
package com.belnerel.bk.bean.db

import android.os.Parcel
import android.os.Parcelable
import com.belnerel.bk.db.table.Transfer

data class TransferItem (
    val transfer : Transfer,
    val accountOutNameIcon: AccountNameIcon,
    val accountInNameIcon: AccountNameIcon
): Parcelable{
    /**
     * Reads the three objects in the order they were written; a null read falls back to that
     * type's no-argument instance, so every non-null property gets a value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(Transfer::class.java.classLoader) ?: Transfer(),
        parcel.readParcelable(AccountNameIcon::class.java.classLoader) ?: AccountNameIcon(),
        parcel.readParcelable(AccountNameIcon::class.java.classLoader) ?: AccountNameIcon()
    )

    /**
     * This order must match the reads in the secondary constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(transfer, flags)
        parcel.writeParcelable(accountOutNameIcon, flags)
        parcel.writeParcelable(accountInNameIcon, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TransferItem> {
        override fun createFromParcel(parcel: Parcel): TransferItem {
            return TransferItem(parcel)
        }

        override fun newArray(size: Int): Array<TransferItem?> {
            return arrayOfNulls(size)
        }
    }
}
