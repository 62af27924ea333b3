/*
 * Binds one pie chart data row: an icon looked up by name, the label, a percentage and a formatted
 * amount.
 */
package com.belnerel.bk.adapter

import com.belnerel.bk.bean.db.PieViewListData
import com.belnerel.bk.util.MoneyFormatter
import com.belnerel.bk.view.BkImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torrizo.bk.R

class PieViewDataListAdapter(resId: Int) :
    BaseQuickAdapter<PieViewListData, BaseViewHolder>(resId) {

    override fun convert(helper: BaseViewHolder, pvd: PieViewListData) {
        helper.getView<BkImageView>(R.id.icon).setImageName(pvd.icon)
        helper.setText(R.id.name, pvd.name)
        // percent is treated as a fraction: 0.25 becomes 25 before rounding, and then "%" is
        // appended.
        helper.setText(R.id.percent, MoneyFormatter.round(1, pvd.percent * 100).toString() + "%")
        helper.setText(R.id.money, MoneyFormatter.formatMoney(pvd.money))
    }
}
