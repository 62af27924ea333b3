/*
 * Shows one transfer passed in the launch intent and offers edit or delete from the toolbar
 * subtitle. onCreate reads the item, sets up the toolbar, fills the views and then subscribes to
 * the app event bus. mTransferItem is the shared state: the bus handler replaces it and
 * bindTransferViews redraws from it. Deletion checks the network, loads the transfer's trades and
 * runs DeleteTransferFunction through workerThreadChangeSingle. On success it posts
 * BookChangedEvent3 and closes the screen. Both Rx chains are bound to the lifecycle.
 */
package com.belnerel.bk.page.account

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.LogUtils
import com.belnerel.bk.BkApp
import com.belnerel.bk.R.id
import com.belnerel.bk.bean.db.TransferItem
import com.belnerel.bk.bus.BookChangedEvent3
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.table.Transfer
import com.belnerel.bk.dialog.DeleteWarnDialog
import com.belnerel.bk.page.BaseActivity
import com.belnerel.bk.util.ColorUtils
import com.belnerel.bk.util.ToolbarHelper
import com.belnerel.bk.util.workerThreadChangeSingle
import com.torrizo.bk.R
import io.reactivex.functions.Consumer

class TransferDetailActivity : BaseActivity() {


    /**
     * Assigned in readTransferItem; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mTransferItem: TransferItem

    companion object {
        fun createIntent(transferItem: TransferItem): Intent {
            // The extra key must match the one readTransferItem reads back.
            val intent = Intent(BkApp.requireAppContext, TransferDetailActivity::class.java)
            intent.putExtra("PARAM_TRANSFER_ITEM", transferItem)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transfer_detail)
        // This must run first, because the binding and the bus subscription both read
        // mTransferItem.
        readTransferItem(intent)
        initToolbar()
        bindTransferViews()
        loadTransferItem()

    }

    private fun readTransferItem(intent: Intent) {
        // If the extra is missing, the null fails Kotlin's non-null check here and onCreate
        // throws.
        mTransferItem = intent.getParcelableExtra("PARAM_TRANSFER_ITEM")
    }

    private fun initToolbar() {
        val toolbar: RelativeLayout = findViewById(id.toolbar)
        setupToolbar(toolbar)
        ToolbarHelper.setTitle("转账详情")
        ToolbarHelper.setSubTitle("编辑")
        ToolbarHelper.setSubTitleClickListener(object : ToolbarHelper.ClickListener {
            override fun onSubTitleClick() {
                // The edit dialog opens only for users who are neither visitors nor
                // isNoBkAuthority. Each of those two cases gets its own tip dialog instead.
                if (BkApp.currUser.userIsVisitor()) {
                    ColorUtils.showVisitorTipDialog(this@TransferDetailActivity)
                } else if (BkApp.isNoBkAuthority) {
                    ColorUtils.showGroupTipDialog(this@TransferDetailActivity)
                } else {
                    showEditDialog()
                }
            }
        })
    }

    // Reloads the shown transfer whenever a transfer change event is posted
    private fun loadTransferItem() {
        BkApp.requireEventBus.observeEvents().`as`(this.bindLifecycle()).subscribe(Consumer {
            // Other event types on the bus are ignored, as are events for other transfers. The shown
            // item is reloaded by that event's group and id.
            if (it is BookChangedEvent3 && it.transfer.transferId == mTransferItem.transfer.transferId) {
                val transferDao = BkDb.instance.transferDao()
                // The transfer is fetched by the event's group and id, while TransferItemMapper
                // resolves account names with BkApp.currGroupId.
                transferDao.getTransferById(it.transfer.groupId, it.transfer.transferId).map(TransferItemMapper(transferDao))
                    .workerThreadChangeSingle()
                    .`as`(bindLifecycle())
                    .subscribe(
                        Consumer { transferItem ->
                            mTransferItem = transferItem
                            // All views are redrawn from the new item. On an error, ErrorLogger
                            // logs it and the previous item stays shown.
                            bindTransferViews()
                        },
                        ErrorLogger
                    )
            }
        })
    }

    @SuppressLint("SetTextI18n")
    private fun bindTransferViews() {
        val transfer = mTransferItem.transfer

        val billType: TextView = findViewById(id.bill_type)
        billType.text = "资金转账"
        val money: TextView = findViewById(id.money)
        money.text = ColorUtils.formatMoney(transfer.money)

        val accountOutName: TextView = findViewById(id.account_out_name)
        accountOutName.text = mTransferItem.accountOutNameIcon.name

        val accountInName: TextView = findViewById(id.account_in_name)
        accountInName.text = mTransferItem.accountInNameIcon.name

        val time: TextView = findViewById(id.time)
        time.text = transfer.date

        // The zero-fee text appears only when both fee and feeType are null. Otherwise the label
        // names the deduction mode.
        if(transfer.fee == null && transfer.feeType == null) {
            val feeDesc: TextView = findViewById(id.fee_desc)
            feeDesc.text = "手续费"
            val feeView: TextView = findViewById(id.fee)
            feeView.text = "0.00"
        } else{
            val feeType = transfer.feeType
            // A null feeType, or any value other than TypeInMoney, is labelled as a deduction
            // outside the principal.
            val isInFee = (feeType != null && feeType == Transfer.FeeType.TypeInMoney.type)
            val feeDesc: TextView = findViewById(id.fee_desc)
            feeDesc.text =
                    "手续费（${if (isInFee) "本金内扣款" else "本金外扣款"}）"
            val feeView: TextView = findViewById(id.fee)
            feeView.text = ColorUtils.formatMoney(transfer.fee!!)
        }
        // TextUtils.isEmpty treats null and "" alike, and either one hides the memo row.
        if (TextUtils.isEmpty(transfer.memo)) {
            val memoLayout: LinearLayout = findViewById(id.memo_layout)
            memoLayout.visibility = View.GONE
        } else {
            val memoLayout: LinearLayout = findViewById(id.memo_layout)
            // Visibility is set in both branches because this method runs again after a reload and
            // must undo an earlier GONE.
            memoLayout.visibility = View.VISIBLE
            val memo: TextView = findViewById(id.memo)
            memo.text = transfer.memo
        }

    }


    private fun showEditDialog() {
        val dialog = Dialog(this, R.style.dialog1)
        dialog.setContentView(R.layout.dialog_transfer_edit)

        val d = windowManager.defaultDisplay // 获取屏幕宽、高用
        dialog.window?.let {
            val p = it.attributes // 获取对话框当前的参数值
            p.width = (d.width * 0.8).toInt() // 宽度设置为屏幕的0.8

            it.attributes = p
        }
        dialog.findViewById<View>(R.id.modify_transfer).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Modifying opens TransferActivity with the current transfer. Changes reach this
                // screen only through the bus event.
                startActivity(TransferActivity.newModifyIntent(mTransferItem.transfer))
                dialog.dismiss()
            }
        })
        dialog.findViewById<View>(R.id.delete_transfer).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The confirmation dialog is shown before the edit dialog closes, so the two never
                // stack for the user.
                showDeleteDialog()
                dialog.dismiss()
            }
        })

        dialog.show()
    }

    private fun showDeleteDialog() {
        val deleteWarnDialog = DeleteWarnDialog(this)
        deleteWarnDialog.setConfirmAction(listener = object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Deletion starts only when the user confirms. Cancelling leaves everything
                // unchanged.
                deleteTransfer()
            }
        })
        deleteWarnDialog.show()
    }

    private fun deleteTransfer() {
        // The delete needs the server, so nothing is read or written while offline.
        if (!NetworkUtils.isConnected()) {
            showToast("请检查网络连接")
            return
        }
        val transfer = mTransferItem.transfer
        val transferDao = BkDb.instance.transferDao()
        // Trades are looked up with BkApp.currGroupId, not with the transfer's own groupId.
        val single = transferDao.getTransferTrades(BkApp.currGroupId, transfer.transferId)
                .map(DeleteTransferFunction(transfer, transferDao))
        single.workerThreadChangeSingle()
                .`as`(bindLifecycle())
                .subscribe(
                        Consumer {
                            // A false result means the server did not accept the delete. No toast
                            // is shown and the screen stays open.
                            if (it) {
                                showToast("删除转账成功")
                                // Posting the event before finish lets other bus listeners reload
                                // their data for this transfer.
                                BkApp.requireEventBus.post(BookChangedEvent3(transfer))
                                finish()
                            }
                        },
                        Consumer {
                            // Exceptions from the DAO query or the API call inside
                            // DeleteTransferFunction arrive here.
                            showToast("删除转账失败")
                            LogUtils.e("deleteTransfer failed->", it)
                        }
                )
    }
}
