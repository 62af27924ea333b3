/*
 * Lists Trader rows in a draggable adapter, where each row is a swipe-reveal layout with a
 * coloured initial icon, a name and a delete button. A tap on a closed row posts TraderEditEvent.
 * Delete asks for confirmation and then calls the API; TraderDeleteMapper removes the trader from
 * the local database before the subscriber removes the row and posts TraderChangedEvent. Visitors
 * are sent to login instead of editing or deleting.
 */
package com.belnerel.bk.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.blankj.utilcode.util.NetworkUtils
import com.belnerel.bk.BkApp
import com.belnerel.bk.bus.TraderChangedEvent
import com.belnerel.bk.bus.TraderEditEvent
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.table.Trader
import com.belnerel.bk.net.ApiResult
import com.belnerel.bk.util.MoneyFormatter
import com.belnerel.bk.util.OptionalValue
import com.belnerel.bk.util.workerThreadChangeSingle
import com.belnerel.bk.view.TextIcon
import com.belnerel.bk.view.swipeRevealLayout.SwipeRevealLayout
import com.belnerel.bk.view.swipeRevealLayout.SwipeRevealStateManager
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torrizo.bk.R

import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

class TraderManageAdapter(layoutResId: Int) :
    BaseItemDraggableAdapter<Trader, BaseViewHolder>(layoutResId, null) {
    /**
     * Swipe state is keyed by traderId, through bind in convert and closeLayout in closeAllItems.
     */
    private val viewBinder: SwipeRevealStateManager =
        SwipeRevealStateManager()
    private val colors: IntArray =
        BkApp.requireAppContext.resources.getIntArray(R.array.color_array)

    /**
     * Closes the swipe layout of every trader currently in the list.
     */
    fun closeAllItems() {
        for (trader in data) {
            viewBinder.closeLayout(
                trader.traderId
            )
        }
    }

    @SuppressLint("CheckResult")
    private fun deleteTrader2(trader: Trader, position: Int) {
        // A trader named 本人 is refused with a toast, and no request is sent.
        if ("本人" == trader.name) {
            com.blankj.utilcode.util.ToastUtils.showShort("成员本人不能删除哦")
            return
        }
        // Without a connection only a toast is shown, and nothing is deleted locally or remotely.
        if (!NetworkUtils.isConnected()) {
            com.blankj.utilcode.util.ToastUtils.showShort("请检查网络连接")
        } else {
            BkApp.requireApiService
                .deleteTrader(trader)
                .map(TraderDeleteMapper)
                .workerThreadChangeSingle()
                .subscribe(
                    Consumer { optionalValue: OptionalValue<Trader> ->
                        if (optionalValue.isPresent) {
                            // The index is found by value when the result arrives, so rows that
                            // moved during the request still resolve to this trader, and a trader
                            // already gone from the list is skipped.
                            val index = data.indexOf(trader)
                            if (index >= 0) {
                                data.removeAt(index)
                                // Uses the trader's current position in the list.
                                notifyItemRemoved(index)
                            }
                            // The event is posted whenever the server returned the trader, even if
                            // the row was no longer in the list.
                            BkApp.requireEventBus
                                .post(TraderChangedEvent(trader, 2))
                        }
                    },
                    DeleteErrorConsumer
                )
        }
    }

    private fun showDeleteConfirm(trader: Trader, position: Int) {
        val builder =
            AlertDialog.Builder(mContext)
        builder.setTitle("温馨提示")
        builder.setMessage("删除该成员，成员信息将被删除，相关消费记录会保留，确定删除吗?")
        builder.setPositiveButton(
            "删除"
        ) { di: DialogInterface, _: Int ->
            di.dismiss()
            deleteTrader2(trader, position)
        }
        builder.setNegativeButton("取消", null)
        builder.show()
    }

    override fun convert(helper: BaseViewHolder, item: Trader) {
        viewBinder.bind(
            helper.getView<View>(R.id.swipe_layout) as SwipeRevealLayout,
            item.traderId
        )
        helper.getView<TextIcon>(R.id.trader_icon).apply {
            // The icon shows the name's first character, coloured by position cycling through
            // color_array. With six colours, position 7 gets colors[1].
            setTextAndColor(
                item.name.first().toString(), colors[helper.adapterPosition % colors.size]
            )
        }
        helper.setText(R.id.trader_name, item.name)
        helper.getView<TextView>(R.id.tv_delete)
            .setOnClickListener { _: View? ->
                if (BkApp.currUser.userIsVisitor()) {
                    MoneyFormatter.promptLogin(mContext as Activity)
                } else {
                    showDeleteConfirm(item, helper.adapterPosition)
                }
            }
        val itemView = helper.itemView as SwipeRevealLayout
        itemView.setOnSingleTapListener(object : SwipeRevealLayout.OnSingleTapListener {
            override fun onSingleTap() {
                // Only a closed row reacts to a tap.
                if (itemView.isClosed()) {
                    if (BkApp.currUser.userIsVisitor()) {
                        MoneyFormatter.promptLogin(mContext as Activity)
                    } else {
                        BkApp.requireEventBus.post(TraderEditEvent(item))
                    }
                }
            }
        })
    }
    
    /**
     * It only logs the failure, and the row stays in the list.
     */
    private object DeleteErrorConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            com.blankj.utilcode.util.LogUtils.e("deleteTrader failed->", throwable)
        }
    }

    private object TraderDeleteMapper : Function<ApiResult<Trader>,
        OptionalValue<Trader>> {
        /**
         * This runs before workerThreadChangeSingle in the chain. A successful result carrying a
         * trader deletes that trader from the local database and passes it on. A success without
         * data, or a failed result after its desc is toasted, gives an empty value that the
         * subscriber ignores.
         */
        override fun apply(result: ApiResult<Trader>): OptionalValue<Trader> {
            return if (result.isResultOk()) {
                val trader = result.data
                if (trader == null) {
                    OptionalValue.empty()
                } else {
                    BkDb.Companion.getInstance().traderDao()
                        .deleteTrader(trader)
                    OptionalValue.of(trader)
                }
            } else {
                com.blankj.utilcode.util.ToastUtils.showShort(result.desc)
                OptionalValue.empty()
            }
        }

    }
}
