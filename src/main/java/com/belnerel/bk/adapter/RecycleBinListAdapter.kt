/*
 * Lists recycle-bin entries of four kinds, each with restore and delete buttons, plus a
 * multi-select mode. convert reads item.data according to item.type to get a name, icon and update
 * time, and shows retentionDays minus the days passed. Selection is kept in selectedIds by
 * recycleBinId. A long press enters multi-select, and switchMode locks or unlocks swiping for
 * every entry. In that mode a tap redraws only the tick image through a payload bind. Row actions
 * go to the OnRecycleActionListener given to setListener.
 */
package com.belnerel.bk.adapter

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.belnerel.bk.BkApp
import com.belnerel.bk.bean.db.RecycleListData
import com.belnerel.bk.bean.db.TradeItemData
import com.belnerel.bk.bus.SelectModeEvent
import com.belnerel.bk.db.table.Book
import com.belnerel.bk.db.table.BookSet
import com.belnerel.bk.db.table.Project
import com.belnerel.bk.util.DateUtils
import com.belnerel.bk.util.DrawableUtils
import com.belnerel.bk.view.swipeRevealLayout.SwipeRevealStateManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torrizo.bk.R
import java.util.Date

class RecycleBinListAdapter(layoutResId: Int) :
        BaseQuickAdapter<RecycleListData, BaseViewHolder>(layoutResId) {
    // 0: normal mode, 1: multi-select mode
    var mode = 0
        private set
    private var listener: OnRecycleActionListener? = null
    /**
     * Fixed at construction, so an adapter kept past midnight counts days from the earlier date.
     */
    private val today: Date = DateUtils.getTodayDate()
    /**
     * Days an entry is kept: 15 for VIP users and 3 otherwise, read once at construction.
     */
    private val retentionDays: Int = if (BkApp.currUser.isUserVip) 15 else 3
    /**
     * Holds the recycleBinIds of checked rows, keyed by id so that the selection follows entries
     * rather than row positions.
     */
    val selectedIds: HashSet<String> = HashSet()
    private val swipeHelper: SwipeRevealStateManager = SwipeRevealStateManager()

    override fun convert(helper: BaseViewHolder, item: RecycleListData?) {
        var name: String? = ""
        var icon: String? = ""
        var updateTime: Date? = null
        var passedDays = 0

        // Registers the row's swipe layout under its recycleBinId, the key later passed to
        // isOpened, lockSwipe and unlockSwipe.
        swipeHelper.bind(helper.getView(R.id.swipe_layout), item!!.recycleBinId)
        // 0: trade item, 1: book, 2: book set, 3: project
        when (item.type) {
            0 -> {
                val tradeItem = item.data as TradeItemData
                name = tradeItem.name
                icon = tradeItem.icon
                updateTime = DateUtils.parseTime(tradeItem.updateTime)
                passedDays = DateUtils.daysBetween(today, updateTime)
            }

            1 -> {
                val book = item.data as Book
                name = book.name
                icon = "ic_zhangben"
                updateTime = DateUtils.parseTime(book.updateTime)
                passedDays = DateUtils.daysBetween(today, updateTime)
            }

            2 -> {
                val bookSet = item.data as BookSet
                name = bookSet.name
                icon = "ic_zhangtao"
                updateTime = DateUtils.parseTime(bookSet.updateTime)
                passedDays = DateUtils.daysBetween(today, updateTime)
            }

            3 -> {
                val project = item.data as Project
                name = project.projectName
                icon = "ic_xiangmu"
                updateTime = DateUtils.parseTime(project.updateTime)
                passedDays = DateUtils.daysBetween(today, updateTime)
            }
        }
        helper.setImageDrawable(R.id.icon, DrawableUtils.loadDrawableByName(icon))
        helper.setText(R.id.name, name)
        helper.setText(R.id.delete_time, DateUtils.formatWithPattern(updateTime!!,
                "yyyy-MM-dd HH:mm"))
        // Example: a non-VIP entry with passedDays 1 shows 3 - 1 = 2. No lower bound is applied to
        // the result.
        helper.setText(R.id.delete_day_hint,
                String.format("%s天后删除", retentionDays - passedDays))

        if (mode == 0) {
            helper.getView<View>(R.id.ic_mutil_sel).visibility = View.GONE
        } else {
            helper.getView<View>(R.id.ic_mutil_sel).visibility = View.VISIBLE
            if (selectedIds.contains(item.recycleBinId)) {
                helper.setImageResource(R.id.ic_mutil_sel, R.drawable.ic_mutil_sel_yes)
            } else {
                helper.setImageResource(R.id.ic_mutil_sel, R.drawable.ic_mutil_sel_not)
            }
        }

        // Listeners are set again on every bind and capture this item, so a recycled holder acts
        // on the entry it currently shows.
        helper.getView<RelativeLayout>(R.id.item_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Taps only toggle selection in multi-select mode. Payload 0 sends the update to
                // the payload branch of onBindViewHolder, which changes just the tick image.
                if (mode == 1) {
                    if (selectedIds.contains(item.recycleBinId)) {
                        selectedIds.remove(item.recycleBinId)
                    } else {
                        selectedIds.add(item.recycleBinId)
                    }
                    notifyItemChanged(helper.adapterPosition, 0)
                }
            }
        })

        helper.getView<RelativeLayout>(R.id.item_layout).setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(view: View?): Boolean {
                var result = false
                // A long press starts multi-select only from normal mode and only when this row is
                // not swiped open. Returning true consumes the press, so no click follows it.
                if (mode != 1 && !swipeHelper.isOpened(item.recycleBinId)) {
                    result = true
                    selectedIds.clear()
                    selectedIds.add(item.recycleBinId)
                    BkApp.requireEventBus.post(SelectModeEvent(1))
                    switchMode(1)
                }
                return result
            }
        })

        helper.getView<TextView>(R.id.tv_reduction).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Restore and delete pass only the recycleBinId. With no listener set, the buttons
                // do nothing.
                if (listener != null) {
                    listener!!.onRestore(item.recycleBinId)
                }
            }
        })

        helper.getView<TextView>(R.id.tv_delete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (listener != null) {
                    listener!!.onDelete(item.recycleBinId)
                }
            }
        })
    }

    override fun onBindViewHolder(helper: BaseViewHolder?, position: Int,
                                  payload: MutableList<Any>?) {
        // A non-empty payload only refreshes the tick image. An empty payload takes the full bind
        // path through convert.
        if (payload.isNullOrEmpty()) {
            onBindViewHolder(helper, position)
        } else {
            val item = mData[position]
            if (selectedIds.contains(item.recycleBinId)) {
                helper!!.setImageResource(R.id.ic_mutil_sel, R.drawable.ic_mutil_sel_yes)
            } else {
                helper!!.setImageResource(R.id.ic_mutil_sel, R.drawable.ic_mutil_sel_not)
            }
        }
    }

    /**
     * Selects every loaded entry and redraws all rows without changing the mode.
     */
    fun selectAll() {
        selectedIds.clear()
        for (item in mData) {
            selectedIds.add(item.recycleBinId)
        }
        notifyDataSetChanged()
    }

    fun switchMode(mode: Int) {
        this.mode = mode
        // Leaving multi-select clears the selection and unlocks swiping. Entering it locks swiping
        // on every loaded entry, so rows cannot open while items are being picked.
        if (mode == 0) {
            selectedIds.clear()
            for (item in mData) {
                swipeHelper.unlockSwipe(item.recycleBinId)
            }
        } else {
            for (item in mData) {
                swipeHelper.lockSwipe(item.recycleBinId)
            }
        }
        notifyDataSetChanged()
    }

    fun setListener(listener: OnRecycleActionListener) {
        this.listener = listener
    }

    interface OnRecycleActionListener {
        fun onRestore(recycleBinId: String)

        fun onDelete(recycleBinId: String)
    }
}
