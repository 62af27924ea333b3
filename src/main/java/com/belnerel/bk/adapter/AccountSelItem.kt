/*
 * Tags a possibly null account with an ItemType whose itemType value picks the list row layout.
 */
package com.belnerel.bk.adapter

import com.belnerel.bk.db.table.Account
import com.chad.library.adapter.base.entity.MultiItemEntity

data class AccountSelItem(val account: Account?, val type: ItemType) : MultiItemEntity {
    override fun getItemType(): Int = type.itemType
}
