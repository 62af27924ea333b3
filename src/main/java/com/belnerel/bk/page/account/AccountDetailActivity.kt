/*
 * Shows one account's balance and a year of month totals, with the latest month expanded into day
 * rows and trades. loadData does all reading in one worker-thread callable, blocking on each DAO
 * query, and then replaces the adapter's data on the main thread. The adapter is built first, also
 * off the main thread, and the first load starts only once the adapter is attached. Later loads
 * come from the year buttons and from trade, book, loan and account events.
 */
package com.belnerel.bk.page.account

import android.content.Intent
import android.os.Bundle
import com.blankj.utilcode.util.LogUtils
import com.belnerel.bk.BkApp
import com.belnerel.bk.adapter.AccountTradeListAdapter
import com.belnerel.bk.bean.db.AccountListItemData
import com.belnerel.bk.bean.db.MonthTotalData
import com.belnerel.bk.bus.AccountEvent
import com.belnerel.bk.bus.BookChangedEvent3
import com.belnerel.bk.bus.LoanChangedEvent
import com.belnerel.bk.bus.TradeChangedEvent
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.table.Account
import com.belnerel.bk.page.BaseActivity
import com.belnerel.bk.util.ColorUtils
import com.belnerel.bk.util.DateUtils
import com.belnerel.bk.util.MoneyFormatter
import com.belnerel.bk.util.ToolbarHelper
import com.belnerel.bk.util.workerThreadChangeSingle
import com.torrizo.bk.R
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import kotlinx.android.synthetic.main.activity_account_detail.*
import java.util.Calendar
import java.util.Date

/**
 * One account's balance and its trades of a year, by month and, under an opened month, by day.
 * A credit account's months are its bill cycles, each closing on the account's bill day.
 */
class AccountDetailActivity : BaseActivity() {

    private lateinit var accountId: String
    /**
     * Null until the first load finishes, then reloaded on every load, so the bill-cycle logic
     * follows edits to the type and bill day.
     */
    private var account: Account? = null
    /**
     * Starts at the current year; the year buttons move it with no bound.
     */
    private var shownYear = Calendar.getInstance().get(Calendar.YEAR)
    private var adapter: AccountTradeListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_detail)
        // The extra is required; createIntent always sets it.
        accountId = intent.getStringExtra("PARAM_ACCOUNT_ID")!!

        setupToolbar(toolbar)
        ToolbarHelper.setSubTitle("编辑")
        ToolbarHelper.setSubTitleClickListener(object : ToolbarHelper.ClickListener {
            override fun onSubTitleClick() {
                // Visitors get one tip dialog, and any other user gets another while
                // BkApp.isNoBkAuthority is set; only the remaining users reach the edit screen.
                if (BkApp.currUser.userIsVisitor()) {
                    ColorUtils.showVisitorTipDialog(this@AccountDetailActivity)
                } else if (BkApp.isNoBkAuthority) {
                    ColorUtils.showGroupTipDialog(this@AccountDetailActivity)
                } else {
                    startActivity(AccountActivity.createIntent(accountId))
                }
            }
        })
        pre_year.setOnClickListener {
            shownYear--
            loadData()
        }
        next_year.setOnClickListener {
            shownYear++
            loadData()
        }

        // The adapter reads the group's members when it is built, so it is built off the main
        // thread.
        Single.fromCallable { AccountTradeListAdapter(this) }
                .workerThreadChangeSingle()
                .`as`(bindLifecycle())
                .subscribe({
                    adapter = it
                    trade_list.adapter = it
                    loadData()
                }, {
                    LogUtils.e("AccountTradeListAdapter failed->", it)
                })

        // Registered independently of the adapter. A load that runs before the adapter exists
        // still updates the title and balance, because every adapter call is null-safe.
        BkApp.requireEventBus.observeEvents().`as`(bindLifecycle()).subscribe {
            if (it is TradeChangedEvent || it is BookChangedEvent3 || it is LoanChangedEvent || it is AccountEvent) {
                loadData()
            }
        }
    }

    /**
     * False while the account is not yet loaded.
     */
    fun isCreditAccount(): Boolean = account?.type == 1

    /**
     * The first and last day of the bill cycle that closes on the bill day of monthDate's month.
     */
    fun getBillCycleRange(monthDate: Date): Pair<String, String> {
        // Example with bill day 10 and a March date: the end is March 10. One month back and one
        // day forward gives February 11, so the cycle runs February 11 to March 10. Calendar is
        // lenient by default, so a bill day past the month's length rolls into the next month. The
        // account must already be loaded.
        val cal = Calendar.getInstance()
        cal.time = monthDate
        cal.set(Calendar.DAY_OF_MONTH, account!!.billDay)
        val end = DateUtils.format2(cal.time)
        cal.add(Calendar.MONTH, -1)
        cal.add(Calendar.DAY_OF_MONTH, 1)
        return Pair(DateUtils.format2(cal.time), end)
    }

    private fun shiftDay(date: String, days: Int): String {
        val cal = Calendar.getInstance()
        cal.time = DateUtils.parseDate(date)
        cal.add(Calendar.DAY_OF_MONTH, days)
        return DateUtils.format2(cal.time)
    }

    /**
     * The DAO's date bounds (both exclusive) of a month ("yyyy-MM-01"): the calendar month, or the
     * bill cycle of a credit account.
     */
    private fun monthBounds(month: String): Pair<String, String> {
        // For the cycle February 11 to March 10, the exclusive bounds become February 10 and March
        // 11.
        if (isCreditAccount()) {
            val range = getBillCycleRange(DateUtils.parseDate(month))
            return Pair(shiftDay(range.first, -1), shiftDay(range.second, 1))
        }
        // For March the bounds are the last day of February and April 1, which together enclose
        // exactly March.
        val cal = Calendar.getInstance()
        cal.time = DateUtils.parseDate(month)
        cal.add(Calendar.MONTH, 1)
        return Pair(shiftDay(month, -1), DateUtils.format2(cal.time))
    }

    /**
     * The day rows of a month, latest first, each followed by its trades.
     */
    fun getAccountMonthDatas(month: String): Single<List<AccountListItemData>> {
        val (start, end) = monthBounds(month)
        val dao = BkDb.instance.accountDao()
        // Both queries use the same bounds and are zipped, so rows are built only after both have
        // returned.
        return dao.getAccountDayTotalData(BkApp.currGroupId, accountId, start, end)
                .zipWith(dao.getAccountTradeData(BkApp.currGroupId, accountId, start, end), BiFunction { days, trades ->
                    val items = ArrayList<AccountListItemData>()
                    // Reverses the DAO's day order to put the latest day first. Each day row is
                    // followed by the trades whose date string equals its date, so a trade that
                    // matches no day row is left out.
                    for (day in days.reversed()) {
                        items.add(AccountListItemData.newDtd(day, month))
                        trades.filter { it.date == day.date }.mapTo(items) { AccountListItemData.newTrade(it, month) }
                    }
                    items
                })
    }

    private fun loadMonths(): List<MonthTotalData> {
        val dao = BkDb.instance.accountDao()
        if (!isCreditAccount()) {
            // A plain account gets its month totals from one query covering the whole year.
            return dao.getNormalAccountMonthTotalData(BkApp.currGroupId, accountId, shownYear.toString()).blockingGet()
        }
        // One row per bill cycle, summed over the calendar months the cycle touches.
        return (12 downTo 1).mapNotNull { month ->
            val monthStart = String.format("%d-%02d-01", shownYear, month)
            // monthStart is the zero-padded first of the month; for month 3 it is the year
            // followed by -03-01. The bounds are that month's bill cycle.
            val (start, end) = monthBounds(monthStart)
            val rows = dao.getCreditAccountMonthTotalData(BkApp.currGroupId, accountId, start, end).blockingGet()
            // Cycles without rows are dropped. Counting down from 12 keeps the latest cycle first,
            // as loadData expects when it expands the first entry.
            if (rows.isEmpty()) null else MonthTotalData(monthStart, rows.sumOf { it.tradeIn }, rows.sumOf { it.tradeOut })
        }
    }

    private fun loadData() {
        // The year label changes at once, before that year's data arrives.
        year.text = "${shownYear}年"
        Single.fromCallable {
            val dao = BkDb.instance.accountDao()
            // Reading the account first lets loadMonths and monthBounds below see its current type
            // and bill day.
            account = dao.getAccountById(BkApp.currGroupId, accountId)
            val leftMoney = dao.getAccountLeftMoney(BkApp.currGroupId, accountId).blockingGet()
            val months = loadMonths()
            val list = ArrayList<AccountListItemData>()
            months.forEachIndexed { i, mtd ->
                list.add(AccountListItemData.newMtd(mtd))
                // The latest month opens with its days and trades.
                if (i == 0) {
                    list.addAll(getAccountMonthDatas(mtd.month).blockingGet())
                }
            }
            Pair(leftMoney, list)
        }.workerThreadChangeSingle()
                .`as`(bindLifecycle())
                .subscribe({ (leftMoney, list) ->
                    // A deleted account closes its detail.
                    if (account == null || account!!.operatorType == 2) {
                        finish()
                        return@subscribe
                    }
                    ToolbarHelper.setTitle(account!!.name)
                    left_money.text = MoneyFormatter.formatMoney(leftMoney)
                    // The old rows are cleared and the adapter notified before the new list is
                    // set.
                    adapter?.clearAll()
                    adapter?.notifyDataSetChanged()
                    adapter?.setData(list)
                }, {
                    showToast("读取失败")
                    LogUtils.e("loadAccountData failed->", it)
                })
    }

    companion object {
        fun createIntent(accountId: String): Intent {
            val intent = Intent(BkApp.requireAppContext, AccountDetailActivity::class.java)
            intent.putExtra("PARAM_ACCOUNT_ID", accountId)
            return intent
        }
    }
}
