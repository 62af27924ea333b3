/*
 * Shows one loan from the launching intent, with its trade rows and a summary, and lets the user
 * delete the loan. onCreate reads the LoanData parcel and builds the toolbar and adapter. It then
 * queries the loan's trades from the local database, attaches each trade's images, and hands the
 * list to both the summary views and the adapter. Any TradeChangedEvent repeats that load.
 * Deleting goes through a permission check, a confirm dialog, a network check and an API call,
 * then a local delete, a LoanChangedEvent post and finish().
 */
package com.belnerel.bk.page.loan

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.belnerel.bk.BkApp
import com.belnerel.bk.adapter.LoanTradeListAdapter
import com.belnerel.bk.bean.db.LoanData
import com.belnerel.bk.bean.db.LoanTradeListData
import com.belnerel.bk.bean.db.TradeItemData
import com.belnerel.bk.bus.LoanChangedEvent
import com.belnerel.bk.bus.TradeChangedEvent
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.table.Loan
import com.belnerel.bk.dialog.DeleteWarnDialog
import com.belnerel.bk.page.BaseActivity
import com.belnerel.bk.page.TradeOneTimeDetailActivity
import com.belnerel.bk.util.BkUtil
import com.belnerel.bk.util.OptionalValue
import com.belnerel.bk.util.ToolbarHelper
import com.belnerel.bk.util.workerThreadChangeSingle
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torrizo.bk.R
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_loan_finish_detail.*

class LoanFinishDetailActivity :BaseActivity(){

    // The extra key must match the one readLoanFromIntent reads, or loanData stays null.
    companion object {
        fun createIntent(loanData: LoanData): Intent {
            val intent = Intent(BkApp.requireAppContext, LoanFinishDetailActivity::class.java)
            intent.putExtra("PARAM_LOAN_DATA", loanData)
            return intent
        }
    }

    // Stays null until readLoanFromIntent runs. Later code dereferences it with !!, so a launch
    // without the extra makes loadTradeList throw during onCreate.
    private var loanData: LoanData? = null

    // Replaced wholesale by each load result, so it always mirrors the last query.
    private var tradeItems : MutableList<TradeItemData>  = mutableListOf()

    private var tradeAdapter : LoanTradeListAdapter? = null

    // The order matters: loanData must exist before loadTradeList reads its loanId, and the
    // adapter must be created before the load result calls setTradeItems.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loan_finish_detail)
        readLoanFromIntent(intent)
        initToolbarAndList()
        loadTradeList()
        bindBusEvents()
    }

    // Only TradeChangedEvent triggers a reload and other event types are ignored. The subscription
    // ends with the lifecycle through bindLifecycle.
    private fun bindBusEvents(){
        BkApp.requireEventBus.observeEvents()
            .`as`(bindLifecycle())
            .subscribe {
                when(it){
                    is TradeChangedEvent -> loadTradeList()
                }
            }
    }

    // When offline, only a toast appears and no request is sent.
    private fun deleteLoan(){
        if (!NetworkUtils.isConnected()){
            showToast("请检查网络连接")
            return
        }

        // The response becomes an OptionalValue. It is empty when the result is not ok or carries
        // no data, and the subscriber then does nothing, so the screen stays open.
        BkApp.requireApiService.deleteLoan(Loan.CREATOR.copyFromLoanData(loanData!!))
            .map {
                if (it.isResultOk()){
                    val deleteData = it.data

                    return@map if (deleteData == null) {
                        OptionalValue.empty()
                    } else {
                        // The local rows are removed only after the server accepts the delete. The
                        // !! calls assume the response holds both the loan and its trades.
                        BkDb.instance.loanDao().deleteLoan(deleteData.loan!!, deleteData.loanTrades!!)

                        OptionalValue.of(deleteData.loan)
                    }

                } else {
                    showToast(it.desc)
                    return@map OptionalValue.empty<Loan>()
                }
            }.workerThreadChangeSingle()
            .`as`(bindLifecycle())
            .subscribe(
                {
                    if (it.isPresent){
                        showToast("删除成功")
                        val loan = it.get()
                        // Other screens receive the deleted loan before this one closes.
                        BkApp.requireEventBus.post(LoanChangedEvent(loan, 2))
                        finish()
                    }

                }, {
                    // Failures anywhere in the chain land here, including the local delete.
                    showToast("删除失败")
                    LogUtils.e("deleteLoan failed->", it)
                }
            )
    }

    private fun readLoanFromIntent(intent: Intent){
        loanData = intent.getParcelableExtra("PARAM_LOAN_DATA")
    }

    // The query result is flattened to single items and enriched one by one, then collected again
    // with toList. The order from the query is kept because each map step runs in sequence.
    private fun loadTradeList(){
        // Trades are filtered by the current group and this loan's id.
        BkDb.instance.loanDao().queryLoanTradeTradeItemDatas(BkApp.currGroupId,
            8,
            loanData!!.loanId)
            .toObservable()
            .flatMap {list ->
                Observable.fromIterable( list )
            }
            .map {
                // Each trade costs one extra blocking image query, so n trades mean n lookups.
                var imageList =
                    BkDb.instance.imageDao().getImageByForeignId(it.tradeId).blockingGet()
                it.imageList = imageList
                it
            }
            .toList()
            .workerThreadChangeSingle()
            .`as`(bindLifecycle())
            .subscribe({
                    tradeItems = it
                // The summary is bound even for an empty list, so the totals show zero.
                bindLoanDetails(it)

                if (it.isEmpty()){
                    // INVISIBLE keeps the list's space in the layout. The adapter is not updated
                    // on this branch, so it keeps whatever rows it held before.
                    this@LoanFinishDetailActivity.trade_list_empty_area.visibility = View.VISIBLE
                    this@LoanFinishDetailActivity.trade_list.visibility = View.INVISIBLE
                } else {
                    this@LoanFinishDetailActivity.trade_list_empty_area.visibility = View.GONE
                    this@LoanFinishDetailActivity.trade_list.visibility = View.VISIBLE
                    tradeAdapter?.setTradeItems(it)
                }
            }, {
                showToast("读取失败")
                LogUtils.e("loadTradeList failed->", it)
            })
    }

    private fun initToolbarAndList() {
        setupToolbar(toolbar)
        ToolbarHelper.setTitle("详情")
        ToolbarHelper.setSubTitle("删除")
        // Visitors get the visitor tip and users without authority get the login tip. Only the
        // remaining users reach the delete dialog.
        ToolbarHelper.setSubTitleClickListener(object : ToolbarHelper.ClickListener{
            override fun onSubTitleClick() {
                if (BkApp.currUser.userIsVisitor()) {
                    BkUtil.showVisitorTip(this@LoanFinishDetailActivity)
                } else if (BkApp.isNoBkAuthority) {
                    BkUtil.showLoginTip(this@LoanFinishDetailActivity)
                } else {
                    showDeleteDialog()
                }
            }
        })

        tradeAdapter = LoanTradeListAdapter()
        trade_list.adapter = tradeAdapter
        tradeAdapter?.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { _, view, position ->
                var item : LoanTradeListData? = tradeAdapter?.getItem(position)
                if (item != null){
                    tradeAdapter?.let {
                        // Only rows with itemType 2 open a detail screen, passing the row data and
                        // the loan's state. Other rows ignore clicks.
                        if (item!!.itemType == 2) {
                            startActivity(
                                    TradeOneTimeDetailActivity.createLoanSettleIntent(item!!.data!!,
                                        loanData!!.state))

                        }
                    }
                }
            }


    }

    // Type 0 selects the lending labels. Any other type, or a null loanData, selects the borrowing
    // labels.
    private fun isLending(): Boolean {
        return loanData != null && loanData!!.type == 0
    }

    @SuppressLint("SetTextI18n")
    private fun bindLoanDetails(tradeItems: MutableList<TradeItemData>){
        loan_money_desc.text = if (isLending()) "借出款" else "借入款"
        loan_interest_desc.text = if (isLending()) "利息收入" else "利息支出"
        // A null or empty rate shows the generic label. Otherwise rateType 0, 1 or 2 picks the
        // day, month or year label, and any other value throws IllegalArgumentException out of the
        // bind.
        rate_desc.text =
            if (loanData?.rate.isNullOrEmpty()) {
                "利率"
            } else when (loanData?.rateType) {
                    0 -> { //day
                        "日利率"
                    }
                    1 -> { //month
                        "月利率"
                    }
                    2 -> { //year
                        "年利率"
                    }
                    else -> {
                        throw  IllegalArgumentException("unKnown rateType")
                    }
                }

        start_time_desc.text = if (isLending()) "借出时间" else "借入时间"
        end_time_desc.text = "结清时间"

        // The totals come from bill ids. "3" and "4" add to returnMoney and "5" adds to interest.
        // For example, two "5" rows of 10 and 20 make interest 30, which is shown through
        // formatMoney.
        var returnMoney = 0.0
        var interest = 0.0;
        tradeItems.forEach {
            when(it.billId){
                "3" -> {
                    returnMoney += it.money
                }
                "4" -> {
                    returnMoney += it.money
                }
                "5" -> {
                    interest += it.money
                }
            }
        }

        loan_money.text = BkUtil.formatMoney(loanData!!.money)
        loan_interest.text = BkUtil.formatMoney(interest)
        person.text = loanData!!.traderName
        // With no rate, the interest row is hidden and a placeholder appears in the secondary
        // color. Otherwise the rate gets a percent sign, so "5" shows as "5%".
        if (TextUtils.isEmpty(loanData?.rate)){
            loan_interest_layout.visibility = View.GONE
            rate.text = "无利率"
            rate.setTextColor(ColorUtils.getColor(R.color.text_second))
        } else {
            loan_interest_layout.visibility = View.VISIBLE
            rate.text = loanData!!.rate!!+"%"
            rate.setTextColor(ColorUtils.getColor(R.color.text_primary))
        }

        start_time.text = loanData!!.startTime
        end_time.text = loanData!!.endTime

        // A null time shows the no-term text. Otherwise timeType picks the unit, so time 3 with
        // timeType 1 shows "3个月". An unknown timeType throws.
        if (loanData?.time == null){
            time.text = "无期限"
            time.setTextColor(ColorUtils.getColor(R.color.text_second))
        } else {
            time.text =  when (loanData?.timeType) {
                    0 -> { //day
                        "${loanData!!.time}天"
                    }
                    1 -> { //month
                        "${loanData!!.time}个月"
                    }
                    2 -> { //year
                        "${loanData!!.time}年"
                    }
                    else -> {
                        throw  IllegalArgumentException("unKnown rateType")
                    }
                }
            time.setTextColor(ColorUtils.getColor(R.color.text_primary))

        }

        if (TextUtils.isEmpty(loanData?.memo)){
            memo_layout.visibility = View.GONE
        } else {
            memo_layout.visibility = View.VISIBLE
            memo.text = loanData?.memo
        }

        // The stamp is visible only when the state is 1.
        ic_jieqing.visibility = if (loanData?.state == 1) View.VISIBLE else View.GONE
    }

    private fun showDeleteDialog() {
        val dialog =
                DeleteWarnDialog(this)

        // deleteLoan runs only after the dialog's confirm button is pressed.
        dialog.setConfirmAction(listener = View.OnClickListener { deleteLoan() }
        )
        dialog.show()
    }
}
