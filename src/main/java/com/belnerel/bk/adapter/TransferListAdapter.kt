/*
 * Fills one row per TransferItem in the layout passed to the constructor, showing the transfer
 * date, the outgoing and incoming accounts' icon and name, and the amount formatted by
 * MoneyFormatter.
 */
package com.belnerel.bk.adapter

import com.belnerel.bk.bean.db.TransferItem
import com.belnerel.bk.util.MoneyFormatter
import com.belnerel.bk.view.BkImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torrizo.bk.R

class TransferListAdapter(resLayout: Int) : BaseQuickAdapter<TransferItem, BaseViewHolder>(resLayout) {
    /**
     * The layout must contain every id used here, with both icon ids being BkImageView views.
     */
    override fun convert(helper: BaseViewHolder, item: TransferItem) {
        helper.setText(R.id.date, item.transfer.date)
        helper.getView<BkImageView>(R.id.account_out_icon).setImageName(item.accountOutNameIcon.icon)
        helper.setText(R.id.account_out_name, item.accountOutNameIcon.name)
        helper.getView<BkImageView>(R.id.account_in_icon).setImageName(item.accountInNameIcon.icon)
        helper.setText(R.id.account_in_name, item.accountInNameIcon.name)
        helper.setText(R.id.money, MoneyFormatter.formatMoney(item.transfer.money))
    }
}
