/*
 * Binds one day's trade entries. Each row gets an icon drawable looked up by name, a name, a
 * signed amount and an optional memo.
 */
package com.belnerel.bk.adapter

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.belnerel.bk.bean.db.TradeItemData
import com.belnerel.bk.util.DrawableUtils
import com.belnerel.bk.util.MoneyFormatter
import com.belnerel.bk.view.BkImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torrizo.bk.R

class DayTradeListAdapter constructor(layoutResId: Int) : BaseQuickAdapter<TradeItemData, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, tid: TradeItemData) {

        val icon = helper.getView<BkImageView>(R.id.icon)
        icon.setImageDrawable(DrawableUtils.loadDrawableByName(tid.icon))

        helper.setText(R.id.name, tid.name)

        // A nonzero tradeType negates the amount before formatting: money 12.5 with tradeType 1 is
        // formatted as -12.5, and tradeType 0 keeps it as 12.5.
        helper.getView<TextView>(R.id.money).text = MoneyFormatter.formatMoney(if (tid.tradeType != 0) -tid.money else tid.money)
        helper.setText(R.id.memo, tid.memo)

        // An empty or null memo hides the memo view, so the row takes no space for it.
        helper.getView<View>(R.id.memo).visibility = if (TextUtils.isEmpty(tid.memo)) View.GONE else View.VISIBLE
    }
}
