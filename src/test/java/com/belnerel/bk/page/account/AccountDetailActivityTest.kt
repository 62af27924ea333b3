/*
 * Tests that AccountDetailActivity, opened on one account, shows the account's name and balance,
 * and lists its trades in one RecyclerView as month headers, day headers and trade rows. Each test
 * signs in on a local server that is started once for the class, and writes accounts and trades
 * straight into BkDb through bg. It then opens the activity and, because the list fills
 * asynchronously, waits with waitFor until the adapter reaches the expected row count before
 * reading any view. The tests cover opening and closing months, stepping back a year, tapping
 * transfer and expense rows, an expense entered through TakeAccountActivity, and the bill cycles
 * of a credit account.
 */
package com.belnerel.bk.page.account

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belnerel.bk.BkApp
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.table.Account
import com.belnerel.bk.db.table.Trade
import com.belnerel.bk.db.table.Transfer
import com.belnerel.bk.dialog.AccountSelectDialog
import com.belnerel.bk.page.TakeAccountActivity
import com.belnerel.bk.page.TradeOneTimeDetailActivity
import com.belnerel.bk.page.account.AccountsEnv.signIn
import com.belnerel.bk.page.account.AccountsEnv.view
import com.belnerel.bk.page.account.AccountsEnv.visitor
import com.belnerel.bk.sync.Devices
import com.belnerel.bk.sync.Devices.bg
import com.belnerel.bk.sync.Devices.waitFor
import com.belnerel.bk.util.DateUtils
import com.belnerel.bk.util.UuidGenerator
import com.torrizo.bk.R
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

/**
 * An account's balance and trades by month and day in AccountDetailActivity.
 */
@RunWith(RobolectricTestRunner::class)
class AccountDetailActivityTest {

    /**
     * The server is started once before every test in the class and stopped after the last one, so
     * each test's signIn logs in against the same running server.
     */
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = Devices.startServer()

        @AfterClass
        @JvmStatic
        fun stopServer() = Devices.stopServer()
    }

    /**
     * Trades are dated in the current year because the detail opens on that year; the step to the
     * previous year expects the title to read year - 1.
     */
    private val year = Calendar.getInstance().get(Calendar.YEAR)
    /**
     * Set by signIn before each test; the expense test replaces it with the visitor's group, so
     * the account and trade helpers write into whichever group is current.
     */
    private lateinit var groupId: String
    private lateinit var bank: Account

    /**
     * Runs before each test, so every test starts with a freshly signed-in user and an ordinary
     * account (type 0, bill day 0) to record trades on.
     */
    @Before
    fun anAccount() {
        groupId = signIn()
        bank = account("银行卡", 0, 0)
    }

    /**
     * Inserts the account on the background thread through bg and returns the same object, so
     * tests can pass it to trade and open. The bill cycle test passes type 1 with a bill day for a
     * credit account.
     */
    private fun account(name: String, type: Int, billDay: Int): Account {
        val account = Account(UuidGenerator.generateId(), UuidGenerator.generateId(), name, type = type, billDay = billDay,
                userId = BkApp.currUserId, groupId = groupId)
        bg { BkDb.instance.accountDao().insert(account) }
        return account
    }

    /**
     * Going by the balances the tests expect, tradeType 0 adds money and 1 takes it away. type 7
     * with the transfer's id as typeId is how the transfer test links a trade to its transfer.
     */
    private fun trade(account: Account, date: String, tradeType: Int, money: Double, type: Int = 0, typeId: String? = null): Trade {
        val trade = Trade(UuidGenerator.generateId(), money, tradeType, account.accountId, date, bookId = "book", groupId = groupId,
                userId = BkApp.currUserId, type = type, typeId = typeId, billTypeId = UuidGenerator.generateId(), state = 1)
        bg { BkDb.instance.tradeDao().insert(trade) }
        return trade
    }

    /**
     * Measures the list and lays it out in a 1080 by 5000 box so that the RecyclerView binds a
     * holder for every adapter position. A row that did not fit would have no holder, and the !!
     * would throw.
     */
    private fun rows(list: RecyclerView): List<View> {
        list.measure(0, 0)
        list.layout(0, 0, 1080, 5000)
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /**
     * setup takes the activity through create, start and resume. The pair gives callers the
     * activity for its header views and the trade list for its rows.
     */
    private fun open(account: Account): Pair<AccountDetailActivity, RecyclerView> {
        val detail = Robolectric.buildActivity(AccountDetailActivity::class.java, AccountDetailActivity.createIntent(account.accountId))
                .setup().get()
        return Pair(detail, detail.view(R.id.trade_list))
    }

    @Test
    fun theDetailShowsTheBalanceAndTheTradesByMonthAndDay() {
        // Worked example: 1000 in and 30 out in January, then 50 and 20 out on Feb 10, which
        // leaves a balance of 900.00.
        trade(bank, "$year-01-05", 0, 1000.0)
        trade(bank, "$year-01-20", 1, 30.0)
        trade(bank, "$year-02-10", 1, 50.0)
        trade(bank, "$year-02-10", 1, 20.0)
        val (detail, list) = open(bank)
        // Expects 5 rows: the February header, its Feb 10 day row, its two trades, and the January
        // header, which stays closed.
        waitFor("the months") { list.adapter?.itemCount == 5 }
        assertEquals("银行卡", detail.view<TextView>(R.id.main_title).text.toString())
        assertEquals("900.00", detail.view<TextView>(R.id.left_money).text.toString())

        // the latest month opens with its day and trades, the earlier one is closed
        val rows = rows(list)
        assertEquals("02月", rows[0].view<TextView>(R.id.month).text.toString())
        // The outflow is 50 + 20 = 70. The net for the month is also -70 because February has no
        // income.
        assertEquals("流出：70.00", rows[0].view<TextView>(R.id.month_out).text.toString())
        assertEquals("-70.00", rows[0].view<TextView>(R.id.month_money).text.toString())
        assertEquals("02-10", rows[1].view<TextView>(R.id.date).text.toString())
        // The day row shows its total without decimals, unlike the month and trade rows.
        assertEquals("-70", rows[1].view<TextView>(R.id.day_money).text.toString())
        // The two trades share a day, and the test does not depend on their order, so it compares
        // them as a set.
        assertEquals(setOf("-50.00", "-20.00"), setOf(rows[2], rows[3]).map { it.view<TextView>(R.id.money).text.toString() }.toSet())
        assertEquals("01月", rows[4].view<TextView>(R.id.month).text.toString())
        // January's net is 1000 - 30 = 970.00.
        assertEquals("970.00", rows[4].view<TextView>(R.id.month_money).text.toString())

        // opening January adds its two days and trades under it; closing February takes its rows away
        rows[4].performClick()
        // 9 = 5 rows + the 01-20 and 01-05 day rows + their two trades. Index 5, just below the
        // January header at 4, is the later day.
        waitFor("January's days") { list.adapter!!.itemCount == 9 }
        assertEquals("01-20", rows(list)[5].view<TextView>(R.id.date).text.toString())
        // The rows are fetched again after every change because positions shift. Closing February
        // removes its day row and two trades, so 9 becomes 6.
        rows(list)[0].performClick()
        waitFor("February to close") { list.adapter!!.itemCount == 6 }

        // the year before has no trades
        detail.view<TextView>(R.id.pre_year).performClick()
        // The previous year has no trades, so the list drops to zero rows, and the year label
        // shows year - 1 followed by 年.
        waitFor("the year before") { list.adapter!!.itemCount == 0 }
        assertEquals("${year - 1}年", detail.view<TextView>(R.id.year).text.toString())
    }

    @Test
    fun aTransferRowOpensTheTransferDetailAndEditOpensTheAccountScreen() {
        // A second account to receive the transfer.
        val wallet = account("钱包", 0, 0)
        // The transfer row goes in directly. The trade below is the bank's side of it, linked by
        // type 7 and the transfer's id, and that trade is the row the list shows.
        val transfer = Transfer(UuidGenerator.generateId(), bank.accountId, wallet.accountId, 10.0, date = "$year-03-01",
                userId = BkApp.currUserId, groupId = groupId)
        bg { BkDb.instance.transferDao().insert(transfer) }
        trade(bank, "$year-03-01", 1, 10.0, 7, transfer.transferId)
        val (detail, list) = open(bank)
        // 3 rows: the March header, its day row and the transfer's trade.
        waitFor("the month") { list.adapter?.itemCount == 3 }
        rows(list)[2].performClick()
        // peekNextStartedActivity leaves the intent in place. nextStartedActivity then consumes
        // it, so the later read gets the intent that the edit tap starts.
        waitFor("the transfer detail") { shadowOf(detail).peekNextStartedActivity() != null }
        assertEquals(TransferDetailActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)

        detail.view<TextView>(R.id.sub_title).performClick()
        val edit = shadowOf(detail).nextStartedActivity
        assertEquals(AccountActivity::class.java.name, edit.component!!.className)
        assertEquals(bank.accountId, edit.getStringExtra("PARAM_ACCOUNT_ID"))
    }

    @Test
    fun anExpenseRecordedOnAnAccountShowsInItsBalanceAndDetail() {
        // Switches to the seeded visitor, whose default accounts include the one named 支付宝 that is
        // looked up below.
        groupId = visitor()
        // The current book is fetched because TakeAccountActivity's intent is built from it.
        val book = bg { BkDb.instance.bookDao().queryForBookId(BkApp.currUser.userExtra.currBookId).blockingGet() }
        val alipay = bg { BkDb.instance.accountDao().getAllAccount(groupId) }.first { it.name == "支付宝" }
        val entry = Robolectric.buildActivity(TakeAccountActivity::class.java, TakeAccountActivity.createIntent(book)).setup().get()
        pick(entry.view(R.id.bill_type_list), R.id.bill_type_name, "餐饮")
        entry.view<View>(R.id.account_layout).performClick()
        // The account picker is a dialog fragment found by its tag. It is added asynchronously, so
        // the test waits for it.
        waitFor("the account dialog") { entry.supportFragmentManager.findFragmentByTag("AccountSelDialog")?.isAdded == true }
        pick((entry.supportFragmentManager.findFragmentByTag("AccountSelDialog") as AccountSelectDialog).dialog!!.view(R.id.account_list),
                R.id.account_name, "支付宝")
        // The keys 2, 5, dot and 5 type 25.5, and save records it.
        for (key in listOf(R.id.key_2, R.id.key_5, R.id.key_dot, R.id.key_5, R.id.save)) entry.view<View>(key).performClick()
        // The entry screen finishes once the expense is saved.
        waitFor("the expense") { entry.isFinishing }

        val (detail, list) = open(alipay)
        waitFor("the month") { list.adapter?.itemCount == 3 }
        // The only trade on this account, so the balance is -25.50.
        assertEquals("-25.50", detail.view<TextView>(R.id.left_money).text.toString())
        val rows = rows(list)
        // Keeps the date from its sixth character on, which gives the MM-dd form the day rows use.
        assertEquals(DateUtils.formatToday().substring(5), rows[1].view<TextView>(R.id.date).text.toString())
        assertEquals("餐饮", rows[2].view<TextView>(R.id.name).text.toString())
        assertEquals("-25.50", rows[2].view<TextView>(R.id.money).text.toString())
        // the expense opens its own detail
        rows[2].performClick()
        // Read straight away with no wait, because the tap starts the trade detail at once.
        assertEquals(TradeOneTimeDetailActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)
    }

    /** Taps the row of a list whose text view [item] shows [name], once the list has it. */
    private fun pick(list: RecyclerView, item: Int, name: String) {
        // A lambda, so each call reads the list's children as they are at that moment. Only
        // attached children are searched, not every adapter position.
        val rows = { (0 until list.childCount).map { list.getChildAt(it) } }
        // Waits until a row showing the name is attached, then taps the first one that matches.
        waitFor(name) { rows().any { it.view<TextView>(item).text.toString() == name } }
        rows().first { it.view<TextView>(item).text.toString() == name }.performClick()
    }

    // ------------------------------------------------------------------ bill cycles

    @Test
    fun aCreditAccountsMonthsAreItsBillCyclesClosingOnTheBillDay() {
        // Type 1 with bill day 5 makes this a credit account whose months are bill cycles.
        val card = account("信用卡", 1, 5)
        trade(card, "$year-03-05", 1, 100.0)
        trade(card, "$year-03-06", 1, 40.0)
        // 100 out on March 5, 40 out on March 6, and 15 in on February 6.
        trade(card, "$year-02-06", 0, 15.0)
        val (_, list) = open(card)
        // 4 rows: the cycle closing April 5 with its day and trade, then the closed cycle ending
        // March 5.
        waitFor("the cycles") { list.adapter?.itemCount == 4 }
        val rows = rows(list)
        // the cycle closing on April 5th holds March 6th only
        assertEquals("04月", rows[0].view<TextView>(R.id.month).text.toString())
        assertEquals("03.06-04.05", rows[0].view<TextView>(R.id.bill_cycle).text.toString())
        assertEquals("-40.00", rows[0].view<TextView>(R.id.month_money).text.toString())
        // the one closing on March 5th holds February 6th to March 5th
        assertEquals("02.06-03.05", rows[3].view<TextView>(R.id.bill_cycle).text.toString())
        // -100 + 15 = -85.00 for February 6 to March 5.
        assertEquals("-85.00", rows[3].view<TextView>(R.id.month_money).text.toString())
        rows[3].performClick()
        // 8 = 4 rows + the 03-05 and 02-06 day rows + their two trades.
        waitFor("its days") { list.adapter!!.itemCount == 8 }
        // Rows with day_money are the day rows. Dropping the first one, the April cycle's 03-06,
        // leaves the March cycle's days, newest first.
        assertEquals(listOf("03-05", "02-06"), rows(list).filter { it.findViewById<View>(R.id.day_money) != null }
                .map { it.view<TextView>(R.id.date).text.toString() }.drop(1))
    }
}
