/*
 * Wraps either a trade item or a date header as one row of a multi-type list, where type selects
 * TYPE_DATE or TYPE_DATA.
 */
package com.belnerel.bk.bean.db

import com.chad.library.adapter.base.entity.MultiItemEntity

class LoanTradeListData(val data: TradeItemData?, val date: String?, private val type: Int) :
    MultiItemEntity {

    companion object {
        const val TYPE_DATE = 1
        const val TYPE_DATA = 2
    }

    override fun getItemType(): Int {
        return type
    }
}
