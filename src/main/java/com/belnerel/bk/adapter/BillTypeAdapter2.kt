/*
 * Shows bill types as a selectable list followed by one trailing setup tile, and tracks which type
 * is highlighted and whether the list is in editing mode. A click on a type tells the listener,
 * stores that position and rebinds everything, while a click on the setup tile calls onAddClick. A
 * gesture reported through onItemSelect switches to editing. Returning to normal mode through
 * changeMode or updateMode writes the current order to the database before refreshing.
 */
package com.belnerel.bk.adapter

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.table.BillType
import com.belnerel.bk.util.workerThreadChangeSingle
import com.belnerel.bk.view.BkImageView
import com.torrizo.bk.R
import io.reactivex.functions.Consumer

class BillTypeAdapter2(recyclerView: RecyclerView) :
    BaseListAdapter<BillType, BillTypeAdapter2.ViewHolder>(recyclerView) {

    var mode = MODE_NORMAL
        private set
    private val headerList: MutableList<BillType> = ArrayList(1)
    private var listener: BillTypeListener<BillType>? = null

    /**
     * Index into itemList of the highlighted type, or -1 when nothing is selected.
     */
    private var selectedPosition = -1

    interface BillTypeListener<T> {
        fun onTypeSelected(item: T)

        fun onAddClick()
    }

    /**
     * One extra slot for the setup tile, which sits at index itemList.size.
     */
    override fun getItemCount(): Int {
        return itemList.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        // 最后一项为设置项
        return if (position == itemList.size) VIEW_TYPE_SETUP else VIEW_TYPE_DATA
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (getItemViewType(position) == VIEW_TYPE_DATA) {
            val info = itemList[position]
            val state = BkImageView.ImageState()
            state.setIconName(info.icon)
            holder.nameView.text = info.name

            // The selected type also gets its color as the selected color; every other type only
            // has its icon tinted.
            if (selectedPosition == position) {
                state.setIconColor(info.color)
                state.setSelectedColor(info.color)
                holder.iconView.setImageState(state)
            } else {
                state.setIconColor(info.color)
                holder.iconView.setImageState(state)
            }
        } else {
            holder.nameView.text = "管理"
            holder.iconView.setImageName("bt_setup")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder =
            ViewHolder(this, LayoutInflater.from(context).inflate(R.layout.view_bt_list_item, parent, false))
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val position = holder.adapterPosition
                if (position == RecyclerView.NO_POSITION) {
                    return
                }
                // Without a listener the click is ignored entirely, including the selection
                // change.
                if (listener != null) {
                    if (position == itemList.size) {
                        listener?.onAddClick()
                    } else {
                        listener?.onTypeSelected(itemList[position])
                        selectedPosition = position
                        // A full refresh is used so the row that was highlighted before is redrawn
                        // as unselected.
                        notifyDataSetChanged()
                    }
                }
            }
        })
        return holder
    }

    /**
     * Only resets the index; the caller has to trigger a rebind before the change becomes visible.
     */
    fun clearSelection() {
        selectedPosition = -1
    }

    fun changeMode(mode: Int) {
        if (this.mode == mode) {
            return
        }
        updateMode(mode, -1)
    }

    /**
     * In editing mode with a valid position, every row except the one at position is rebound,
     * setup tile included: with 5 types and position 2, the ranges (0,2) and (3,3) cover rows 0,1
     * and 3,4,5.
     */
    fun updateMode(mode: Int, position: Int) {
        this.mode = mode
        if (mode == MODE_NORMAL) {
            saveOrder()
            notifyDataSetChanged()
        } else if (position >= 0 && position < itemList.size) {
            notifyItemRangeChanged(0, position)
            notifyItemRangeChanged((position + 1), (itemList.size - position))
        } else {
            notifyDataSetChanged()
        }
    }

    /**
     * Persists itemList in its current order; a successful result is ignored and a failure is only
     * logged.
     */
    @SuppressLint("CheckResult")
    private fun saveOrder() {
        // 保存order
        BkDb.getInstance().billTypeDao().saveBtOrder(itemList).workerThreadChangeSingle()
            .subscribe(OrderSavedConsumer(), OrderSaveErrorConsumer())
    }

    fun setListener(listener: BillTypeListener<BillType>) {
        this.listener = listener
    }

    /**
     * Selects the first type whose billId equals id, then rebinds all rows; an empty or null id
     * clears the selection without any rebind.
     */
    fun selectById(id: String?) {
        if (TextUtils.isEmpty(id)) {
            this.selectedPosition = -1
            return
        }

        for (i in 0 until itemList.size) {
            val item: BillType = itemList[i]
            if (item.billId == id) {
                this.selectedPosition = i
                break
            }
        }
        notifyDataSetChanged()
    }

    /**
     * A null list leaves the current items untouched; otherwise the items are rebuilt as
     * headerList followed by the given list.
     */
    fun setData(list: List<BillType>?) {
        if (list == null) {
            return
        }
        itemList.clear()
        itemList.addAll(headerList)
        itemList.addAll(list)
        notifyDataSetChanged()
    }

    class ViewHolder(adapter: BillTypeAdapter2, itemView: View) :
        BaseViewHolder2(adapter, itemView) {
        val iconView: BkImageView = itemView.findViewById(R.id.bt_icon)
        val nameView: TextView = itemView.findViewById(R.id.bill_type_name)

        private val adapter: BillTypeAdapter2

        init {
            this.adapter = adapter
        }

        /**
         * Called through ItemStateListener when a gesture picks up this row; it enters editing
         * only once and passes this row's position so that row is left out of the refresh.
         */
        override fun onItemSelect() {
            if (adapter.mode != MODE_EDITING) {
                adapter.updateMode(MODE_EDITING, adapterPosition)
            }
        }
    }

    private class OrderSavedConsumer : Consumer<Int?> {
        override fun accept(integer: Int?) {
        }
    }

    private class OrderSaveErrorConsumer : Consumer<Throwable?> {
        override fun accept(throwable: Throwable?) {
            LogUtils.e("saveBillTypeOrder failed->", throwable)
        }
    }

    companion object {
        const val MODE_NORMAL = 0
        const val MODE_EDITING = 1
        const val VIEW_TYPE_DATA = 0
        const val VIEW_TYPE_SETUP = 1
    }
}
