/*
 * Turns pages of TradeItemData into a list grouped by date, with one header row per date showing
 * that day's net amount, followed by one row per trade. addGroupedData builds these rows and adds
 * to the running day totals. It also starts a member-count query, and convert reads its result to
 * decide whether member names appear.
 */
package com.belnerel.bk.adapter

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.belnerel.bk.BkApp
import com.belnerel.bk.bean.db.TradeItemData
import com.belnerel.bk.bean.db.TradeListData
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.util.DrawableUtils
import com.belnerel.bk.util.MoneyFormatter
import com.belnerel.bk.util.workerThreadChangeSingle
import com.belnerel.bk.view.BkImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torrizo.bk.R
import io.reactivex.Single

class TradeListAdapter : BaseMultiItemQuickAdapter<TradeListData<TradeItemData>, BaseViewHolder>(null) {
    /**
     * Holds the net amount per date, summed over every page added since the last clearData.
     */
    private val dayMoneyMap = HashMap<String?, Double?>()
    /**
     * True when the current group has more than one member. It stays false until the query in
     * addGroupedData returns.
     */
    private var multiMember = false
    /**
     * Clears both the rows and the day totals, so the next page starts its totals from zero.
     */
    fun clearData() {
        mData.clear()
        dayMoneyMap.clear()
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: TradeListData<TradeItemData>) {
        when (item.itemType) {
            0 -> {
                val date = item.date
                helper.setText(R.id.date, date!!.substring(5))
                val dayMoney = dayMoneyMap.get(date)
                helper.setText(R.id.day_money, MoneyFormatter.formatDayMoney(dayMoney ?: 0.0))
                helper.getView<View>(R.id.top_line).visibility = View.GONE
                helper.getView<View>(R.id.bottom_line).visibility = View.GONE
            }
            else -> {
                val tradeItem = item.data!!
                val icon = helper.getView<BkImageView>(R.id.icon)
                icon.setImageDrawable(DrawableUtils.loadDrawableByName(tradeItem.icon))
                helper.setText(R.id.name, tradeItem.name)
                helper.getView<TextView>(R.id.money).text = MoneyFormatter.formatMoney(if (tradeItem.tradeType != 0) -tradeItem.money else tradeItem.money)
                // Rows recorded by the current user show 我 instead of the member name.
                helper.setText(R.id.member_name, if (BkApp.currUserId == tradeItem.memberId) "我" else tradeItem.memberName)
                val hasMemberLabel = !TextUtils.isEmpty(tradeItem.memberName) && multiMember
                val hasMemo = !TextUtils.isEmpty(tradeItem.memo)
                helper.getView<View>(R.id.member_name).visibility = if (hasMemberLabel) View.VISIBLE else View.GONE
                // The divider between the member label and the memo shows only when both are
                // visible.
                helper.getView<View>(R.id.center_line_1).visibility = if (hasMemberLabel && hasMemo) View.VISIBLE else View.GONE
                helper.getView<View>(R.id.memo).visibility = if (hasMemo) View.VISIBLE else View.GONE
                helper.setText(R.id.memo, tradeItem.memo)
            }
        }
    }

    fun addGroupedData(data: List<TradeItemData>?) {
        data ?: return
        // LinkedHashMap keeps dates in the order they first appear in the page, and that is the
        // order in which the groups are added.
        val dateTradeMap = LinkedHashMap<String?, MutableList<TradeItemData>>()
        for (tid in data) {
            var date = tid.date
            var list = dateTradeMap[date]
            if (list == null) {
                list = ArrayList()
                dateTradeMap[date] = list
            }
            list.add(tid)
            val money = dayMoneyMap[date]
            if (money == null) {
                // Type 0 adds to the day total and any other type subtracts from it: an amount of
                // 100 with type 0 and 30 with type 1 on one date gives 70.
                dayMoneyMap[date] = if (tid.tradeType == 0) tid.money else -tid.money
            } else {
                dayMoneyMap[date] = if (tid.tradeType == 0) money + tid.money else money - tid.money
            }
        }
        val listAll: MutableList<TradeListData<TradeItemData>> = ArrayList()
        for ((key, value) in dateTradeMap) {
            // Each group is a type 0 header followed by type 1 rows, with type 2 on the group's
            // last trade, so a group of three trades gives 0, 1, 1, 2.
            listAll.add(TradeListData(null, key, 0))
            for (i in value.indices) {
                if (i == value.size - 1) {
                    listAll.add(TradeListData(value[i], null, 2))
                } else {
                    listAll.add(TradeListData(value[i], null, 1))
                }
            }
        }

        // 判断是否是多人记账
        Single.fromCallable { BkDb.Companion.getInstance().groupMemberNewDao()
            .getGroupMemberList(
                BkApp.currGroupId
            ) }.workerThreadChangeSingle().subscribe { groupMemberNewList ->
            // Checked again on every call, by a database query on a worker thread (Room refuses
            // the main thread); the rows are bound again once it is known.
            multiMember = groupMemberNewList.size > 1
            notifyDataSetChanged()
        }
        // The rows are added at once, before the member query finishes, and they use the previous
        // multiMember value until it does.
        addData(listAll)
    }

    init {
        // Types 1 and 2 share the data layout, and convert binds them the same way.
        addItemType(0, R.layout.view_trade_list_item_date)
        addItemType(1, R.layout.view_trade_list_item_data)
        addItemType(2, R.layout.view_trade_list_item_data)
    }
}
