/*
 * Shows one loan and the trades booked against it, and lets the user settle, edit or delete the
 * loan. onCreate reads the LoanData from the intent, builds the views and loads the loan's trade
 * items from the local database. That result fills tradeItems and drives both the list and the
 * totals that bindLoanInfo computes. A bus subscription reloads the list when trades change, and
 * re-reads the loan or closes the page when the loan changes. Edit, delete and settlement each
 * copy the current loanData into a Loan, so loanData must be set before any of them runs.
 */
package com.belnerel.bk.page.loan

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.belnerel.bk.BkApp
import com.belnerel.bk.R
import com.belnerel.bk.adapter.LoanTradeListAdapter
import com.belnerel.bk.bean.db.LoanData
import com.belnerel.bk.bean.db.LoanTradeListData
import com.belnerel.bk.bean.db.TradeItemData
import com.belnerel.bk.bean.net.LoanDeleteData
import com.belnerel.bk.bus.LoanChangedEvent
import com.belnerel.bk.bus.TradeChangedEvent
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.table.Loan
import com.belnerel.bk.db.table.Trade
import com.belnerel.bk.dialog.DeleteWarnDialog
import com.belnerel.bk.net.ApiResult
import com.belnerel.bk.page.BaseActivity
import com.belnerel.bk.page.TradeOneTimeDetailActivity
import com.belnerel.bk.util.BkUtil
import com.belnerel.bk.util.OptionalValue
import com.belnerel.bk.util.ToolbarHelper
import com.belnerel.bk.util.workerThreadChangeSingle
import com.chad.library.adapter.base.BaseQuickAdapter
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

class LoanDetailActivity : BaseActivity(), View.OnClickListener {

    /**
     * Set once from the intent and replaced after a loan-update event. Most methods dereference it
     * with !!, so the page relies on the intent carrying PARAM_LOAN_DATA.
     */
    private var loanData: LoanData? = null
    private var adapter: LoanTradeListAdapter? = null
    /**
     * Holds the latest result of loadTradeList and starts empty. If openEditPage runs before the
     * first load finishes, it finds no creating trade and does nothing.
     */
    private var tradeItems: List<TradeItemData> = arrayListOf()

    /**
     * Receives every bus event for the activity's lifetime through bindLifecycle; event types
     * other than the two checked below are ignored.
     */
    private fun subscribeBus() {
        BkApp.requireEventBus.observeEvents()
            .`as`(bindLifecycle<Any>())
            .subscribe(object : Consumer<Any> {
                @Throws(Exception::class)
                override fun accept(event: Any) {
                    if (event is TradeChangedEvent) {
                        loadTradeList()
                    } else if (event is LoanChangedEvent) {
                        // 1: loan updated, 3: loan removed
                        if (event.changeType() == 1) {
                            // Re-reads the loan by its id inside this callback before reloading
                            // the trades, so bindLoanInfo shows the updated fields.
                            loanData = BkDb.instance.loanDao()
                                .queryLoanData(loanData!!.loanId)
                            loadTradeList()
                        } else if (event.changeType() == 3) {
                            // The loan was removed elsewhere, so this detail page closes itself.
                            finish()
                        }
                    }
                }
            })
    }

    private fun openEditPage() {
        // Editing is allowed only while the loan has at most one trade item. For example, a loan
        // with its creating trade plus one repayment has two items and gets the toast instead.
        if (tradeItems.size > 1) {
            showToast("交易进行中，不支持修改哦")
            return
        }

        val loan: Loan = Loan.CREATOR.copyFromLoanData(loanData!!)
        var tradeId: String? = null
        // the trade with bill "3" is the one that created the loan
        for (data in tradeItems) {
            if (data.billId == "3") {
                tradeId = data.tradeId
                break
            }
        }
        // Without a creating trade in the list there is nothing to pass to the edit page, so the
        // method returns silently.
        if (tradeId == null) {
            return
        }
        // The full Trade row is fetched because LoanActivity's modify intent needs both the Loan
        // and its creating Trade. A failure is only logged by TradeErrorHandler, so the user sees
        // no feedback.
        BkDb.instance.tradeDao()
            .getTradeByTradeId(tradeId)
            .workerThreadChangeSingle()
            .`as`(bindLifecycle())
            .subscribe(object : Consumer<Trade> {
                @Throws(Exception::class)
                override fun accept(trade: Trade) {
                    startActivity(
                        LoanActivity.createModifyIntent(
                            loan.type,
                            loan,
                            trade
                        )
                    )
                }
            }, TradeErrorHandler)
    }

    /**
     * Deletes on the server first and mirrors the deletion locally only when the server returns
     * data. The progress dialog shown here is dismissed in both the success callback and the error
     * callback.
     */
    private fun deleteLoan() {
        showDialog()
        val syncResult = BkApp.requireApiService.deleteLoan(
            Loan.CREATOR.copyFromLoanData(loanData!!)
        )
            .map(object : Function<ApiResult<LoanDeleteData>, OptionalValue<Loan>> {
                @Throws(Exception::class)
                override fun apply(result: ApiResult<LoanDeleteData>): OptionalValue<Loan> {
                    // There are three outcomes. OK with data deletes the loan and its trades
                    // locally and emits the loan. OK without data emits empty. Not OK shows the
                    // server's desc and emits empty.
                    return if (result.isResultOk()) {
                        val data = result.data
                        if (data != null) { // 成功
                            BkDb.instance.loanDao()
                                .deleteLoan(data.loan!!, data.loanTrades!!)
                            OptionalValue.of(data.loan)
                        } else {
                            OptionalValue.empty<Loan>()
                        }
                    } else {
                        showToast(result.desc)
                        OptionalValue.empty<Loan>()
                    }
                }
            })
        syncResult.workerThreadChangeSingle()
            .`as`(bindLifecycle<OptionalValue<Loan>>())
            .subscribe(
                object : Consumer<OptionalValue<Loan>> {
                    @Throws(Exception::class)
                    override fun accept(optional: OptionalValue<Loan>) {
                        // Only a present loan counts as success. The loan is posted with change
                        // type 2 so other screens can react, and then the page closes.
                        if (optional.isPresent) {
                            showToast("删除成功")
                            BkApp.requireEventBus.post(
                                LoanChangedEvent(
                                    optional.get(), 2
                                )
                            )
                            finish()
                        }
                        // Runs for both present and empty results, so the progress dialog also
                        // goes away after a server refusal while the page stays open.
                        dismissProgressDialog()
                    }
                },
                object : Consumer<Throwable> {
                    @Throws(Exception::class)
                    override fun accept(throwable: Throwable) {
                        showToast("删除失败")
                        LogUtils.e("deleteLoan failed->", throwable)
                        dismissProgressDialog()
                    }
                })
    }

    /**
     * type is passed unchanged to LoanSettlementActivity. onClick passes 0 for the money button, 1
     * for the interest button and 2 for final settlement.
     */
    private fun openSettlement(type: Int) {
        // Without the bookkeeping right a settings info page is shown instead of the settlement screen.
        if (BkApp.isNoBkAuthority) {
            BkUtil.info3SettingDetail(this)
            return
        }

        startActivity(
            LoanSettlementActivity.createIntent(
                Loan.CREATOR.copyFromLoanData(loanData!!),
                type
            )
        )
    }

    private fun readIntentExtras(intent: Intent) {
        // createIntent writes the same key. If it is missing, loanData stays null and the later !!
        // dereferences throw.
        loanData = intent.getParcelableExtra("PARAM_LOAN_DATA")
    }

    private fun loadTradeList() {
        // The DAO emits one list, which is flattened into single items so TradeImageLoader can
        // attach images to each one. toList then collects them back into a list in their original
        // order.
        BkDb.instance.loanDao()
            .queryLoanTradeTradeItemDatas(
                BkApp.currGroupId,
                8,
                loanData!!.loanId
            )
            .toObservable()
            .flatMap(TradeItemFlattener)
            .map(TradeImageLoader)
            .toList()
            .workerThreadChangeSingle()
            .`as`(bindLifecycle())
            .subscribe(
                object : Consumer<List<TradeItemData>> {
                    @Throws(Exception::class)
                    override fun accept(tradeItemDatas: List<TradeItemData>) {
                        // Stored before binding, so openEditPage works on the same list the user
                        // is looking at.
                        tradeItems = tradeItemDatas

                        // Totals are recomputed even for an empty list, which leaves every amount
                        // at zero.
                        bindLoanInfo(tradeItemDatas)
                        if (tradeItemDatas.isEmpty()) {
                            findViewById<TextView>(R.id.trade_list_empty_area).visibility =
                                View.VISIBLE
                            // INVISIBLE keeps the list's layout space. The adapter is not updated
                            // in this branch, so it still holds any previous items while hidden.
                            findViewById<RecyclerView>(R.id.trade_list).visibility = View.INVISIBLE
                        } else {
                            findViewById<TextView>(R.id.trade_list_empty_area).visibility =
                                View.GONE
                            findViewById<RecyclerView>(R.id.trade_list).visibility = View.VISIBLE
                            adapter?.setTradeItems(tradeItemDatas)
                        }
                    }
                },
                object : Consumer<Throwable> {
                    @Throws(Exception::class)
                    override fun accept(throwable: Throwable) {
                        showToast("读取失败")
                        LogUtils.e("loadTradeList failed->", throwable)
                    }
                })
    }

    /**
     * Turns the single list emitted by the DAO into a stream of its elements.
     */
    internal object TradeItemFlattener : Function<List<TradeItemData>, Observable<TradeItemData>> {
        @Throws(Exception::class)
        override fun apply(tradeItemDatas: List<TradeItemData>): Observable<TradeItemData> {
            return Observable.fromIterable<TradeItemData>(tradeItemDatas)
        }
    }

    internal object TradeImageLoader : Function<TradeItemData, TradeItemData> {
        /**
         * blockingGet waits for the image query to finish, so this must not run on the main
         * thread. It mutates the given item and returns that same object.
         */
        private fun loadImages(trade: TradeItemData): TradeItemData {
            trade.imageList =
                BkDb.instance.imageDao().getImageByForeignId(trade.tradeId)
                    .blockingGet()
            return trade
        }

        @Throws(Exception::class)
        override fun apply(tradeItemData: TradeItemData): TradeItemData {
            return loadImages(tradeItemData)
        }
    }

    /**
     * Shared error consumer for the trade lookup in openEditPage; it only logs.
     */
    internal object TradeErrorHandler : Consumer<Throwable> {
        @Throws(Exception::class)
        override fun accept(throwable: Throwable) {
            LogUtils.e("getTradeByTradeId failed->", throwable)
        }
    }

    /**
     * Must run after readIntentExtras, because the visibility of the interest button and its
     * divider reads loanData.rate.
     */
    private fun initViews() {
        setupToolbar(findViewById<RelativeLayout>(R.id.toolbar))
        ToolbarHelper.setTitle("详情")
        ToolbarHelper.setSubTitle("编辑")
        ToolbarHelper.setSubTitleClickListener(object : ToolbarHelper.ClickListener {
            // Opens the edit/delete dialog only after both permission checks below pass.
            override fun onSubTitleClick() {
                // Visitors are sent to log in before the bookkeeping-right check. Only users past both
                // checks get the edit/delete dialog.
                if (BkApp.currUser.userIsVisitor()) {
                    BkUtil.info3Login(this@LoanDetailActivity)
                    return
                }

                if (BkApp.isNoBkAuthority) {
                    BkUtil.info3SettingDetail(this@LoanDetailActivity)
                    return
                }

                showActionDialog()
            }
        })
        adapter = LoanTradeListAdapter()
        findViewById<RecyclerView>(R.id.trade_list).adapter = adapter
        adapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View?,
                position: Int
            ) {
                // Reads the item through the activity's adapter field, since the parameter named
                // adapter shadows it. Only items of type 2 open TradeOneTimeDetailActivity, which
                // gets the trade data and the loan's state; taps on other rows are ignored.
                val item = this@LoanDetailActivity.adapter?.getItem(position)
                if (item != null) {
                    val td = item.data
                    if (item.getItemType() == 2) {
                        startActivity(
                            TradeOneTimeDetailActivity.createLoanSettleIntent(
                                td!!, loanData!!.state
                            )
                        )
                    }
                }
            }
        })

        // With an empty rate, the interest-settlement button and its divider are hidden, so an
        // interest-free loan offers no interest settlement.
        findViewById<TextView>(R.id.part_settlement_interest).visibility =
            if (TextUtils.isEmpty(loanData?.rate)) View.GONE else View.VISIBLE
        findViewById<View>(R.id.line_1).visibility =
            if (TextUtils.isEmpty(loanData?.rate)) View.GONE else View.VISIBLE

        findViewById<TextView>(R.id.part_settlement_interest).setOnClickListener(this)
        findViewById<TextView>(R.id.part_settlement_money).setOnClickListener(this)
        findViewById<TextView>(R.id.final_settlement).setOnClickListener(this)
    }

    /**
     * True only when loanData exists and its type is 0. It picks one label of each pair below;
     * every other type gets the second label.
     */
    private fun isLending(): Boolean {
        return loanData != null && loanData!!.type == 0
    }

    @SuppressLint("SetTextI18n")
    private fun bindLoanInfo(list: List<TradeItemData>) {
        findViewById<TextView>(R.id.part_settlement_interest).text = if (isLending()) "收利息" else "还利息"
        findViewById<TextView>(R.id.part_settlement_money).text = if (isLending()) "收款" else "还款"
        findViewById<TextView>(R.id.left_loan_money_desc).text = if (isLending()) "待收款" else "待还款"
        findViewById<TextView>(R.id.total_loan_money_desc).text = if (isLending()) "借出款" else "借入款"
        findViewById<TextView>(R.id.back_loan_money_desc).text = if (isLending()) "已收款" else "已还款"
        findViewById<TextView>(R.id.loan_interest_desc).text = if (isLending()) "已收利息" else "已还利息"
        // An empty rate gets the generic label. Otherwise rateType 0, 1 or 2 selects the day,
        // month or year wording, and any other value throws IllegalArgumentException while
        // binding.
        findViewById<TextView>(R.id.rate_desc).text = if (loanData?.rate == null || loanData?.rate.isNullOrEmpty()) "利率" else when (loanData?.rateType) {
            0 -> "日利率"
            1 -> "月利率"
            2 -> "年利率"
            else -> throw IllegalArgumentException("unKnown rateType")
        }

        // Example: items 3:1000, 4:300, 4:200 and 5:50 give left 500, payed 500 and loanInterest
        // 50. Bills other than 3, 4 and 5 are skipped.
        var left = 0.0
        var payed = 0.0
        var loanInterest = 0.0
        for (data in list) {
            when (data.billId) {
                // principal lent or borrowed
                "3" -> {
                    left += data.money
                }
                // principal paid back
                "4" -> {
                    left -= data.money
                    payed += data.money
                }
                // interest
                "5" -> {
                    loanInterest += data.money
                }
            }
        }
        findViewById<TextView>(R.id.left_loan_money).text = BkUtil.formatMoney(left)
        // The total comes from the loan's own money field, not from a sum over the list.
        findViewById<TextView>(R.id.total_loan_money).text = BkUtil.formatMoney(
            loanData!!.money
        )
        findViewById<TextView>(R.id.back_loan_money)
            .text = BkUtil.formatMoney(payed)
        findViewById<TextView>(R.id.loan_interest)
            .text = BkUtil.formatMoney(loanInterest)
        findViewById<TextView>(R.id.person).text = loanData!!.traderName
        // With an empty rate, the interest block is hidden and a placeholder appears in the
        // secondary color. Otherwise the rate is shown with a percent sign in the primary color.
        if (TextUtils.isEmpty(loanData?.rate)) {
            findViewById<LinearLayout>(R.id.interest_loan_layout).visibility = View.GONE
            findViewById<TextView>(R.id.rate).text = "无利率"
            findViewById<TextView>(R.id.rate).setTextColor(ColorUtils.getColor(com.torrizo.bk.R.color.text_second))
        } else {
            findViewById<LinearLayout>(R.id.interest_loan_layout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.rate).text = loanData!!.rate!! + "%"
            findViewById<TextView>(R.id.rate).setTextColor(ColorUtils.getColor(com.torrizo.bk.R.color.text_primary))
        }

        findViewById<TextView>(R.id.start_time_desc).text = if (isLending()) "借出时间" else "借入时间"
        findViewById<TextView>(R.id.start_time).text = loanData!!.startTime
        // A null time shows a no-term placeholder. Otherwise timeType 0, 1 or 2 picks the day,
        // month or year unit, and any other value throws.
        if (loanData?.time == null) {
            findViewById<TextView>(R.id.time).text = "无期限"
            findViewById<TextView>(R.id.time).setTextColor(ColorUtils.getColor(com.torrizo.bk.R.color.text_second))
        } else {
            findViewById<TextView>(R.id.time).text = when (loanData?.timeType) {
                0 -> "${loanData!!.time}天"
                1 -> "${loanData!!.time}个月"
                2 -> "${loanData!!.time}年"
                else -> throw IllegalArgumentException("unKnown rateType")
            }
            findViewById<TextView>(R.id.time).setTextColor(ColorUtils.getColor(com.torrizo.bk.R.color.text_primary))
        }

        // The memo row is shown only when the memo has text.
        if (TextUtils.isEmpty(loanData?.memo)) {
            findViewById<LinearLayout>(R.id.memo_layout).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.memo_layout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.memo).text = loanData?.memo
        }
    }

    /**
     * deleteLoan runs only when the warning dialog's confirm action is tapped.
     */
    private fun showDeleteDialog() {
        DeleteWarnDialog(this).apply {
            setConfirmAction(listener = object : View.OnClickListener {
                override fun onClick(v: View) {
                    deleteLoan()
                }
            })
        }.show()
    }

    @SuppressLint("SetTextI18n")
    private fun showActionDialog() {
        // The dialog is sized to 80% of the display width. For example, a 1080 px wide display
        // gives an 864 px dialog.
        val dialog = Dialog(this, com.torrizo.bk.R.style.dialog1)
        dialog.setContentView(com.torrizo.bk.R.layout.dialog_loan_edit)
        val defaultDisplay = windowManager.defaultDisplay
        val layoutParams = dialog.window?.attributes
        layoutParams?.width = (defaultDisplay.width * 0.8).toInt()
        dialog.window?.attributes = layoutParams
        // Both action labels use the same lending test, so the modify and delete wording always
        // match the loan's direction.
        dialog.findViewById<TextView>(R.id.modify_loan).text = "修改" + when(isLending()) {
            true -> "借出款"
            false -> "借入款"
        }
        dialog.findViewById<TextView>(R.id.delete_loan).text = "刪除" + when(isLending()) {
            false -> "借入款"
            true -> "借出款"
        }
        // Each action starts its next step and then closes this dialog.
        dialog.findViewById<TextView>(R.id.modify_loan).setOnClickListener {
            openEditPage()
            dialog.dismiss()
        }
        dialog.findViewById<TextView>(R.id.delete_loan).setOnClickListener {
            showDeleteDialog()
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Clicks from views other than the three settlement buttons fall through and do nothing.
     */
    override fun onClick(v: View) {
        when (v.id) {
            com.torrizo.bk.R.id.part_settlement_interest -> openSettlement(1)
            com.torrizo.bk.R.id.part_settlement_money -> openSettlement(0)
            com.torrizo.bk.R.id.final_settlement -> openSettlement(2)
        }
    }

    /**
     * The order matters. The layout must be set before any findViewById, and the intent must be
     * read before initViews and loadTradeList dereference loanData.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.torrizo.bk.R.layout.activity_loan_detail)

        val intent = intent
        readIntentExtras(intent)
        initViews()
        loadTradeList()

        subscribeBus()
    }

    companion object {
        /**
         * Builds the intent from the application context and stores the loan under the key that
         * readIntentExtras reads back.
         */
        fun createIntent(loanData: LoanData): Intent {
            val intent = Intent(BkApp.requireAppContext, LoanDetailActivity::class.java)
            intent.putExtra("PARAM_LOAN_DATA", loanData)
            return intent
        }
    }
}
