/*
 * Screen for adding a transfer between two accounts or editing a stored one, with an optional fee.
 * onCreate and onNewIntent read the intent into mTransfer, then either build a fresh transfer with
 * out and in trades or load the stored accounts and trades for it. The click handlers write each
 * choice (accounts, date, fee type) into mTransfer and into whichever of outTrade, inTrade and
 * feeTrade exist. validateAndSave checks the form, sets trade amounts and tradeMode, then either
 * stores a visitor's transfer locally or sends it to the API. After an API answer, the server's
 * copy is written to the local database, a BookChangedEvent3 is posted and the screen finishes.
 */
package com.belnerel.bk.page.account

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import app.bubble.BubbleDrawable
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.LogUtils
import com.belnerel.bk.BkApp
import com.belnerel.bk.bean.net.TransferData
import com.belnerel.bk.bus.BookChangedEvent3
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.table.Account
import com.belnerel.bk.db.table.Trade
import com.belnerel.bk.db.table.Transfer
import com.belnerel.bk.dialog.AccountSelectDialog
import com.belnerel.bk.dialog.DatePickerDialog
import com.belnerel.bk.page.BaseActivity
import com.belnerel.bk.util.DateUtils
import com.belnerel.bk.util.MoneyFormatter
import com.belnerel.bk.util.OptionalValue
import com.belnerel.bk.util.ToolbarHelper
import com.belnerel.bk.util.UuidGenerator
import com.belnerel.bk.util.workerThreadChangeSingle
import com.belnerel.bk.view.ClearEditText
import com.torrizo.bk.R
import io.reactivex.Single
import io.reactivex.SingleOnSubscribe
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_transfer.*
import java.util.Calendar
import java.util.Date

class TransferActivity : BaseActivity(), View.OnClickListener {

    /**
     * Assigned in readIntent for an edit or in createDefaultTransfer for an add; every later
     * method reads it, so touching it before either runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mTransfer: Transfer
    private var isModify: Boolean = false
    /**
     * Starts at -1 and is reset to -1 on each new intent; validateAndSave sets it just before
     * submitTransfer packs it into TransferData.
     */
    private var tradeMode: Int = -1

    /**
     * Holds the last account picked in either side's dialog and is handed back to the dialog as
     * its preselection.
     */
    private var selectedAccountId: String? = null
    /**
     * The ledger entries of one transfer: outTrade and inTrade carry billTypeId "1", feeTrade "2".
     * Each stays null until created or loaded, and the ?. assignments below skip a null trade
     * without error.
     */
    private var outTrade: Trade? = null
    private var inTrade: Trade? = null
    private var feeTrade: Trade? = null

    /**
     * Both dialogs are created on first use and kept for reuse by later clicks.
     */
    private var datePickerDialog: DatePickerDialog? = null
    private var accountDialog: AccountSelectDialog? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_transfer)
        // readIntent has to run before the branch so that isModify and, for edits, mTransfer are
        // already set.
        readIntent(intent)
        initViews()

        if (isModify) {
            loadTransferForEdit()
        } else {
            initNewTransfer()
        }
    }

    /**
     * A reused activity clears the trades and tradeMode of the previous transfer, then reloads
     * through the edit path.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        readIntent(intent)
        outTrade = null
        inTrade = null
        feeTrade = null
        tradeMode = -1
        initViews()
        loadTransferForEdit()
    }

    /**
     * Only an edit intent carries a transfer; for an add, mTransfer is left for
     * createDefaultTransfer to build.
     */
    private fun readIntent(intent: Intent) {
        isModify = intent.getBooleanExtra("PARAM_IS_MODIFY", false)
        if (isModify) {
            mTransfer = intent.getParcelableExtra("PARAM_TRANSFER")
        }
    }

    private fun initViews() {
        setupToolbar(toolbar)
        ToolbarHelper.setTitle("转账")
        ToolbarHelper.setSubTitle("历史记录")
        ToolbarHelper.setSubTitleClickListener(object : ToolbarHelper.ClickListener {
            override fun onSubTitleClick() {
                startActivity(Intent(this@TransferActivity, TransferListActivity::class.java))
            }
        })

        MoneyFormatter.addIntegerLimit(money)
        MoneyFormatter.addIntegerLimit(fee)
        MoneyFormatter.addCharacterLimit(memo, 15)
        // All five clickable areas go to onClick, which dispatches by view id.
        account_out_layout.setOnClickListener(this)
        account_in_layout.setOnClickListener(this)
        fee_type_layout.setOnClickListener(this)
        date_layout.setOnClickListener(this)
        save.setOnClickListener(this)
    }

    /**
     * createDefaultTransfer must come first because createTrade copies mTransfer's date and
     * transferId into each trade. No fee trade is made here; validateAndSave creates one only when
     * a fee is entered.
     */
    private fun initNewTransfer() {
        createDefaultTransfer()

        outTrade = createTrade(0)
        inTrade = createTrade(1)

        date.text = mTransfer.date
    }

    /**
     * A new transfer gets a fresh id, today's date as formatted by DateUtils.format2, the current
     * user and group, and a preset fee type of TypeOutMoney.
     */
    private fun createDefaultTransfer() {
        mTransfer = Transfer(transferId = UuidGenerator.generateId(),
                feeType = Transfer.FeeType.TypeOutMoney.type,
                date = DateUtils.format2(Date()),
                userId = BkApp.currUserId,
                groupId = BkApp.currGroupId)
    }

    // type: 0 = transfer out, 1 = transfer in, 2 = fee
    private fun createTrade(type: Int): Trade {
        // Mapping by type: 0 (out) gives tradeType 1 and billTypeId "1"; 1 (in) gives tradeType 0
        // and "1"; 2 (fee) gives tradeType 1 and "2". Every trade gets type 7 and typeId set to
        // the transfer id, the same id loadTransferForEdit later queries trades by.
        return Trade(tradeId = UuidGenerator.generateId(),
                tradeType = if (type == 0 || type == 2) 1 else 0,
                date = mTransfer.date,
                groupId = BkApp.currGroupId,
                userId = BkApp.currUserId,
                type = 7,
                typeId = mTransfer.transferId,
                billTypeId = if (type == 0 || type == 1) "1" else "2",
                state = 1)
    }

    /**
     * Two separate subscriptions, neither waiting for the other: one fills the form from both
     * accounts, the other sorts the stored trades into outTrade, inTrade and feeTrade.
     */
    private fun loadTransferForEdit() {
        Single.create(SingleOnSubscribe<Pair<Account, Account>> { emitter ->
            val accountDao = BkDb.getInstance().accountDao()
            // If either account is missing, the !! throws inside the create block. Single.create
            // passes that to onError, so AccountLoadErrorHandler only logs it and the form stays
            // unfilled.
            val outAccount = accountDao.getAccountById(BkApp.currGroupId, mTransfer.accountOutId)!!
            val inAccount = accountDao.getAccountById(BkApp.currGroupId, mTransfer.accountInId)!!
            emitter.onSuccess(Pair<Account, Account>(outAccount, inAccount))
        })
                .workerThreadChangeSingle()
                .`as`(bindLifecycle())
                .subscribe(Consumer { (outAccount, inAccount) ->
                    account_out_name.text = outAccount.name.trim()
                    account_in_name.text = inAccount.name.trim()
                    money.setText(MoneyFormatter.formatMoney(mTransfer.money))
                    // Places the cursor after the loaded amount and focuses that field.
                    money.setSelection(money.length())
                    money.requestFocus()
                    if (mTransfer.fee != null) {
                        fee.setText(MoneyFormatter.formatMoney(mTransfer.fee!!))
                        fee.setSelection(fee.length())
                    }
                    // A stored transfer without a fee type is given TypeOutMoney here. The next
                    // check therefore always passes, and the label shows the in-principal text
                    // only for TypeInMoney.
                    if (mTransfer.feeType == null) {
                        mTransfer.feeType = Transfer.FeeType.TypeOutMoney.type
                    }
                    if (mTransfer.feeType != null) {
                        fee_type.text = if (mTransfer.feeType == Transfer.FeeType.TypeInMoney.type) "本金内扣款" else "本金外扣款"
                    }
                    date.text = mTransfer.date
                    memo.setText(mTransfer.memo)
                    memo.setSelection(memo.length())
                }, AccountLoadErrorHandler.instance)

        BkDb.getInstance().tradeDao()
                .getTradesByTypeId(BkApp.currGroupId, mTransfer.transferId)
                .workerThreadChangeSingle()
                .`as`(bindLifecycle())
                .subscribe(Consumer { trades: List<Trade> ->
                    for (trade in trades) {
                        // billTypeId "1" with tradeType 0 is the in trade and with tradeType 1 the
                        // out trade, matching createTrade; "2" is the fee trade. Any other
                        // combination is ignored.
                        when (trade.billTypeId) {
                            "1" -> when (trade.tradeType) {
                                0 -> this@TransferActivity.inTrade = trade
                                1 -> this@TransferActivity.outTrade = trade
                            }
                            "2" -> this@TransferActivity.feeTrade = trade
                        }
                    }
                }, Consumer { e: Throwable? ->
                    this@TransferActivity.showToast("数据异常")
                    LogUtils.e("getTradesByTypeId failed->", e)
                })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.account_in_layout -> showAccountDialog(1)
            R.id.account_out_layout -> showAccountDialog(0)
            R.id.date_layout -> showDatePicker()
            R.id.fee_type_layout -> showFeeTypePopup(v)
            R.id.save -> validateAndSave()
        }
    }

    // opType: 0 = transfer out account, otherwise transfer in account
    private fun showAccountDialog(opType: Int) {
        // The first call passes the selection through fragment arguments; later calls update the
        // kept dialog through setAccountId.
        if (accountDialog == null) {
            accountDialog = AccountSelectDialog()
            val b = Bundle()
            b.putString("SEL_ACCOUNT_ID", selectedAccountId)
            accountDialog?.arguments = b
        } else {
            accountDialog!!.setAccountId(selectedAccountId)
        }
        // The listener is replaced on every call, so this call's opType decides which side a pick
        // updates.
        accountDialog?.setListener(object : AccountSelectDialog.OnAccountSelectListener {
            override fun onAccountSelected(account: Account) {
                if (opType == 0) {
                    // Picking the out account also moves the fee trade, since the fee is paid from
                    // the out account.
                    mTransfer.accountOutId = account.accountId
                    outTrade?.payTypeId = account.accountId
                    feeTrade?.payTypeId = account.accountId
                    account_out_name.text = account.name.trim()
                } else {
                    mTransfer.accountInId = account.accountId
                    inTrade?.payTypeId = account.accountId
                    account_in_name.text = account.name.trim()
                }
                // One field serves both sides, so opening either dialog preselects whichever
                // account was picked last.
                selectedAccountId = account.accountId
            }
        })
        accountDialog?.show(supportFragmentManager, "AccountSelDialog")
    }

    private fun showDatePicker() {
        if (datePickerDialog == null) {
            datePickerDialog = DatePickerDialog()
            datePickerDialog?.setAnimated(true)
            // The listener is attached only when the dialog is first created and then serves every
            // later opening.
            datePickerDialog?.setListener(object : DatePickerDialog.OnDateSelectListener {
                override fun onDateSelected(year: Int, month: Int, day: Int) {
                    val date = DateUtils.todayCalendar
                    date.set(Calendar.YEAR, year)
                    date.set(Calendar.MONTH, month)
                    date.set(Calendar.DAY_OF_MONTH, day)
                    // A picked day later than todayCalendar is refused with a toast, and nothing
                    // is changed.
                    if (date.after(DateUtils.todayCalendar)) {
                        showToast("不能大于当前时间哦")
                        return
                    }
                    // An accepted date goes into the transfer and every existing trade, so all
                    // entries of one transfer share a date.
                    mTransfer.date = DateUtils.format2(date.time)
                    outTrade?.date = mTransfer.date
                    inTrade?.date = mTransfer.date
                    feeTrade?.date = mTransfer.date
                    this@TransferActivity.date.text = mTransfer.date
                }
            })
        }
        // The dialog opens on the transfer's current date, parsed back from its stored string.
        val calendar = DateUtils.todayCalendar
        calendar.time = DateUtils.parseDate(mTransfer.date)
        datePickerDialog?.setDate(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH))
        datePickerDialog?.show(supportFragmentManager, "DatePickerDialog")
    }

    private fun showFeeTypePopup(anchor: View) {
        val popView = LayoutInflater.from(this).inflate(R.layout.view_pop_fee_type, null)
        // A new popup is built on each click; the final true makes it focusable, so it takes input
        // while shown.
        val popupWindow = PopupWindow(popView,
                SizeUtils.dp2px(150f), ViewGroup.LayoutParams.WRAP_CONTENT, true)
        val bg = BubbleDrawable(Color.WHITE,
                SizeUtils.dp2px(15f),
                SizeUtils.dp2px(9f),
                0.25f,
                Gravity.TOP,
                Gravity.LEFT,
                8f)
        popView.background = bg
        bg.setArrowOffset(SizeUtils.dp2px(16f))
        popView.findViewById<View>(R.id.type_out_money_layout).setOnClickListener {
            fee_type.text = "本金外扣除"
            mTransfer.feeType = Transfer.FeeType.TypeOutMoney.type
            popupWindow.dismiss()
        }
        popView.findViewById<View>(R.id.type_in_money_layout).setOnClickListener {
            fee_type.text = "本金内扣除"
            mTransfer.feeType = Transfer.FeeType.TypeInMoney.type
            popupWindow.dismiss()
        }
        // The out checkmark shows only when feeType equals TypeOutMoney; null or any other value
        // shows the in checkmark.
        val previousIsOut = mTransfer.feeType != null && mTransfer.feeType == Transfer.FeeType.TypeOutMoney.type
        popView.findViewById<View>(R.id.ic_type_out_money).visibility = if (previousIsOut) View.VISIBLE else View.GONE
        popView.findViewById<View>(R.id.ic_type_in_money).visibility = if (previousIsOut) View.GONE else View.VISIBLE
        popupWindow.isTouchable = true
        popupWindow.isOutsideTouchable = true
        popupWindow.setBackgroundDrawable(BitmapDrawable(null as Bitmap?))
        // dim the window while the popup is shown
        MoneyFormatter.setWindowAlpha(this, 0.7f)
        popupWindow.showAsDropDown(anchor, 0, SizeUtils.dp2px(1f))
        // Dismissal undoes the 0.7 alpha set above and clears the dim flag.
        popupWindow.setOnDismissListener {
            MoneyFormatter.setWindowAlpha(this@TransferActivity, 1.0f)
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
    }

    /**
     * Checks run in order: both accounts chosen, accounts differ, amount present and above zero
     * after rounding, fee not negative. The first failure shows a toast and returns. The amount is
     * stored before the fee check, so a rejected fee still leaves the new amount in mTransfer.
     */
    fun validateAndSave() {
        if (mTransfer.accountOutId.isEmpty()) {
            showToast("请选择转出账户")
            return
        }
        if (mTransfer.accountInId.isEmpty()) {
            showToast("请选择转入账户")
            return
        }
        if (mTransfer.accountInId == mTransfer.accountOutId) {
            showToast("转出和转入账户不能相同")
            return
        }
        val moneyStr = money.text.toString().trim()
        if (moneyStr.isEmpty()) {
            showToast("转账金额不能为空")
            return
        }
        val money = MoneyFormatter.roundMoney(java.lang.Double.parseDouble(moneyStr))
        if (money <= 0) {
            showToast("转账金额必须大于0")
            return
        }
        mTransfer.money = money

        val feeStr= fee.text?.toString()?.trim()
        if (feeStr == null || feeStr.isEmpty()) {
            mTransfer.fee = null
        } else {
            val fee = MoneyFormatter.roundMoney(feeStr.toDouble())
            if (fee < 0) {
                showToast("手续费不能小于0")
                return
            }
            // A zero fee is stored as null, the same as an empty field, so from here on a non-null
            // fee means a positive fee.
            if (fee == 0.0) {
                mTransfer.fee = null
            } else {
                mTransfer.fee = fee
            }
        }
        if (mTransfer.fee != null) {
            if (mTransfer.feeType == null) {
                showToast("请选择手续费扣除方式")
                return
            }
        }
        // With no fee, the fee type is cleared too, so a saved transfer never carries a fee type
        // without a fee.
        if (mTransfer.fee == null) {
            if (mTransfer.feeType != null) {
                mTransfer.feeType = null
            }
        }

        mTransfer.memo = memo.text.toString()
        // The final account ids are copied onto the trades, which also covers trades loaded from
        // the database when no account was picked this session.
        outTrade?.payTypeId = mTransfer.accountOutId
        inTrade?.payTypeId = mTransfer.accountInId

        // tradeMode tells how the fee trade changes: 0 = added, 1 = modified, 2 = deleted
        if (isModify) {
            // There are four cases. No old fee trade plus a fee creates one, mode 0. No old fee
            // trade and no fee changes only the amounts and leaves tradeMode as it was. An old fee
            // trade plus a fee updates it, mode 1. An old fee trade with no fee gives mode 2, with
            // feeTrade still attached.
            val fee = mTransfer.fee
            if (feeTrade == null) {
                if (fee != null && fee > 0) {
                    feeTrade = createTrade(2)
                    feeTrade?.payTypeId = mTransfer.accountOutId
                    feeTrade?.money = mTransfer.fee!!
                    if (mTransfer.feeType == null || mTransfer.feeType != Transfer.FeeType.TypeInMoney.type) {
                        outTrade?.money = mTransfer.money
                        inTrade?.money = mTransfer.money
                    } else {
                        // Worked case: amount 100, fee 2, TypeInMoney gives the out and in trades
                        // roundMoney(100 - 2) and the fee trade 2. With TypeOutMoney, both keep
                        // 100 and the fee trade still holds 2.
                        var realMoney: Double
                        realMoney = MoneyFormatter.roundMoney(mTransfer.money - mTransfer.fee!!)
                        outTrade?.money = realMoney
                        inTrade?.money = realMoney
                    }
                    tradeMode = 0
                } else {
                    outTrade?.money = mTransfer.money
                    inTrade?.money = mTransfer.money
                }
            } else {
                if (fee != null && fee > 0) {
                    feeTrade?.money = mTransfer.fee!!
                    if (mTransfer.feeType == null || mTransfer.feeType != Transfer.FeeType.TypeInMoney.type) {
                        outTrade?.money = mTransfer.money
                        inTrade?.money = mTransfer.money
                    } else {
                        var realMoney: Double
                        realMoney = MoneyFormatter.roundMoney(mTransfer.money - mTransfer.fee!!)
                        outTrade?.money = realMoney
                        inTrade?.money = realMoney
                    }
                    tradeMode = 1
                } else {
                    outTrade?.money = mTransfer.money
                    inTrade?.money = mTransfer.money
                    tradeMode = 2
                }
            }
            // Edits always go through the API; the visitor check appears only in the add branch.
            submitTransfer(1)
        } else {
            if (mTransfer.fee != null && mTransfer.fee!! > 0) {
                feeTrade = createTrade(2)
                feeTrade?.payTypeId = mTransfer.accountOutId
                feeTrade?.money = mTransfer.fee!!
                if (mTransfer.feeType == null || mTransfer.feeType != Transfer.FeeType.TypeInMoney.type) {
                    outTrade?.money = mTransfer.money
                    inTrade?.money = mTransfer.money
                } else {
                    var realMoney: Double
                    realMoney = MoneyFormatter.roundMoney(mTransfer.money - mTransfer.fee!!)
                    outTrade?.money = realMoney
                    inTrade?.money = realMoney
                }
                tradeMode = 0
            } else {
                // Resetting here matters when an earlier save attempt in this session made a fee
                // trade and then returned early, such as with no network; each fee save also makes
                // a fresh fee trade with a new id.
                feeTrade = null
                tradeMode = -1
                outTrade?.money = mTransfer.money
                inTrade?.money = mTransfer.money
            }

            if (BkApp.currUser.userIsVisitor()) {
                addVisitorTransfer()
                return
            }
            submitTransfer(0)
        }
    }

    /**
     * Writes the transfer and its trades locally through addVisitorUserTransfer; out and in trades
     * must be non-null, the fee trade may be null. Success posts BookChangedEvent3 with the
     * returned transfer and finishes; failure shows a toast, logs it and keeps the screen open.
     */
    private fun addVisitorTransfer() {
        BkDb.getInstance()
                .transferDao()
                .addVisitorUserTransfer(mTransfer, outTrade!!, inTrade!!, feeTrade)
                .workerThreadChangeSingle()
                .`as`(bindLifecycle())
                .subscribe(Consumer { transfer: Transfer ->
                    this@TransferActivity.showToast("添加成功")
                    BkApp.requireEventBus.post(BookChangedEvent3(transfer))
                    finish()
                }, Consumer { e: Throwable? ->
                    this@TransferActivity.showToast("添加失败")
                    LogUtils.e("addVisitorUserTransfer failed->", e)
                })
    }


    // opType: 0 = add, 1 = modify, 2 = delete
    private fun submitTransfer(opType: Int) {
        // Without a connection nothing is sent and the screen stays open, so the user can save
        // again.
        if (!NetworkUtils.isConnected()) {
            showToast("请检查网络连接")
            return
        }
        // Bundles the transfer, the three trades and tradeMode; out and in trades must be non-null
        // here or the !! throws.
        val data = TransferData(mTransfer, outTrade!!, inTrade!!, feeTrade, tradeMode)
        // An opType other than 0, 1 or 2 throws before any request is made.
        val single = when (opType) {
            0 -> BkApp.requireApiService.addTransfer(data)
            1 -> BkApp.requireApiService.modifyTransfer(data)
            2 -> BkApp.requireApiService.deleteTransfer(data)
            else -> throw RuntimeException("unKnown opType")
        }
        // On an OK result with data, the server's copy is written to the local database along with
        // opType and the server's mode, and the transfer is wrapped. An OK result without data, or
        // a failed result (whose desc is shown as a toast), yields an empty OptionalValue.
        single.map { apiResult ->
            if (apiResult.isResultOk()) {
                if (apiResult.data != null) {
                    // Positional destructuring: transfer, out trade, in trade, fee trade, mode, in
                    // the component order of the data's type.
                    val (transfer1, outTrade1, inTrade1, feeTrade1, mode) = apiResult.data
                    BkDb.getInstance().transferDao().addModifyDeleteTransfer(transfer1, outTrade1, inTrade1, feeTrade1, opType, mode)
                    OptionalValue.of(apiResult.data.transfer)
                } else {
                    OptionalValue.empty<Transfer>()
                }
            } else {
                showToast(apiResult.desc)
                OptionalValue.empty<Transfer>()
            }
        }.workerThreadChangeSingle().`as`(this@TransferActivity.bindLifecycle()).subscribe(Consumer { transferOptionalValue: OptionalValue<Transfer> ->
            if (transferOptionalValue.isPresent) {
                this@TransferActivity.showToast(when (opType) {
                    0 -> "添加成功"
                    1 -> "修改成功"
                    else -> "删除成功"
                })
                BkApp.requireEventBus.post(BookChangedEvent3(transferOptionalValue.get()))
                finish()
            }
        }, Consumer { e: Throwable ->
            this@TransferActivity.showToast(when (opType) {
                0 -> "添加失败"
                1 -> "修改失败"
                else -> "删除失败"
            })
            LogUtils.e("addModifyDeleteTransfer failed->", e)
        })
    }


    /**
     * Builds the two intents readIntent expects. Both set PARAM_IS_MODIFY; only the modify intent
     * also carries the transfer as a Parcelable under PARAM_TRANSFER, so the keys must stay the
     * same as in readIntent.
     */
    companion object IntentFactory {

        fun newAddIntent(): Intent {
            val intent = Intent(BkApp.requireAppContext, TransferActivity::class.java)
            intent.putExtra("PARAM_IS_MODIFY", false)
            return intent
        }

        fun newModifyIntent(transfer: Transfer): Intent {
            val intent = Intent(BkApp.requireAppContext, TransferActivity::class.java)
            intent.putExtra("PARAM_TRANSFER", transfer)
            intent.putExtra("PARAM_IS_MODIFY", true)
            return intent
        }
    }
}
