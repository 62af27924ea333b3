/*
 * Provides a RecyclerView adapter base whose items live in one mutable list that an
 * ItemTouchHelper edits directly. A swipe removes an entry and a drag reorders it, and each edit
 * is followed by the matching notify call. Subclasses bind their rows from itemList, and their
 * holders ask the adapter to rebind the row once a gesture ends.
 */
package com.belnerel.bk.adapter

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.belnerel.bk.view.touch.ItemActionListener
import com.belnerel.bk.view.touch.ItemStateListener
import com.belnerel.bk.view.touch.SwipeDragCallback
import java.util.LinkedList

abstract class BaseListAdapter<T, VH : BaseListAdapter.BaseViewHolder2>(recyclerView: RecyclerView) :
    RecyclerView.Adapter<VH>(), ItemActionListener {
    /**
     * The callback is given this adapter as its ItemActionListener; the helper is created here so
     * the init block can attach it to the RecyclerView.
     */
    private val touchHelper = ItemTouchHelper(SwipeDragCallback(this))
    protected val context: Context
    val items: MutableList<T> = LinkedList()

    /**
     * Returns the same list object as items, not a copy.
     */
    protected val itemList: MutableList<T> get() = items

    init {
        this.context = recyclerView.context
        touchHelper.attachToRecyclerView(recyclerView)
    }

    override fun onItemSwiped(position: Int) {
        items.removeAt(position)
        notifyItemRemoved(position)
    }

    /**
     * Both positions are clamped to 0..size-1, so with 3 items a target of 5 becomes 2; the entry
     * is then removed and reinserted at the clamped index.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        val max = items.size - 1
        val from = Math.max(0, Math.min(max, fromPosition))
        val to = Math.max(0, Math.min(max, toPosition))
        items.add(to, items.removeAt(from))
        notifyItemMoved(from, to)
        return true
    }

    abstract class BaseViewHolder2(private val adapter: BaseListAdapter<*, *>, itemView: View) :
        RecyclerView.ViewHolder(itemView), ItemStateListener {

        /**
         * Rebinds this row only while it still has an adapter position; any exception from the
         * notify call is dropped.
         */
        override fun onItemClear() {
            if (adapterPosition >= 0) {
                try {
                    adapter.notifyItemChanged(adapterPosition)
                } catch (ig: Exception) {

                }
            }
        }
    }
}
