/*
 * Models a list row holding an optional trader and pinyin string; getItemType returns the
 * constructor type, matched against the two codes below.
 */
package com.belnerel.bk.bean.db

import com.belnerel.bk.db.table.Trader
import com.chad.library.adapter.base.entity.MultiItemEntity

class TraderData(
    var trader : Trader?,
    var pinyin : String?,
    private val type: Int
) : MultiItemEntity {
    override fun getItemType(): Int = type

    companion object {
        const val TYPE_PINYIN = 0
        const val TYPE_TRADER = 1
    }
}
