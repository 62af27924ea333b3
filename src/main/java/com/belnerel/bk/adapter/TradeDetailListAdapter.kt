/*
 * Binds TradeItemData rows in a BaseQuickAdapter list: a name looked up from bill id and trade
 * type, the date, a signed amount and an optional memo. appendData adds pages of rows.
 */
package com.belnerel.bk.adapter

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.belnerel.bk.bean.db.TradeItemData
import com.belnerel.bk.util.BillTypeResolver
import com.belnerel.bk.util.MoneyFormatter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torrizo.bk.R

import java.util.HashMap

class TradeDetailListAdapter(layoutResId: Int) : BaseQuickAdapter<TradeItemData, BaseViewHolder>(layoutResId) {
    private val billIdToName: MutableMap<Int, String?> = HashMap<Int, String?>()
    override fun convert(helper: BaseViewHolder, tid: TradeItemData) {
        helper.setText(R.id.name, BillTypeResolver.getBillTypeName(tid.billId, tid.tradeType))
        helper.setText(R.id.date, tid.date)
        // Type 0 keeps its sign and any other type is negated, so type 1 with money 25.0 is
        // formatted from -25.0.
        helper.getView<TextView>(R.id.money).text = MoneyFormatter.formatMoney(if (tid.tradeType != 0) -tid.money else tid.money)
        helper.setText(R.id.memo, tid.memo)
        helper.getView<View>(R.id.memo).visibility = if (TextUtils.isEmpty(tid.memo)) View.GONE else View.VISIBLE
        // The memo and its separator line are hidden together when the memo is empty.
        helper.getView<View>(R.id.date_memo_line).visibility = if (TextUtils.isEmpty(tid.memo)) View.GONE else View.VISIBLE
    }

    /**
     * A null or empty page adds nothing and only redraws the list.
     */
    fun appendData(list: List<TradeItemData>?) {
        if (list != null && list.isNotEmpty()) {
            addData(list)
        } else {
            notifyDataSetChanged()
        }
    }
}
