/*
 * Lists bill types as swipe-to-reveal rows: a tap opens the edit screen and a revealed button
 * deletes through the server. Swipe state lives in one SwipeRevealStateManager keyed by billId,
 * which convert binds and closeAllItems closes. A delete passes through BillTypeDeleteMapper, and
 * only a present result removes the row and posts a change event.
 */
package com.belnerel.bk.adapter

import android.annotation.SuppressLint
import android.widget.TextView
import com.belnerel.bk.BkApp
import com.belnerel.bk.bus.BillTypeChangedEvent
import com.belnerel.bk.db.table.BillType
import com.belnerel.bk.page.billtype.AddBillTypeActivity
import com.belnerel.bk.util.DrawableUtils
import com.belnerel.bk.util.OptionalValue
import com.belnerel.bk.util.workerThreadChangeSingle
import com.belnerel.bk.view.swipeRevealLayout.SwipeRevealLayout
import com.belnerel.bk.view.swipeRevealLayout.SwipeRevealStateManager
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torrizo.bk.R
import io.reactivex.functions.Consumer

class BillTypeManageAdapter(layoutId : Int) : BaseItemDraggableAdapter<BillType, BaseViewHolder>(layoutId, null) {

    private val viewBinder : SwipeRevealStateManager = SwipeRevealStateManager()

    override fun convert(helper : BaseViewHolder, item : BillType) {
        // Binding with billId lets closeAllItems later close this row by the same id.
        viewBinder.bind(helper.getView<SwipeRevealLayout>(R.id.swipe_layout), item.billId)
        helper.setImageDrawable(R.id.bt_icon, DrawableUtils.loadDrawableByName(item.icon))
        helper.setText(R.id.bt_name, item.name)
        // The removal notification uses the item's index at the time the delete completes.
        helper.getView<TextView>(R.id.tv_delete).setOnClickListener {
            deleteBillType(item, helper.adapterPosition)
        }
        val container = helper.itemView as SwipeRevealLayout
        container.setOnSingleTapListener {
            // A tap on an open row does nothing, so the row must be closed before the edit screen
            // opens.
            if (container.isClosed()) {
                mContext.startActivity(AddBillTypeActivity.createIntent(item))
            }
        }
    }

    fun closeAllItems() {
        for (billType in data) {
            viewBinder.close(billType.billId)
        }
    }

    /**
     * 服务端删除成功后从列表中移除并发送变更事件
     */
    @SuppressLint("CheckResult")
    private fun deleteBillType(billType : BillType, position : Int) {
        BkApp.requireApiService.deleteBillType(billType).map(BillTypeDeleteMapper.instance).workerThreadChangeSingle().subscribe(Consumer<OptionalValue<BillType>> {
            optional ->
            if (optional.isPresent()) {
                // The item is looked up again after the request. If it is missing, the removal is
                // skipped but the event is still posted.
                val index = data.indexOf(billType)
                if (index >= 0) {
                    data.removeAt(index)
                    // headerLayoutCount turns the data index into an adapter position; with one
                    // header, data index 3 becomes position 4.
                    notifyItemRemoved(index + headerLayoutCount)
                }
                BkApp.requireEventBus.post(BillTypeChangedEvent(billType, 2))
            }
        }, BillTypeDeleteErrorHandler.instance)
    }
}
