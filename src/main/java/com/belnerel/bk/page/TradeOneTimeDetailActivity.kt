/*
 * Shows the details of one saved trade and lets the user edit or delete it, adjusting behaviour to
 * whether it was opened from a book, a project or a loan settlement. The starting data comes from
 * the intent; bindViews fills the screen and starts async lookups for the trader name and member
 * visibility. A trade-change event reloads the trade, then its images, then rebinds the whole
 * screen. The toolbar action leads either to an edit dialog, which reloads the full trade and its
 * related rows before opening an editor, or to a delete flow that calls the server, removes the
 * local row, broadcasts the deletion and closes the screen.
 */
package com.belnerel.bk.page

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.belnerel.bk.BkApp
import com.belnerel.bk.bean.db.TradeItemData
import com.belnerel.bk.bus.TradeChangedEvent
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.table.Book
import com.belnerel.bk.db.table.Loan
import com.belnerel.bk.db.table.Project
import com.belnerel.bk.db.table.Trade
import com.belnerel.bk.db.table.Trader
import com.belnerel.bk.page.loan.LoanSettlementActivity
import com.belnerel.bk.util.BillTypeResolver
import com.belnerel.bk.util.MoneyFormatter
import com.belnerel.bk.util.ToolbarHelper
import com.belnerel.bk.util.workerThreadChangeSingle
import com.torrizo.bk.R

import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_trade_one_time_detail.*

class TradeOneTimeDetailActivity : BaseActivity() {

    // The trade on screen; set from the intent in onCreate and replaced when a matching change
    // event reloads it, so it must be set before any view binding reads it.
    private lateinit var mTradeData: TradeItemData

    // One of the BK_FROM_TYPE_* values; the default -1 equals BK_FROM_TYPE_LOAN, so an intent
    // without this extra behaves as the loan case.
    private var fromType = -1

    // Created on first use by createEditDialog and reused afterwards.
    private var tradeEditDialog: Dialog? = null

    private val isFromBook: Boolean
        get() = fromType == BK_FROM_TYPE_BOOK
    private val isFromProject: Boolean
        get() = fromType == BK_FROM_TYPE_PROJECT
    private val isFromLoan: Boolean
        get() = fromType == BK_FROM_TYPE_LOAN
    private val isPresetBill: Boolean
        get() {
            // Bill ids shorter than four characters are resolved to a type name through
            // BillTypeResolver; for example billId "6" has length 1, so it counts as preset, while
            // any id of four or more characters shows the trade's own name.
            return mTradeData.billId.length < 4
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trade_one_time_detail)

        // Extras must be read first, because setupToolbar and bindViews both read mTradeData and
        // fromType.
        readIntentExtras(intent)
        setupToolbar()
        bindViews()
        subscribeTradeUpdates()
    }

    private fun loadTradeData(tradeId: String) {
        BkDb.instance
            .tradeDao()
            .getTradeDataByTradeId(tradeId)
            .workerThreadChangeSingle()
            .`as`(bindLifecycle())
            .subscribe({
                // Only trades of type 0, 7 or 8 replace the shown data; any other type leaves the
                // screen unchanged.
                if (it.type == 0 ||
                    it.type == 7 ||
                    it.type == 8
                ) {
                    mTradeData = it
                    // Images are loaded before rebinding, so the screen is refreshed only once the
                    // new image list is in place.
                    loadImages()
                }
            }, {
                showToast("读取数据失败")
                LogUtils.e("loadTradeDataByTradeId failed->", it)
            })
    }

    private fun loadTraderName(nameView: TextView, traderId: String) {
        BkDb.instance
            .traderDao()
            .getTraderByTraderIdIgnoreDelete(traderId)
            .workerThreadChangeSingle()
            .`as`(bindLifecycle())
            .subscribe(TraderNameConsumer(nameView), {
                showToast("数据异常")
                LogUtils.e("getTraderByTraderIdIgnoreDelete failed->", it)
            })
    }

    private fun openEditorActivity(trade: Trade, book: Book?, project: Project?, loan: Loan?) {
        // Bill type "4" opens the settlement editor with the trade as the part payment (settleType
        // 0), "5" as the outstanding trade (settleType 1); any other value passes both as null
        // with settleType -1.
        if (isFromLoan) {
            var settleType = -1
            var part: Trade? = null
            var outstanding: Trade? = null
            when (trade.billTypeId) {
                "4" -> {
                    part = trade
                    settleType = 0
                }
                "5" -> {
                    outstanding = trade
                    settleType = 1
                }
            }
            startActivity(
                LoanSettlementActivity.createModifyIntent(
                    loan!!,
                    part, outstanding, settleType
                )
            )
        } else if (isFromBook) {
            startActivity(TakeAccountActivity.createBookIntent(trade, book!!))
        } else {
            // In the project case a missing project ends the action silently, without opening
            // anything or showing a message.
            if (project == null) {
                return
            }
            startActivity(TakeAccountActivity.createProjectIntent(trade, project))
        }
    }

    private fun readIntentExtras(intent: Intent) {
        mTradeData = intent.getParcelableExtra<TradeItemData>(PARAM_TRADE_ITEM)
        fromType = intent.getIntExtra(PARAM_BK_FROM_TYPE, -1)

    }

    private fun bindViews() {
        val billType = if (isPresetBill)
            BillTypeResolver.getBillTypeName(mTradeData.billId, mTradeData.tradeType)
        else
            mTradeData.name
        bill_type.text = billType

        // Trade type 0 keeps the amount's sign and any other type negates it, so an amount of 50
        // is shown as 50 or as -50.
        if (mTradeData.tradeType == 0) {
            money.text = MoneyFormatter.withColor(mTradeData.money)
        } else {
            money.text = MoneyFormatter.withColor(-mTradeData.money)
        }
        time.text = mTradeData.date

        val traderId = mTradeData.traderId
        // A null or empty trader id shows the placeholder in the secondary colour; otherwise the
        // name is filled in later by loadTraderName.
        if (traderId.isNullOrEmpty()) {
            person.text = "未选择"
        } else {
            loadTraderName(person, traderId)
        }
        person.setTextColor(
            ColorUtils.getColor(if (traderId.isNullOrEmpty()) R.color.text_second else R.color.text_primary)
        )
        // Type 8 trades label this row with the borrower caption, all others with the member
        // caption.
        person_desc.text = if (mTradeData.type == 8) {
            "借款人"
        } else {
            "成员"
        }
        val accountName = mTradeData.accountName
        // A null account name falls back to the placeholder, but an empty one is shown as blank
        // text, though the colour check below treats both as unset.
        pay_type.text = accountName ?: "未选择"
        pay_type.setTextColor(
            ColorUtils.getColor(
                if (accountName.isNullOrEmpty())
                    R.color.text_second
                else
                    R.color.text_primary
            )
        )
        val projectName = mTradeData.projectName
        project.text = projectName ?: "未选择"
        project.setTextColor(
            ColorUtils.getColor(
                if (projectName.isNullOrEmpty())
                    R.color.text_second
                else
                    R.color.text_primary
            )
        )
        bindMemberVisibility()
        val memo = mTradeData.memo
        this.memo.text = memo
        memo_layout.visibility = if (TextUtils.isEmpty(memo)) View.GONE else View.VISIBLE

        val images = mTradeData.imageList
        // The view is filled even when the list is null or empty; it is then hidden by the next
        // line.
        image_layout.setImages(images, 125f)
        image_layout.visibility = if (images.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    // Puts the trader's name into the given view; the loaded row may already be deleted, since the
    // lookup ignores deletion.
    private class TraderNameConsumer(private val view: TextView) : Consumer<Trader> {

        override fun accept(it: Trader) {
            view.text = it.name
        }
    }

    private object InitImagesErrorConsumer : Consumer<Throwable> {

        override fun accept(it: Throwable) {
            LogUtils.e("initImages failed->", it)
        }
    }

    // Emits true only when the current group has more than one member, for example false for a
    // group of one. A query failure thrown here reaches subscribers as an error, because
    // Single.create routes exceptions thrown in subscribe to onError.
    private object GroupMemberCountSingle : SingleOnSubscribe<Boolean> {

        override fun subscribe(emitter: SingleEmitter<Boolean>) {
            val groupMemberList = BkDb.instance
                .groupMemberNewDao()
                .getGroupMemberList(BkApp.currGroupId)
            if (groupMemberList.size > 1) {
                emitter.onSuccess(true)
            } else {
                emitter.onSuccess(false)
            }
        }

    }

    // Leaves errors unhandled on purpose, so a failed member query keeps the member row as it was.
    private object IgnoreErrorConsumer : Consumer<Throwable> {

        override fun accept(it: Throwable) {
        }

    }

    private fun subscribeTradeUpdates() {
        // The subscription is tied to the activity lifecycle through bindLifecycle, so it ends
        // with the screen.
        BkApp.requireEventBus.observeEvents()
            .`as`(bindLifecycle())
            .subscribe {
                if (it is TradeChangedEvent && it.type != 2 && it.tradeData?.tradeId == mTradeData.tradeId) {
                    // Reloads only when the event carries the trade shown on this screen, and not
                    // for its deletion.
                    loadTradeData(mTradeData.tradeId)
                }
            }
    }

    // Loads the stored trade and the rows its editor needs: the book only in the book case, book
    // and project in the project case, and otherwise the loan found by the trade's typeId. The
    // related rows are fetched with blockingGet inside map, so they are read sequentially within
    // the same chain. Any failure, including a missing projectId or typeId, ends in the error
    // toast.
    private fun loadTradeAndOpenEditor() {
        BkDb.instance
            .tradeDao()
            .getTradeByTradeId(mTradeData.tradeId)
            .map { trade ->
                if (isFromBook) {
                    Data(
                        trade = trade,
                        book = BkDb.instance.bookDao()
                            .queryForBookId(trade.bookId)
                            .blockingGet()
                    )
                } else if (isFromProject) {
                    Data(
                        trade = trade,
                        book = BkDb.instance.bookDao()
                            .queryForBookId(trade.bookId)
                            .blockingGet(),
                        project = BkDb.instance.projectDao()
                            .queryForProjectId(trade.projectId!!)
                            .blockingGet()
                    )
                } else {
                    Data(
                        trade = trade,
                        loan = BkDb.instance.loanDao().queryForLoanId(trade.typeId!!).blockingGet()
                    )
                }
            }
            .workerThreadChangeSingle()
            .`as`(bindLifecycle())
            .subscribe({
                openEditorActivity(it.trade, it.book, it.project, it.loan)
            }, {
                showToast("数据出错")
                LogUtils.e(it)
            })
    }

    // Carries the trade and whichever related rows the chosen branch filled; the others stay null.
    data class Data(
        val trade: Trade,
        val book: Book? = null,
        val project: Project? = null,
        val loan: Loan? = null
    )

    private fun loadImages() {
        BkDb.instance
            .imageDao()
            .getImageByForeignId(mTradeData.tradeId)
            .workerThreadChangeSingle()
            .`as`(bindLifecycle())
            .subscribe({
                // The image list is stored on mTradeData before the rebind, and bindViews also
                // restarts the trader-name and member lookups.
                mTradeData.imageList = it
                bindViews()
            }, InitImagesErrorConsumer)
    }

    // Builds the dialog once, sizing it to 80 percent of the display width (for example 864 pixels
    // on a 1080-pixel display). Each button starts its action and then closes the dialog.
    private fun createEditDialog() {
        if (tradeEditDialog == null) {
            tradeEditDialog = Dialog(this, R.style.dialog1)
            tradeEditDialog!!.run {
                setContentView(R.layout.dialog_trade_edit)
                val dm = windowManager.defaultDisplay
                window?.run {
                    val params = attributes
                    params.width = (dm.width * 0.8).toInt()
                    attributes = params
                }
                findViewById<View>(R.id.modify_trade).setOnClickListener {
                    loadTradeAndOpenEditor()
                    dismiss()
                }
                findViewById<View>(R.id.delete_trade).setOnClickListener {
                    showDeleteConfirm()
                    dismiss()
                }
            }
        }
        tradeEditDialog?.show()
    }

    private fun showDeleteConfirm() {
        val builder = androidx.appcompat.app.AlertDialog.Builder(this)
        builder.setTitle("温馨提示")
        builder.setMessage("确定删除该条记录吗?")
        builder.setPositiveButton("删除") { dialog, _ ->
            dialog.dismiss()
            // The confirm dialog is closed before the delete request starts.
            deleteTrade3()
        }
        builder.setNegativeButton("取消", null)
        builder.show()
    }

    private fun deleteTrade3() {
        // Deletion needs the server, so it stops here with a toast when there is no connection.
        if (!NetworkUtils.isConnected()) {
            showToast("请检查网络连接")
            return
        }

        BkDb.instance.tradeDao()
            .getTradeByTradeId(mTradeData.tradeId)
            .map {
                // Loan-opened screens remove the trade through the part-settlement endpoint; all
                // others use the plain trade delete.
                if (fromType == BK_FROM_TYPE_LOAN) {
                    BkApp.requireApiService.deletePartSettleLoan(it).blockingGet()
                } else {
                    BkApp.requireApiService.deleteTrade(it).blockingGet()
                }
            }
            .workerThreadChangeSingle()
            .`as`(bindLifecycle())
            .subscribe({
                // A successful result with null data does nothing: no local delete, no event and
                // the screen stays open.
                if (it.isResultOk()) {
                    it.data?.let {
                        BkDb.instance.tradeDao()
                            .deleteTrade(it.trade, recycleBin = it.recycleBin, settlementTrade = it.rpTrade)
                        showToast("删除成功")
                        // Type 2 marks a deletion, which the update subscription on other detail
                        // screens ignores instead of reloading.
                        BkApp.requireEventBus.post(TradeChangedEvent(it.trade, 2))
                        finish()
                    }
                } else {
                    showToast(it.desc)
                }
            }, {
                showToast("删除失败")
                LogUtils.e("deleteOneTimeTradeById failed->", it)
            })
    }

    private fun bindMemberVisibility() {
        Single
            .create(GroupMemberCountSingle)
            .workerThreadChangeSingle()
            .`as`(bindLifecycle())
            .subscribe({
                // The current user's own trades show the self label instead of the member name.
                val isMe = BkApp.currUserId == mTradeData.memberId
                member.text = if (isMe) "我" else mTradeData.memberName

                // The member row appears only in groups with more than one member.
                member_layout.visibility = if (it) View.VISIBLE else View.GONE
            }, IgnoreErrorConsumer)
    }

    private fun setupToolbar() {
        setupToolbar(toolbar)
        ToolbarHelper.run {
            setTitle("详情")
            if (isFromLoan) {
                val loanState = intent.getIntExtra(PARAM_LOAN_STATE, -1)

                // A loan in state 1, or a loan trade with billId "3", gets an empty subtitle and
                // no click listener, so it cannot be edited or deleted here.
                if (loanState == 1) {
                    setSubTitle("")
                    return
                }
                if (mTradeData.billId == "3") {
                    setSubTitle("")
                    return
                }
            }
            // Trades with billId "6" offer only deletion, which goes straight to the confirm
            // dialog; other trades open the edit dialog. Both paths first stop visitors and users
            // without booking authority.
            if (mTradeData.billId == "6") {
                setSubTitle("删除")
                setSubTitleClickListener(object : ToolbarHelper.ClickListener {
                    override fun onSubTitleClick() {
                        if (BkApp.currUser.userIsVisitor()) {
                            MoneyFormatter.showVisitorLoginDialog(this@TradeOneTimeDetailActivity)
                            return
                        }
                        if (BkApp.isNoBkAuthority) {
                            MoneyFormatter.showEditForbiddenDialog(this@TradeOneTimeDetailActivity)
                            return
                        }
                        showDeleteConfirm()
                    }
                })
            } else {
                setSubTitle("编辑")
                setSubTitleClickListener(object : ToolbarHelper.ClickListener {
                    override fun onSubTitleClick() {
                        if (BkApp.currUser.userIsVisitor()) {
                            MoneyFormatter.showVisitorLoginDialog(this@TradeOneTimeDetailActivity)
                            return
                        }
                        if (BkApp.isNoBkAuthority) {
                            MoneyFormatter.showEditForbiddenDialog(this@TradeOneTimeDetailActivity)
                            return
                        }
                        createEditDialog()
                    }
                })
            }
        }
    }

    // Factories for the three entry points; each stores the trade and its origin type, and the
    // loan factory also stores the loan state read by setupToolbar.
    companion object IntentFactory {
        private const val PARAM_TRADE_ITEM = "PARAM_TRADE_ITEM"
        private const val PARAM_BK_FROM_TYPE = "PARAM_BK_FROM_TYPE"
        private const val PARAM_LOAN_STATE = "PARAM_LOAN_STATE"

        /**
         * The loan value matches the fallback used when reading the extra, so loan screens are
         * also the default.
         */
        private const val BK_FROM_TYPE_LOAN = -1
        private const val BK_FROM_TYPE_BOOK = 0
        private const val BK_FROM_TYPE_PROJECT = 1

        fun createBookIntent(tradeItemData: TradeItemData): Intent {
            // Every intent uses the application context, not the caller's.
            val intent = Intent(BkApp.requireAppContext, TradeOneTimeDetailActivity::class.java)
            intent.putExtra(PARAM_TRADE_ITEM, tradeItemData)
            intent.putExtra(PARAM_BK_FROM_TYPE, BK_FROM_TYPE_BOOK)
            return intent
        }

        fun createProjectIntent(tradeItemData: TradeItemData): Intent {
            val intent = Intent(BkApp.requireAppContext, TradeOneTimeDetailActivity::class.java)
            intent.putExtra(PARAM_TRADE_ITEM, tradeItemData)
            intent.putExtra(PARAM_BK_FROM_TYPE, BK_FROM_TYPE_PROJECT)
            return intent
        }

        fun createLoanSettleIntent(tradeItemData: TradeItemData, loanState: Int): Intent {
            val intent = Intent(BkApp.requireAppContext, TradeOneTimeDetailActivity::class.java)
            intent.putExtra(PARAM_TRADE_ITEM, tradeItemData)
            intent.putExtra(PARAM_BK_FROM_TYPE, BK_FROM_TYPE_LOAN)
            intent.putExtra(PARAM_LOAN_STATE, loanState)
            return intent
        }
    }
}
