/*
 * Binds a list of TraderData in which type 0 rows are headers showing pinyin, and every other row
 * shows the name of its trader, which must be non-null.
 */
package com.belnerel.bk.adapter

import com.belnerel.bk.bean.db.TraderData
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torrizo.bk.R

class TraderListAdapter protected constructor() :
    BaseMultiItemQuickAdapter<TraderData, BaseViewHolder>(null) {
    override fun convert(helper: BaseViewHolder, item: TraderData) {

        if (item.itemType == 0) {
            helper.setText(R.id.pinyin, item.pinyin)
        } else {
            helper.setText(
                R.id.name,
                item.trader!!.name
            )
        }
    }
}
