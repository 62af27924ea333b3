/*
 * Records a settlement against a loan: a principal payment, an interest payment or a final
 * settlement, new or edited. onCreate reads the loan, trades and mode from the intent, builds the
 * views, then fills the form from the passed trades or creates fresh money and interest trades,
 * and loads earlier trades to work out the outstanding amount. The money and interest trades are
 * shared state: the date and account pickers write into both, and submitSettlement validates the
 * form into them. Visitors save straight to the local database; other users go through the API and
 * store its reply locally, and on success the screen posts an event and finishes.
 */
package com.belnerel.bk.page.loan

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.LogUtils
import com.belnerel.bk.BkApp
import com.belnerel.bk.adapter.ImageGridAdapter
import com.belnerel.bk.bean.db.LoanData
import com.belnerel.bk.bean.net.LoanSettleData
import com.belnerel.bk.bean.net.TradeAddModifyResult
import com.belnerel.bk.bean.net.TradeData
import com.belnerel.bk.bus.LoanChangedEvent
import com.belnerel.bk.bus.TradeChangedEvent
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.table.Account
import com.belnerel.bk.db.table.Image
import com.belnerel.bk.db.table.Loan
import com.belnerel.bk.db.table.Trade
import com.belnerel.bk.dialog.AccountSelectDialog
import com.belnerel.bk.dialog.DatePickerDialog
import com.belnerel.bk.page.BaseActivity
import com.belnerel.bk.page.ImageActivity
import com.belnerel.bk.util.CameraHelper
import com.belnerel.bk.util.DateUtils
import com.belnerel.bk.util.MoneyFormatter
import com.belnerel.bk.util.Optional
import com.belnerel.bk.util.ToolbarHelper
import com.belnerel.bk.util.UuidGenerator
import com.belnerel.bk.util.workerThreadChangeSingle
import com.belnerel.bk.view.ClearEditText
import com.torrizo.bk.R

import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.functions.Consumer

import java.io.File
import java.util.Calendar

/**
 * 借贷结算界面
 */
class LoanSettlementActivity : BaseActivity(), View.OnClickListener {

    /**
     * Builds the launch intents; every extra put here is read back by readIntentParams, whose
     * defaults (false, -1 and null trades) apply to any key left out.
     */
    companion object Navigator {

        /**
         * 添加结算
         */
        fun createIntent(loan: Loan, settlementType: Int): Intent {
            return Intent(BkApp.requireAppContext, LoanSettlementActivity::class.java).apply {
                putExtra(PARAM_LOAN, loan)
                putExtra(PARAM_SETTLEMENT_TYPE, settlementType)
                // The add intent carries no trades, so onCreate takes the createDefaultTrades
                // branch and builds fresh ones.
                putExtra(PARAM_IS_MODIFY, false)
            }
        }

        /**
         * 修改结算
         */
        fun createModifyIntent(loan: Loan,
                               moneyTrade: Trade?,
                               interestTrade: Trade?,
                               settlementType: Int): Intent {
            return Intent(BkApp.requireAppContext, LoanSettlementActivity::class.java).apply {
                putExtra(PARAM_LOAN, loan)
                // Either trade may be null here; fillExistingData and showDatePicker then take the
                // date from whichever trade has one and throw when neither does.
                putExtra(PARAM_MONEY_TRADE, moneyTrade)
                putExtra(PARAM_INTEREST_TRADE, interestTrade)
                putExtra(PARAM_SETTLEMENT_TYPE, settlementType)
                putExtra(PARAM_IS_MODIFY, true)
            }
        }

        private const val PARAM_LOAN = "PARAM_LOAN"
        private const val PARAM_MONEY_TRADE = "PARAM_MONEY_TRADE"
        private const val PARAM_INTEREST_TRADE = "PARAM_INTEREST_TRADE"
        private const val PARAM_IS_MODIFY = "PARAM_IS_MODIFY"
        private const val PARAM_SETTLEMENT_TYPE = "PARAM_SETTLEMENT_TYPE"
        /**
         * 结算类型
         */
        private const val SETTLEMENT_TYPE_MONEY = 0
        private const val SETTLEMENT_TYPE_INTEREST = 1
        /**
         * Any other value, including the -1 default, gets the interest title and no layout change
         * in initViews, and is submitted down the part-settle path with the interest trade.
         */
        private const val SETTLEMENT_TYPE_FINAL = 2
    }

    /**
     * Both dialogs are built on first use and the same instance is reused afterwards.
     */
    private var datePickerDialog: DatePickerDialog? = null
    private var accountDialog: AccountSelectDialog? = null

    /**
     * Created in initViews; additions and deletions are applied both to it and to images, so the
     * grid and the submitted list stay in step.
     */
    private var imageAdapter: ImageGridAdapter? = null

    /**
     * 剩余还款金额
     */
    private var pendingAmount = 0.0
    /**
     * 借贷记录
     */
    private var loan: Loan? = null
    /**
     * 本金交易记录
     */
    private var moneyTrade: Trade? = null
    /**
     * 利息交易记录
     */
    private var interestTrade: Trade? = null
    /**
     * 是否是修改
     */
    private var isModify = false
    /**
     * 结算类型：本金0｜利息1｜结清2
     */
    private var settlementType = -1
    /**
     * 本次添加或修改的图片
     */
    private var images: MutableList<Image> = ArrayList(4)
    /**
     * 已发生的还款记录
     */
    private val trades = ArrayList<Trade>()

    /**
     * True only when a loan is loaded and its type is 0; it picks the receivable or payable
     * wording for titles, hints and errors, and the type value written into new trades.
     */
    private val isReceivable: Boolean
        get() = loan != null && loan!!.type == 0

    /**
     * Ties a new image to the trade being saved: the interest trade for an interest settlement,
     * the money trade for every other type including final settlement. Throws if the chosen trade
     * is null.
     */
    private fun createImage(imageName: String): Image {
        return Image(
                imageName,
                if (settlementType == SETTLEMENT_TYPE_INTEREST) interestTrade!!.tradeId
                else moneyTrade!!.tradeId,
                0,
                BkApp.currUserId,
                BkApp.currGroupId
        )
    }

    /**
     * Reads all trades of this loan in the current group on a worker thread, replaces the cached
     * list and recomputes the outstanding amount; a read error only shows a toast and logs.
     */
    private fun loadTrades() {
        (
                BkDb.instance.loanDao()
                        .queryLoanTrades(BkApp.currGroupId, loan!!.loanId)).workerThreadChangeSingle()
                .`as`(bindLifecycle())
                .subscribe(Consumer {
                    // Clearing before addAll makes a repeated load replace the list rather than
                    // append duplicates.
                    trades.clear()
                    trades.addAll(it)
                    updateRemainingHint()
                }, Consumer {
                    showToast("读取失败")
                    LogUtils.e("queryLoanTrades failed->", it)
                })
    }

    /**
     * Outstanding amount is the loan principal minus every trade whose bill type is "4", the type
     * createDefaultTrades gives money trades, skipping the trade being edited so its old amount
     * does not count against itself. Example: loan 1000, earlier payments 300 and 200, editing the
     * 200 one gives 1000 − 300 = 700, so the edited payment may be set up to that limit.
     */
    private fun updateRemainingHint() {
        pendingAmount = loan!!.money
        trades.forEach {
            if (it.billTypeId == "4" && it.tradeId != moneyTrade?.tradeId) {
                pendingAmount -= it.money
            }
        }
        // Goes through the same normalizeMoney as the typed amount in submitSettlement, so the
        // exact comparisons there compare values treated alike.
        pendingAmount = MoneyFormatter.normalizeMoney(pendingAmount)
        val textView = findViewById<TextView>(R.id.text_hint)
        val strHintPre = if (isReceivable) "待收款" else "待还款"
        // SpanUtils applies the colour to the last appended part, so only the amount is coloured,
        // not the prefix.
        SpanUtils.with(textView)
                .append(strHintPre)
                .append(MoneyFormatter.formatMoney(pendingAmount))
                .setForegroundColor(ColorUtils.getColor(R.color.text_third))
                .create()
    }

    /**
     * The date listener is attached once, when the dialog is first built; it writes the chosen
     * date into both trades so whichever one is submitted carries it, and updates the visible
     * label.
     */
    private fun showDatePicker() {
        if (datePickerDialog == null) {
            datePickerDialog = DatePickerDialog().apply {
                setAnimated(true)
                setListener(object : DatePickerDialog.OnDateSelectListener {
                    override fun onDateSelected(year: Int, month: Int, dayOfMonth: Int) {
                        val cal = DateUtils.todayCalendar
                        cal.set(Calendar.YEAR, year)
                        cal.set(Calendar.MONTH, month)
                        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)

                        //交易时间不能小于起始时间
                        val startDate = DateUtils.parseDate(loan!!.startTime)
                        // Dates before the loan's start date are rejected with a toast and return
                        // early, leaving both trades with their previous date.
                        if (cal.time.before(startDate)) {
                            showToast("不能小于开始前时间哦")
                            return
                        }
                        // Dates after the current todayCalendar value are rejected the same way,
                        // so the allowed range runs from the loan start up to today.
                        if (cal.after(DateUtils.todayCalendar)) {
                            showToast("不能大于当前时间哦")
                            return
                        }
                        val date = cal.time
                        val dateStr = DateUtils.format2(date)
                        moneyTrade?.date = dateStr
                        interestTrade?.date = dateStr
                        findViewById<TextView>(R.id.time).text = dateStr
                    }
                })
            }
        }

        // The dialog opens on the money trade's date, falling back to the interest trade's; with
        // neither it throws a RuntimeException.
        val date = if (moneyTrade?.date != null) moneyTrade!!.date
        else if (interestTrade?.date != null) interestTrade!!.date
        else throw RuntimeException("data error")

        // The stored date string is parsed into a calendar so the dialog can be preset to its
        // year, month and day each time it is shown.
        val calendar = DateUtils.todayCalendar.apply {
            time = DateUtils.parseDate(date)
        }
        datePickerDialog!!.setDate(
                calendar[Calendar.YEAR],
                calendar[Calendar.MONTH],
                calendar[Calendar.DAY_OF_MONTH]
        )
        datePickerDialog!!.show(supportFragmentManager, "DatePickerDialog")
    }

    /**
     * The preselected account is the money trade's, else the interest trade's, else none, the same
     * choice loadAccount makes.
     */
    private fun showAccountPicker() {
        val accountId = if (moneyTrade?.payTypeId != null) moneyTrade!!.payTypeId
        else if (interestTrade?.payTypeId != null) interestTrade!!.payTypeId
        else null

        // On first use the id goes in through the arguments bundle; later opens pass it with
        // setAccountId, so the reused dialog shows the latest selection.
        if (accountDialog == null) {
            accountDialog = AccountSelectDialog().apply {
                arguments = Bundle().apply {
                    putString("SEL_ACCOUNT_ID", accountId)
                }
                setListener(object : AccountSelectDialog.OnAccountSelectListener {
                    override fun onAccountSelected(account: Account) {
                        // Writes the chosen account into both trades, matching how the date picker
                        // updates them.
                        moneyTrade?.payTypeId = account.accountId
                        interestTrade?.payTypeId = account.accountId
                        findViewById<TextView>(R.id.account_name).text = account.name
                    }
                })
            }
        } else {
            accountDialog!!.setAccountId(accountId)
        }
        accountDialog!!.show(supportFragmentManager, "AccountSelDialog")
    }

    /**
     * Subscribes to the event bus for as long as bindLifecycle keeps it, with an empty handler, so
     * events received here trigger nothing on this screen.
     */
    private fun syncUserData() {
        BkApp.requireEventBus.observeEvents()
                .`as`(bindLifecycle())
                .subscribe { }
    }

    /**
     * Online final settlement: marks the loan as state 1 with the money trade's date as end time,
     * sends the loan, the money trade, the interest trade only when its amount is above 0, and the
     * images; on success it stores the server's returned records and reads back the full loan
     * data.
     */
    private fun submitFinalSettle() {
        // Without a connection it stops before the loan is changed or any request is made.
        if (!NetworkUtils.isConnected()) {
            showToast("请检查网络连接")
            return
        }

        loan?.state = 1
        loan?.endTime = moneyTrade?.date
        (
                BkApp.requireApiService.addFinalSettleLoan(
                        LoanSettleData(
                                loan, moneyTrade, if (interestTrade!!.money > 0) interestTrade else null, images))
                        .map { waterResult ->
                            if (waterResult.isResultOk()) {
                                // A successful response with no data becomes an empty Optional, so
                                // the subscriber does nothing and the screen stays open.
                                waterResult.data?.let { result ->
                                    BkDb.instance.loanDao()
                                            .addFinalSettleLoan(
                                                    result.loan!!,
                                                    result.moneyTrade,
                                                    result.interestTrade,
                                                    result.imageList)
                                    // Reads back what was just stored, keyed by the loan id the
                                    // server returned, so the detail screen shows the saved state.
                                    val loanData = BkDb.instance.loanDao()
                                            .queryLoanData(waterResult.data!!.loan!!.loanId)
                                    return@map Optional.of(loanData)
                                } ?: return@map Optional.empty<LoanData>()
                            } else {
                                // A rejected request shows the server's description and emits
                                // empty, so the form stays open for another try.
                                showToast(waterResult.desc)
                                return@map Optional.empty<LoanData>()
                            }
                        }).workerThreadChangeSingle()
                .`as`(bindLifecycle())
                .subscribe(Consumer {
                    // Only a present result continues: the change event, the finished-loan screen
                    // and the image sync are started in that order before finish().
                    if (it.isPresent) {
                        showToast("结清成功")
                        BkApp.requireEventBus.post(
                                LoanChangedEvent(Loan.CREATOR.copyFromLoanData(it.get()), 3))
                        startActivity(LoanFinishDetailActivity.createIntent(it.get()))
                        // Image sync is queued only after the server's reply has been written to
                        // the local database.
                        com.belnerel.bk.sync.ImageSyncScheduler.enqueueImageSync()
                        finish()
                    }
                }, Consumer {
                    // Network, parsing and database errors all end here and leave the screen open.
                    showToast("结清失败")
                    LogUtils.e("addFinalSettleLoan failed->", it)
                })
    }

    /**
     * 保存图片
     * @param uris 图片路径
     */
    @SuppressLint("CheckResult", "AutoDispose")
    private fun saveImages(uris: List<Uri>?) {
        // Null or empty lists do nothing. Each uri gets a newly generated id used as its image
        // name, is compressed by CameraHelper under that name and becomes an Image tied to the
        // current trade; the images are collected and added to images and the grid in one step.
        if (!uris.isNullOrEmpty()) {
            showToast("图片存储中，请稍后...")
            (
                    Flowable.fromIterable(uris)
                            .map { uri ->
                                val imageName = UuidGenerator.generateId()
                                // Runs for each uri in turn inside the worker stream; if any one
                                // fails the whole list fails and no image from this batch is
                                // added.
                                CameraHelper.compressImage(
                                        application,
                                        uri,
                                        imageName)
                                val image = createImage(imageName)
                                return@map image
                            }
                            .toList()).workerThreadChangeSingle()
                    .subscribe(Consumer { imageList ->
                        images.addAll(imageList)
                        imageAdapter?.addImages(imageList, true)
                    }, Consumer {
                        showToast("保存图片出错")
                        LogUtils.e("addImages failed!", it)
                    })
        }
    }

    /**
     * Online part settlement: sends only the trade for the chosen type, the money trade for a
     * principal payment and the interest trade otherwise, together with the images.
     */
    private fun submitPartSettle() {
        // Without a connection nothing is sent and the form stays as typed.
        if (!NetworkUtils.isConnected()) {
            showToast("请检查网络连接")
            return
        }
        val tradeData = TradeData(
                if (settlementType == SETTLEMENT_TYPE_MONEY) moneyTrade!!
                else interestTrade!!, images)
        // Modify mode calls update and add mode calls add; both replies are handled the same way
        // below.
        val singleResult = if (isModify) BkApp.requireApiService.updatePartSettleLoan(tradeData)
        else BkApp.requireApiService.addPartSettleLoan(tradeData)
        (
                singleResult
                        .map<Optional<Trade>> { waterResult ->
                            if (waterResult.isResultOk()) {
                                val data = waterResult.data
                                // isModify is passed on as well, so the local write follows the
                                // same add-or-update choice as the server call.
                                BkDb.instance.tradeDao()
                                        .addModifyTrade(data?.trade, data?.imageList, isModify)
                                // The trade returned by the server, not the local one, is what the
                                // change event carries.
                                return@map Optional.of(waterResult.data!!.trade)
                            } else {
                                showToast(waterResult.desc)
                                return@map Optional.empty<Trade>()
                            }
                        }).workerThreadChangeSingle()
                .`as`(bindLifecycle())
                .subscribe(Consumer {
                    if (it.isPresent) {
                        // Change type 1 is posted for an edit and 0 for an add, matching the toast
                        // text.
                        showToast(if (isModify) "修改成功" else "添加成功")
                        BkApp.requireEventBus.post(
                                TradeChangedEvent(
                                        it.get(),
                                        if (isModify) 1 else 0))
                        // Image sync is queued only after the returned trade and images were
                        // stored locally.
                        com.belnerel.bk.sync.ImageSyncScheduler.enqueueImageSync()
                        finish()
                    }
                }, Consumer {
                    showToast(if (isModify) "修改失败" else "添加失败")
                    LogUtils.e("addModifyPartSettleLoan failed->", it)
                })
    }

    /**
     * Visitor final settlement: no network check; the loan is marked as in the online path and
     * written locally with the money trade and any interest above 0, then LoanDataQueryFunction
     * reads back the full loan data to open the finished-loan screen. Images are not passed on
     * this path.
     */
    private fun submitVisitorFinalSettle() {
        loan?.state = 1
        loan?.endTime = moneyTrade?.date
        (
                BkDb.instance.loanDao()
                        .addVisitorUserFinalSettleLoan(
                                loan!!,
                                moneyTrade,
                                if (interestTrade!!.money > 0) interestTrade else null)
                        .map(LoanDataQueryFunction())).workerThreadChangeSingle()
                .`as`(bindLifecycle())
                .subscribe(Consumer {
                    showToast("结清成功")
                    BkApp.requireEventBus.post(
                            LoanChangedEvent(Loan.CREATOR.copyFromLoanData(it), 3))
                    // The finished-loan screen opens before finish(), so it replaces this one.
                    startActivity(LoanFinishDetailActivity.createIntent(it))
                    finish()
                }, Consumer {
                    showToast("结清失败")
                    LogUtils.e("addVisitorUserFinalSettleLoan failed->", it)
                })
    }

    /**
     * Visitor part settlement: stores the trade for the chosen type locally, with null as the
     * first argument, and posts it with change type 0.
     */
    private fun submitVisitorPartSettle() {
        (
                BkDb.instance.tradeDao()
                        .addVisitorUserSettleTrade(
                                null,
                                if (settlementType == SETTLEMENT_TYPE_MONEY) moneyTrade!!
                                else interestTrade!!)).workerThreadChangeSingle()
                .`as`(bindLifecycle())
                .subscribe(Consumer {
                    showToast("添加成功")
                    BkApp.requireEventBus.post(TradeChangedEvent(
                            it,
                            0))
                    finish()
                }, Consumer {
                    showToast("添加失败")
                    LogUtils.e("addVisitorUserPartSettleLoan failed->", it)
                })
    }

    /**
     * 添加结算
     */
    private fun submitSettlement() {
        // Both fields are read and trimmed once, before any check, so spaces alone count as empty.
        val money = findViewById<ClearEditText>(R.id.money).text.toString().trim()
        val interest = findViewById<ClearEditText>(R.id.interest).text.toString().trim()

        // Principal and final settlements validate the money field. Example: with 700 outstanding,
        // a principal payment of 700 or more is rejected and any smaller non-zero amount passes,
        // while a final settlement passes only with exactly 700.
        if (settlementType == SETTLEMENT_TYPE_MONEY || settlementType == SETTLEMENT_TYPE_FINAL) {
            if (TextUtils.isEmpty(money)) {
                showToast("金额不能为空哦")
                return
            }
            val parseMoney = MoneyFormatter.normalizeMoney(money.toDouble())
            // The zero check runs after normalizing, so any amount that normalizes to 0 is
            // rejected as well.
            if (parseMoney == 0.0) {
                showToast("金额不能为0哦")
                return
            }

            if (settlementType == SETTLEMENT_TYPE_MONEY) {
                if (parseMoney >= pendingAmount) {
                    showToast(if (isReceivable) "收款金额超出限制" else "还款金额超出限制")
                    return
                }
            } else if (settlementType == SETTLEMENT_TYPE_FINAL) {
                // Exact comparison is used here; both sides went through normalizeMoney.
                if (parseMoney != pendingAmount) {
                    showToast(if (isReceivable) "收款金额须等于待收款" else "还款金额须等于待还款")
                    return
                }
            }
            // The memo is written to the money trade here and, in the interest branch, the same
            // memo text goes to the interest trade.
            moneyTrade?.money = parseMoney
            moneyTrade?.memo = findViewById<ClearEditText>(R.id.memo).text.toString().trim()
        }

        // Interest is validated only when the loan has a rate; otherwise the interest trade keeps
        // its current amount, 0 for new trades, and a final settlement then leaves it out because
        // only amounts above 0 are sent.
        if (settlementType == SETTLEMENT_TYPE_INTEREST || settlementType == SETTLEMENT_TYPE_FINAL) {
            if (!TextUtils.isEmpty(loan?.rate)) {
                if (TextUtils.isEmpty(interest)) {
                    showToast("利息不能为空哦")
                    return
                }
                // Unlike the money check, zero is tested on the raw parsed value before
                // normalizing.
                if (interest.toDouble() == 0.0) {
                    showToast("利息不能为0哦")
                    return
                }
                interestTrade?.money = MoneyFormatter.normalizeMoney(interest.toDouble())
                // The account is checked only in this branch, after the amount has already been
                // written into the trade; the money branch has no account check.
                if (TextUtils.isEmpty(interestTrade?.payTypeId)) {
                    showToast("请选择账户")
                    return
                }
                interestTrade?.memo = findViewById<ClearEditText>(R.id.memo).text.toString().trim()
            }
        }
        // Visitors write only to the local database; every other user goes through the API.
        if (settlementType == SETTLEMENT_TYPE_FINAL) {
            if (BkApp.currUser.userIsVisitor()) {
                submitVisitorFinalSettle()
            } else {
                submitFinalSettle()
            }
        } else {
            if (BkApp.currUser.userIsVisitor()) {
                submitVisitorPartSettle()
            } else {
                submitPartSettle()
            }
        }
    }

    /**
     * The add intent has no trades, so both stay null until createDefaultTrades; a missing
     * settlement type becomes -1.
     */
    private fun readIntentParams(intent: Intent) {
        loan = intent.getParcelableExtra(PARAM_LOAN)
        moneyTrade = intent.getParcelableExtra(PARAM_MONEY_TRADE)
        interestTrade = intent.getParcelableExtra(PARAM_INTEREST_TRADE)
        isModify = intent.getBooleanExtra(PARAM_IS_MODIFY, false)
        settlementType = intent.getIntExtra(PARAM_SETTLEMENT_TYPE, -1)
    }

    /**
     * Only fills the account name label; the trades already hold the id, and nothing is loaded
     * when neither trade has one.
     */
    private fun loadAccount() {
        val accountId = if (moneyTrade?.payTypeId != null) moneyTrade!!.payTypeId
        else if (interestTrade?.payTypeId != null) interestTrade!!.payTypeId
        else null
        if (accountId != null) {
            // AccountByIdSource emits an empty Optional for an unknown id, so the label then stays
            // unchanged instead of showing an error.
            Single.create(AccountByIdSource(accountId)).workerThreadChangeSingle()
                    .`as`(bindLifecycle())
                    .subscribe(Consumer { accountOptional ->
                        if (accountOptional.isPresent) {
                            findViewById<TextView>(R.id.account_name).text = accountOptional.get().name
                        }
                    }, Consumer {
                        showToast("读取失败")
                        LogUtils.e("initAccount failed->", it)
                    })
        }
    }

    /**
     * Builds fresh money and interest trades for a new settlement, each with its own generated id,
     * amount 0, today's date and the loan's id and trader; they differ only in bill type, "4" for
     * money and "5" for interest. Both are created whatever the settlement type, so the pickers
     * can always write into them.
     */
    private fun createDefaultTrades() {
        moneyTrade = Trade(
                UuidGenerator.generateId(),
                0.0,
                if (isReceivable) 0 else 1,
                null,
                DateUtils.formatToday(),
                null,
                "",
                BkApp.currGroupId,
                BkApp.currUserId,
                8,
                loan!!.loanId,
                "4",
                loan!!.traderId,
                1)
        interestTrade = Trade(
                UuidGenerator.generateId(),
                0.0,
                if (isReceivable) 0 else 1,
                null,
                DateUtils.formatToday(),
                null,
                "",
                BkApp.currGroupId,
                BkApp.currUserId,
                8,
                loan!!.loanId,
                "5",
                loan!!.traderId,
                1)
        // Shows the default date; the account label stays empty until an account is picked.
        findViewById<TextView>(R.id.time).text = moneyTrade!!.date
    }

    /**
     * Loads the images stored under the money trade's id, else the interest trade's, so an edit
     * shows the attachments already saved for that settlement.
     */
    private fun loadImages() {
        val tradeId = if (moneyTrade?.tradeId != null) moneyTrade!!.tradeId
        else if (interestTrade?.tradeId != null) interestTrade!!.tradeId
        else null
        if (tradeId != null) {
            (
                    BkDb.instance.imageDao()
                            .getImageByForeignId(tradeId)).workerThreadChangeSingle()
                    .`as`(bindLifecycle())
                    .subscribe(Consumer {
                        // Replaces images with the loaded list, so later additions and deletions
                        // act on the saved set.
                        images = it as MutableList<Image>
                        imageAdapter?.addImages(it, true)
                    }, ImagesLoadErrorHandler())
        }
    }

    private fun fillExistingData() {
        moneyTrade?.let {
            findViewById<ClearEditText>(R.id.money).setText(MoneyFormatter.formatMoney(it.money))
            // Puts the cursor at the end of the prefilled amount and focuses the field.
            findViewById<ClearEditText>(R.id.money).setSelection(findViewById<ClearEditText>(R.id.money).length())
            findViewById<ClearEditText>(R.id.money).requestFocus()
        }
        interestTrade?.let {
            findViewById<ClearEditText>(R.id.interest).setText(MoneyFormatter.formatMoney(it.money))
            findViewById<ClearEditText>(R.id.interest).setSelection(findViewById<ClearEditText>(R.id.interest).length())
        }
        // Throws when neither trade has a date, the same rule showDatePicker applies.
        findViewById<TextView>(R.id.time).text =
                if (moneyTrade?.date != null) moneyTrade!!.date
                else if (interestTrade?.date != null) interestTrade!!.date
                else throw RuntimeException("data error")
        // The memo prefers the money trade's, then the interest trade's, then an empty string.
        findViewById<ClearEditText>(R.id.memo).setText(moneyTrade?.memo ?: interestTrade?.memo ?: "")
        loadAccount()
        loadImages()
    }

    /**
     * Reads settlementType and loan, so it must run after readIntentParams.
     */
    private fun initViews() {
        val toolbarRoot = findViewById<RelativeLayout>(R.id.toolbar)
        setupToolbar(toolbarRoot)
        // Any type other than principal or final gets the interest title.
        val toolbarTitle = when (settlementType) {
            SETTLEMENT_TYPE_MONEY -> if (isReceivable) "收款" else "还款"
            SETTLEMENT_TYPE_FINAL -> "结清"
            else -> if (isReceivable) "收利息" else "还利息"
        }
        ToolbarHelper.setTitle(toolbarTitle)

        MoneyFormatter.setMoneyInput(findViewById(R.id.money))
        MoneyFormatter.setMoneyInput(findViewById(R.id.interest))
        MoneyFormatter.setMaxLength(findViewById(R.id.memo), 50)

        //图片
        val spanCount = 5
        findViewById<RecyclerView>(R.id.img_list).layoutManager = GridLayoutManager(this, spanCount)
        // The same 5dp spacing goes to both the item decoration and the image adapter.
        val dp5 = SizeUtils.dp2px(5f)
        findViewById<RecyclerView>(R.id.img_list)
                .addItemDecoration(ItemSpacingDecoration(dp5))

        imageAdapter = ImageGridAdapter(this, dp5, spanCount)
        imageAdapter?.setListener(object : ImageGridAdapter.ImageActionListener<Image> {
            override fun onAddClick() {
                // Passes images.size, which tracks every addition and deletion made on this
                // screen.
                MoneyFormatter.showImageLimit(this@LoanSettlementActivity, images.size)
            }

            override fun onImageClick(clickImage: Image) {
                // Opens the image viewer on the adapter's full list, starting at the clicked
                // image; matching is by imageName, and if nothing matches the index stays 0.
                val imageList =
                        imageAdapter?.getImages() as ArrayList<Image>
                val imageNameList = ArrayList<String>()
                var index = 0
                for ((i, image) in imageList.withIndex()) {
                    imageNameList.add(image.imageName)
                    if (clickImage.imageName == image.imageName) {
                        index = i
                    }
                }
                startActivity(ImageActivity.newIntent(imageNameList, index))
            }

            override fun onDeleteClick(image: Image) {
                // Removed from both lists so the submitted images match what the grid shows.
                images.remove(image)
                imageAdapter?.removeImage(image)
            }
        })
        findViewById<RecyclerView>(R.id.img_list).adapter = imageAdapter

        when (settlementType) {
            SETTLEMENT_TYPE_MONEY -> {
                findViewById<LinearLayout>(R.id.money_layout).visibility = View.VISIBLE
                findViewById<TextView>(R.id.text_hint).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.interest_layout).visibility = View.GONE
            }
            SETTLEMENT_TYPE_INTEREST -> {
                findViewById<LinearLayout>(R.id.money_layout).visibility = View.GONE
                findViewById<TextView>(R.id.text_hint).visibility = View.GONE
                findViewById<LinearLayout>(R.id.interest_layout).visibility = View.VISIBLE
            }
            SETTLEMENT_TYPE_FINAL -> {
                findViewById<LinearLayout>(R.id.money_layout).visibility = View.VISIBLE
                findViewById<TextView>(R.id.text_hint).visibility = View.VISIBLE
                //是否有利息
                if (!TextUtils.isEmpty(loan?.rate)) {
                    findViewById<LinearLayout>(R.id.interest_layout).visibility = View.VISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.interest_layout).visibility = View.GONE
                }
            }
            else -> {
            }
        }

        findViewById<RelativeLayout>(R.id.account_layout).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.time_layout).setOnClickListener(this)
        findViewById<TextView>(R.id.save).setOnClickListener(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Non-OK results and any other request code are ignored.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                //拍照
                528 -> {
                    // The photo path kept by CameraHelper is used for this result, and an empty
                    // path is skipped.
                    val photoPath = CameraHelper.lastPhotoPath
                    if (!TextUtils.isEmpty(photoPath)) {
                        saveImages(listOf(CameraHelper.getFileUri(File(photoPath!!))))
                    }
                }
                //选择图片
                529 -> {
                    // A missing data intent or extra gives null, which saveImages ignores.
                    saveImages(data?.getParcelableArrayListExtra("selector_results_uri"))
                }
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.account_layout -> {
                showAccountPicker()
            }
            R.id.time_layout -> {
                showDatePicker()
            }
            R.id.save -> {
                submitSettlement()
            }
            else -> {
            }
        }
    }

    /**
     * The order of steps matters: intent params first because initViews reads settlementType and
     * loan, and views before filling or creating trades because both write into those views.
     */
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loan_settlement)

        readIntentParams(intent)
        initViews()

        // Edits fill the form from the passed trades; new settlements get fresh default trades
        // instead.
        if (isModify) {
            fillExistingData()
        } else {
            createDefaultTrades()
        }
        // Runs after the trades are set in either branch, because updateRemainingHint skips the
        // edited money trade by its id.
        loadTrades()
        syncUserData()
    }
}
