/*
 * Shows a loan's trades as one flat list of date headers (item type 1) and trade rows (item type
 * 2). setTradeItems builds that list from TradeItemData and replaces the adapter data. convert
 * fills a header with its date. It fills a trade row with an icon and name from setBaseTradeData,
 * plus a signed amount, the account name and the memo.
 */
package com.belnerel.bk.adapter

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.belnerel.bk.bean.db.LoanTradeListData
import com.belnerel.bk.bean.db.TradeItemData
import com.belnerel.bk.util.MoneyFormatter
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torrizo.bk.R

class LoanTradeListAdapter :
    BaseMultiItemQuickAdapter<LoanTradeListData, BaseViewHolder>(null) {

    /**
     * These codes must match the item type values passed to LoanTradeListData in setTradeItems.
     */
    init {
        // 1: 日期头, 2: 流水数据
        addItemType(1, R.layout.view_loan_trade_list_item_date)
        addItemType(2, R.layout.view_loan_trade_list_item_data)
    }

    private fun setBaseTradeData(helper: BaseViewHolder, tradeItem: TradeItemData) {
        // isLendOut is true only for tradeType 1 and picks the first icon and label of each pair.
        // Bill ids other than 3, 4 and 5 leave the icon and name as they were.
        val isLendOut = (tradeItem.tradeType == 1)

        val billTypeId = tradeItem.billId
        when (billTypeId) {
            "3" -> {
                // 借：借出款/借入款
                helper.setImageResource(
                    R.id.icon,
                    if (isLendOut) R.drawable.ic_jiechu else R.drawable.ic_daikuan
                )
                helper.setText(
                    R.id.name, if (isLendOut) "借出款" else "借入款"
                )
            }

            "4" -> {
                // 贷：还款/收款(借出/借入)
                helper.setImageResource(
                    R.id.icon,
                    if (isLendOut) R.drawable.ic_huankuan else R.drawable.ic_shoukuan_2
                )
                helper.setText(
                    R.id.name, if (isLendOut) "还款" else "收款"
                )
            }

            "5" -> {
                // 贷-利息支付/利息收入
                helper.setImageResource(R.id.icon, R.drawable.ic_lixi)
                helper.setText(
                    R.id.name, if (isLendOut) "利息支出" else "利息收入"
                )
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: LoanTradeListData) {
        if (item.itemType == 2) {
            // data
            val tradeItem = item.data ?: return

            setBaseTradeData(helper, tradeItem)
            // 设置金额
            val moneyTv = helper.getView<TextView>(R.id.money)
            var money = tradeItem.money
            // Only tradeType 0 shows as positive. For example, 200 with tradeType 1 is formatted
            // as −200.
            if (tradeItem.tradeType != 0) {
                // 金额支出
                money = -money
            }
            moneyTv.text = MoneyFormatter.formatMoney(
                money
            )

            // 设置账号名称
            helper.setText(R.id.account_name, tradeItem.accountName)

            // 设置备注
            helper.setText(R.id.memo, tradeItem.memo)
            // TextUtils.isEmpty is true for both null and "", so the memo view is hidden in either
            // case.
            helper.getView<View>(R.id.memo).visibility =
                if (TextUtils.isEmpty(tradeItem.memo)) View.GONE else View.VISIBLE
        } else if (item.itemType == 1) {
            // date
            helper.setText(R.id.date, item.date)
        }
    }

    /**
     * Adds a header only the first time a date is seen, so input must already be grouped by date.
     * Dates A, A, B give header A, trade, trade, header B, trade. Dates A, B, A would put the last
     * A trade under header B.
     */
    fun setTradeItems(tids: List<TradeItemData>) {
        val itemDataList = mutableListOf<LoanTradeListData>()
        val existData = mutableSetOf<String>()
        for (billItem in tids) {
            val date = billItem.date
            if (!existData.contains(date)) {
                itemDataList.add(LoanTradeListData(null, billItem.date, 1))
                existData.add(date)
            }
            itemDataList.add(
                LoanTradeListData(
                    billItem,
                    null,
                    2
                )
            )
        }
        setNewData(itemDataList)
    }
}
