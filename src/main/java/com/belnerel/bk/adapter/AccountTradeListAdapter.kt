/*
 * Shows an account's trades in a RecyclerView as one flat list of month header rows, day header
 * rows and trade rows, told apart by each item's dataType. setData seeds the list once, marking
 * its first month as expanded and caching that month's rows. Tapping a month header loads its rows
 * through the activity the first time, or reuses the cache later, and updateMonthItems splices
 * them in or out. Each splice snapshots dataList into previousDataList so DiffUtil, matching rows
 * by id, can dispatch the changes. Trade rows open a detail screen chosen by the trade's type,
 * some after a database lookup.
 */
package com.belnerel.bk.adapter

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.belnerel.bk.BkApp
import com.belnerel.bk.bean.db.AccountListItemData
import com.belnerel.bk.bean.db.DayTotalData
import com.belnerel.bk.bean.db.MonthTotalData
import com.belnerel.bk.bean.db.TradeItemData
import com.belnerel.bk.bean.db.TransferItem
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.page.TradeOneTimeDetailActivity
import com.belnerel.bk.page.account.AccountDetailActivity
import com.belnerel.bk.page.account.TransferDetailActivity
import com.belnerel.bk.util.BillTypeResolver
import com.belnerel.bk.util.DateUtils
import com.belnerel.bk.util.DrawableUtils
import com.belnerel.bk.util.MoneyFormatter
import com.belnerel.bk.util.workerThreadChangeSingle
import com.belnerel.bk.view.BkImageView
import com.torrizo.bk.R
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedList

class AccountTradeListAdapter(private val mActivity: AccountDetailActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * These values must equal the dataType stored on each AccountListItemData, because
         * getItemViewType returns that field unchanged.
         */
        private const val ITEM_TYPE_MONTH = 0
        private const val ITEM_TYPE_DAY = 1
        private const val ITEM_TYPE_TRADE_ITEM = 2
    }

    /**
     * Rows currently shown; every position the adapter hands out indexes into this list.
     */
    private val dataList = LinkedList<AccountListItemData>()
    /**
     * Snapshot of dataList taken just before a change, read by DiffUtil as the old list.
     */
    private val previousDataList = LinkedList<AccountListItemData>()
    /**
     * Child rows (day and trade items) of each month, keyed by the item's month string, so that a
     * month is fetched from the activity only once.
     */
    private val monthDataCache = HashMap<String, List<AccountListItemData>>()
    /**
     * Months whose child rows are currently inserted; this drives the toggle arrow's 180 or 0
     * degree rotation.
     */
    private val expandedMonths= HashSet<String>()
    private var showMemberName = false

    init {
        val currGroupId = BkApp.currGroupId
        // Runs a synchronous database query while the adapter is being constructed; member names
        // are shown only when the current group has more than one member.
        val groupMemberList = BkDb.instance.groupMemberNewDao().getGroupMemberList(currGroupId)
        if (groupMemberList.size > 1) {
            showMemberName = true
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun getItemViewType(position: Int): Int {
        return dataList[position].dataType
    }

    fun clearAll() {
        dataList.clear()
        previousDataList.clear()
        expandedMonths.clear()
        monthDataCache.clear()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = dataList[position]
        if (getItemViewType(position) == ITEM_TYPE_MONTH) {
            val monthHolder = holder as MonthHolder
            val monthTotalData = data.mtd!!
            bindMonthHolder(monthHolder, monthTotalData)
        } else if (getItemViewType(position) == ITEM_TYPE_DAY) {
            val dayHolder = holder as DayHolder
            val dayTotalData = data.dtd!!
            bindDayHolder(dayHolder, dayTotalData)
        } else if (getItemViewType(position) == ITEM_TYPE_TRADE_ITEM) {
            val tradeHolder = holder as TradeHolder
            val tradeItem = data.tid!!
            bindTradeItem(tradeHolder, tradeItem)
        } 
    }

    @SuppressLint("CheckResult")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The credit flag is read once when the holder is created, so a month holder keeps the
        // layout it was inflated with for as long as it is recycled.
        val holder = when (viewType) {
            ITEM_TYPE_MONTH -> {
                val isCredit = mActivity.isCreditAccount()
                val monthView = LayoutInflater.from(parent.context).inflate(if (isCredit) R.layout.view_trade_list_item_group_credit else R.layout.view_trade_list_item_group_normal, parent, false)
                MonthHolder(monthView, isCredit)
            }
            ITEM_TYPE_DAY -> {
                val dayView = LayoutInflater.from(parent.context).inflate(R.layout.view_trade_list_item_date, parent, false)
                DayHolder(dayView)
            }
            else -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.view_trade_list_item_data, parent, false)
                TradeHolder(itemView)
            }
        }

        holder.itemView.setOnClickListener {
            // Read on each tap rather than captured at bind time, because the row may have moved
            // since; a holder that is no longer bound reports a position outside the list and is
            // ignored.
            val adapterPosition = holder.adapterPosition

            if (adapterPosition !in 0 until dataList.size) {
                return@setOnClickListener
            }
            val data = dataList[adapterPosition]
            if (viewType == ITEM_TYPE_MONTH) {
                val month = data.month

                val list = monthDataCache.get(month)
                // No cached rows yet means the month has never been expanded, so its rows are
                // loaded asynchronously and the month is expanded when they arrive.
                if (list == null) {
                    val monthTotalData = data.mtd!!
                    mActivity.getAccountMonthDatas(monthTotalData.month)
                        .workerThreadChangeSingle()
                        .subscribe({ listItems ->
                            if (monthDataCache.containsKey(month)) {
                                return@subscribe
                            }
                            updateMonthItems(listItems, 17, month)
                            monthDataCache.put(month, listItems)

                            expandedMonths.add(month)
                            val expand = expandedMonths.contains(month)
                            (holder as MonthHolder).toggleView.animate()
                                .rotation(if (expand) 180F else 0F)
                                .setDuration(50)
                                .start()
                        }, LoadErrorConsumer)
                } else {
                    // With cached rows each tap flips the month: 18 removes its rows and 17
                    // inserts them again.
                    if (expandedMonths.contains(month)) {
                        updateMonthItems(list, 18, month)
                        expandedMonths.remove(month)
                    } else {
                        updateMonthItems(list, 17, month)
                        expandedMonths.add(month)
                    }
                    val expand = expandedMonths.contains(month)
                    (holder as MonthHolder).toggleView.animate()
                        .rotation(if (expand) 180F else 0F)
                        .setDuration(50)
                        .start()
                }
            }

            if (viewType == ITEM_TYPE_TRADE_ITEM) {
                data.tid?.run {
                    // Type 8 and type 7 need a database lookup before a screen opens, type 0 opens
                    // directly, and any other type does nothing on tap.
                    when (type) {
                        8 -> {
                            openLoanDetail(this)
                        }
                        7 -> {
                            openTransferDetail(this)
                        }
                        0 -> {
                            mActivity.startActivity(TradeOneTimeDetailActivity.createBookIntent(this))
                        }
                    }

                }
            }
        }
        return holder
    }

    private fun bindDayHolder(holder: DayHolder, data: DayTotalData) {

        // Drops the first five characters of the date, so a value shaped yyyy-MM-dd is shown as
        // MM-dd.
        holder.dateView.text = data.date.substring(5, data.date.length)
        holder.dayMoneyView.text = MoneyFormatter.formatMoney(data.dayMoney, false)

        // Looks at the row above; when this is the first row the separator visibility is left as
        // the recycled view had it.
        val adapterPosition = holder.adapterPosition - 1
        if (adapterPosition < 0) {
            return
        }
        val updatedData = dataList[adapterPosition]
        val isGroup = updatedData.isGroupItem()
        // The top separator is hidden directly under a month header.
        holder.topLineView.visibility = if (isGroup) View.GONE else View.VISIBLE
        holder.bottomLineView.visibility = View.GONE
    }

    @SuppressLint("SetTextI18n")
    private fun bindMonthHolder(holder: MonthHolder, data: MonthTotalData) {
        val monthDate = DateUtils.parseDate(data.month)
        val isCredit = mActivity.isCreditAccount()
        holder.monthView.text = DateUtils.formatWithPattern(monthDate, "MM月")
        holder.yearView.text = DateUtils.formatWithPattern(monthDate, if (isCredit) "yyyy" else "yyyy年")

        // The expanded state is looked up with the first seven characters of the month, which must
        // equal the key the click handler stores for that month, or the arrow shows the wrong
        // rotation.
        val month = data.month.substring(0, 7)
        val expand = expandedMonths.contains(month)
        holder.toggleView.rotation = if (expand) 180F else 0F

        // Net flow for the month, for example 300 in and 120 out shows 180.
        holder.moneyView.text = MoneyFormatter.formatMoney(data.tradeIn - data.tradeOut)

        if (!isCredit) {
            holder.inView.text = "流入：" + MoneyFormatter.formatMoney(data.tradeIn)
            holder.outView.text = "流出：" + MoneyFormatter.formatMoney(data.tradeOut)
        } else {
            val startDate = DateUtils.parseDate(mActivity.getBillCycleRange(monthDate).first)
            val endDate = DateUtils.parseDate(mActivity.getBillCycleRange(monthDate).second)

            // billCycleView is non-null only for holders created with the credit layout, which is
            // the only case reaching this line.
            holder.billCycleView!!.text = DateUtils.formatWithPattern(startDate, "MM.dd") + "-" + DateUtils.formatWithPattern(endDate, "MM.dd")
        }
    }

    
    private fun bindTradeItem(holder: TradeHolder, data: TradeItemData) {
        // Bill ids longer than four characters take their icon and name from the item itself;
        // shorter ids are resolved from the bill type tables.
        if (data.billId.length > 4) {
            holder.iconView.setImageDrawable(DrawableUtils.loadDrawableByName(data.icon))
            holder.nameView.text = data.name
        } else {
            bindTradeIcon(holder, data)
        }

        val memberId = BkApp.currUserId
        val isSelf = memberId == data.memberId
        // The current user's own trades are labelled "我" instead of their stored member name.
        val memberName = if (isSelf) "我" else data.memberName

        holder.memberNameView.text = memberName
        val existMemberName = !data.memberName.isNullOrEmpty() && showMemberName
        val existTradeMemo = !TextUtils.isEmpty(data.memo)
        holder.memberNameView.visibility = if (existMemberName) View.VISIBLE else View.GONE
        // The separator between member name and memo appears only when both are visible.
        holder.centerLineView.visibility = if (existMemberName == true && existTradeMemo) View.VISIBLE else View.GONE

        // Trade type 0 keeps the amount positive and any other type negates it, so 50 with type 1
        // shows as -50.
        val money = if (data.tradeType == 0) data.money else - data.money

        holder.moneyView.text = MoneyFormatter.formatMoney(money)
        holder.memoView.text = data.memo
        holder.memoView.visibility = if (TextUtils.isEmpty(data.memo)) View.GONE else View.VISIBLE
    }

    private fun bindTradeIcon(holder: TradeHolder, data: TradeItemData) {
        holder.nameView.text = BillTypeResolver.getBillTypeName(data.billId, data.tradeType)
        holder.iconView.setImageResource(BillTypeResolver.getBillTypeIcon(data.billId, data.tradeType))
    }

    private fun openTransferDetail(data: TradeItemData) {
        val dao = BkDb.instance.transferDao()

        // The lookup pair holds the outgoing account's name at index 0 and the incoming account's
        // name at index 1, as passed to TransferItem.
        val transferObservable = dao.getTransferById(data.groupId!!, data.typeId!!).map { transfer ->
            val pair = dao.getTransferAccountName(BkApp.currGroupId, transfer.accountOutId, transfer.accountInId)
            val transferItem = TransferItem(transfer, pair.get(0), pair.get(1))
            mActivity.startActivity(TransferDetailActivity.createIntent(transferItem))
            }

        transferObservable.workerThreadChangeSingle().subscribe()
    }

    private fun openLoanDetail(data: TradeItemData) {
        val loanDao = BkDb.instance.loanDao()
        loanDao.queryForLoanId(data.typeId!!).map { loan ->
            mActivity.startActivity(TradeOneTimeDetailActivity.createLoanSettleIntent(data, loan.state))
        }.workerThreadChangeSingle().subscribe()
    }

    private fun updateMonthItems(list: List<AccountListItemData>?, action: Int, month: String?) {

        // For a null or empty list dataList is left as it is, and the diff below runs against
        // whatever previousDataList already holds.
        val isEmpty = list.isNullOrEmpty()
        if (!isEmpty) {
            previousDataList.clear()
            previousDataList.addAll(dataList)
            var index = 0
            with(dataList.iterator()) {
                while (hasNext()) {
                    // Incremented before next(), so index is the position just after the current
                    // element, which is where a month's rows go after its header.
                    index++
                    val next = next()
                    if (TextUtils.equals(next.month, month)) {
                        // On expand, the first matching header gets the month's rows inserted
                        // right after it, and the loop ends at once because the iterator must not
                        // be advanced after the list has been changed; on collapse the header is
                        // kept and every matching non-header row is removed through the iterator.
                        if (next.isGroupItem()) {
                            // 17 expands the month, 18 collapses it
                            if (action == 17) {
                                dataList.addAll(index, list!!)
                                return@with
                            }
                        } else {
                            remove()
                        }
                    }
                }
            }
        }

        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return previousDataList[oldItemPosition].id == dataList[newItemPosition].id
            }

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                // Rows are matched only by id; because contents always count as equal, a row that
                // stays in place is never rebound here.
                return true
            }

            override fun getOldListSize(): Int {
                return previousDataList.size
            }

            override fun getNewListSize(): Int {
                return dataList.size
            }
        }).dispatchUpdatesTo(this)
    }


    fun setData(list: List<AccountListItemData>?) {
        // Data arrives only once: when dataList already holds rows, a later call refreshes the
        // snapshot and nothing else.
        if (list.isNullOrEmpty() || list?.size == 0) {
            return
        }
        previousDataList.clear()
        previousDataList.addAll(dataList)
        if (dataList.isEmpty()) {
            dataList.addAll(list)
            notifyDataSetChanged()
            // The first row is taken as the header of the first month, which starts expanded; the
            // remaining rows of that month are cached so a tap on the header can collapse it
            // without a reload.
            val month = dataList[0].month
            val items = ArrayList<AccountListItemData>(dataList.size)

            for (i in 1 until list.size) {
                val data = list[i]
                if (TextUtils.equals(month, data.month)) {
                    items.add(data)
                }
            }
            expandedMonths.add(month)
            monthDataCache[month] = ArrayList(items)
        }
    }

    private class MonthHolder(itemView: View, isCredit: Boolean) : RecyclerView.ViewHolder(itemView) {
        val monthView: TextView = itemView.findViewById(R.id.month) as TextView
        val yearView: TextView = itemView.findViewById(R.id.year) as TextView
        val inView: TextView = itemView.findViewById(R.id.month_in) as TextView
        val outView: TextView = itemView.findViewById(R.id.month_out) as TextView
        val moneyView: TextView = itemView.findViewById(R.id.month_money) as TextView
        val toggleView: BkImageView = itemView.findViewById(R.id.toggle) as BkImageView
        /**
         * Only the credit layout contains the bill cycle view, so the field is null for normal
         * accounts.
         */
        val billCycleView: TextView? = if (isCredit) itemView.findViewById(R.id.bill_cycle) as TextView else null
        val bottomDivider: View = itemView.findViewById(R.id.bottom_divider)
    }

    // 日期
    private class DayHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val dateView: TextView = itemView.findViewById(R.id.date) as TextView
        val dayMoneyView: TextView = itemView.findViewById(R.id.day_money) as TextView
        val topLineView: View = itemView.findViewById(R.id.top_line) as View
        val bottomLineView: View = itemView.findViewById(R.id.bottom_line) as View

    }


    // 一笔交易
    private class TradeHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconView: BkImageView = itemView.findViewById(R.id.icon) as BkImageView
        val nameView: TextView = itemView.findViewById(R.id.name) as TextView
        val labelLayout: LinearLayout = itemView.findViewById(R.id.trade_label_layout)
        val memoView: TextView = itemView.findViewById(R.id.memo) as TextView
        val moneyView: TextView = itemView.findViewById(R.id.money) as TextView
        val memberNameView: TextView = itemView.findViewById(R.id.member_name) as TextView
        val centerLineView: View = itemView.findViewById(R.id.center_line_1)
    }
}
