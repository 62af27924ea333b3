/*
 * Shows one row per loan: the counterparty, a label and icon chosen from the loan's type and
 * state, a finished mark and an amount. setDataFromMap turns a map of loans to their trades into
 * LoanListItem rows in the map's iteration order and replaces the adapter data. convert then
 * renders each row from its loan and trade list.
 */
package com.belnerel.bk.adapter

import android.view.View
import android.widget.ImageView
import com.belnerel.bk.bean.db.LoanData
import com.belnerel.bk.db.table.Trade
import com.belnerel.bk.util.MoneyFormatter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torrizo.bk.R

class LoanListAdapter(resId: Int) : BaseQuickAdapter<LoanListItem, BaseViewHolder>(resId) {

    override fun convert(helper: BaseViewHolder, item: LoanListItem) {
        val loanData = item.loanData
        val type = loanData.type
        // Type 0 counts as lending out and any other type as borrowing in. Only state 1 counts as
        // finished.
        val isLend = (type == 0)
        val isFinished = (loanData.state == 1)

        helper.setText(R.id.person, loanData.traderName)
        helper.setText(
            R.id.money_desc, if (isLend) {
                if (isFinished) "借出款" else "待收款"
            } else {
                if (isFinished) "借入款" else "待还款"
            }
        )

        helper.setImageResource(
            R.id.icon, if (isLend) R.drawable.ic_fukuan_3 else R.drawable.ic_shoukuan_3
        )
        if (isFinished) {
            // 已结清
            // 直接显示借贷金额
            helper.setText(
                R.id.money,
                MoneyFormatter.formatMoney(
                    Math.abs(loanData.money)
                )
            )
        } else {
            // 未结清 根据tradeList计算 借出/借入款合计-还款/收款合计
            var money = 0.0
            // Example: trades with ids 3 (1000), 4 (300) and 5 (50) give 1000 − 300 = 700. Ids
            // other than 3, 4 and 5 are ignored, and an empty trade list shows 0.
            for (trade in item.tradeList) {
                when (trade.billTypeId) {
                    "3" -> {
                        // 借-借出款/借入款
                        money += trade.money
                    }

                    "4" -> {
                        // 贷-还款/收款(借出/借入)
                        money -= trade.money
                    }

                    "5" -> {
                        // 贷-利息支付/利息收入，不计入金额
                    }
                }
            }

            // Only the magnitude is shown, so a balance of −200 displays the same as 200.
            helper.setText(
                R.id.money,
                MoneyFormatter.formatMoney(
                    Math.abs(money)
                )
            )
        }

        helper.getView<ImageView>(R.id.icon_loan_finish).visibility =
            if (isFinished) View.VISIBLE else View.GONE
    }

    fun setDataFromMap(dataMap: LinkedHashMap<LoanData, List<Trade>>) {
        val data: MutableList<LoanListItem> = ArrayList(dataMap.entries.size)
        for (entry in dataMap.entries) {
            val loanData = entry.key
            val loanTradeList = entry.value
            val tradeMap = LoanListItem(loanData, loanTradeList)
            data.add(tradeMap)
        }
        setNewData(data)
    }
}
