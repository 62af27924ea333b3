/*
 * Drives LoanActivity under Robolectric against the server that Devices starts once for each test
 * class, first as a visitor and then as a signed-in user. The companion's helpers are also used by
 * LoanSettlementTest. borrower stores a trader the way the trader screen stores one, fill clicks
 * through both pickers and the text fields and then saves, and openLoans and loanTrades read the
 * local database back. Each test seeds its user first, so BkApp.currUser, currUserId and
 * currGroupId are set before any helper reads them. It then checks what reached the database,
 * which toast was shown and whether the form finished.
 */
package com.belnerel.bk.page.loan

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.belnerel.bk.BkApp
import com.belnerel.bk.bean.db.LoanData
import com.belnerel.bk.bus.LoanChangedEvent
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.table.Account
import com.belnerel.bk.db.table.Trade
import com.belnerel.bk.db.table.Trader
import com.belnerel.bk.page.loan.LoanSession.pick
import com.belnerel.bk.sync.Devices
import com.belnerel.bk.sync.Devices.bg
import com.belnerel.bk.sync.Devices.lastToast
import com.belnerel.bk.sync.Devices.waitFor
import com.belnerel.bk.util.UuidGenerator
import com.torrizo.bk.R
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A loan recorded through LoanActivity, by a visitor and by a signed-in user.
 */
@RunWith(RobolectricTestRunner::class)
class LoanScreensTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = Devices.startServer()

        @AfterClass
        @JvmStatic
        fun stopServer() = Devices.stopServer()

        /** A borrower stored as ManageTraderActivity stores one (tested in TraderScreensTest). */
        fun borrower(name: String): Trader {
            // Type 4 is the type that TraderScreensTest's picker passes for borrowers. The user
            // and group come from whichever user the test seeded just before, so this must run
            // after seedVisitor or signInStored.
            val trader = Trader(UuidGenerator.generateId(), name, traderType = 4, userId = BkApp.currUserId, groupId = BkApp.currGroupId)
            // A visitor's trader goes straight into the local table. A signed-in user's trader is
            // sent to the server, and the copy it returns is inserted locally. Either way the
            // picker finds a row, and the !! fails the test if the server answers without data.
            return bg {
                if (BkApp.currUser.userIsVisitor()) BkDb.instance.traderDao().addVisitorUserTrader(trader).blockingGet()
                else BkApp.requireApiService.addTrader(trader).blockingGet().data!!.also { BkDb.instance.traderDao().insert(it) }
            }
        }

        /**
         * Reads the current group's loans by loan type and state. Tests pass the loan type they
         * gave createIntent. A loan is found under state 0 until it is settled in full, and under
         * state 1 after that, as LoanSettlementTest checks.
         */
        fun openLoans(loanType: Int, state: Int): List<LoanData> =
            bg { BkDb.instance.loanDao().queryLoanData(BkApp.currGroupId, loanType, state).blockingGet() }

        fun loanTrades(loanId: String): List<Trade> =
            bg { BkDb.instance.loanDao().queryLoanTrades(BkApp.currGroupId, loanId).blockingGet() }

        /**
         * Looks the picker up by the tag its dialog fragment was shown with. The cast and both !!
         * fail the test at once if the picker never opened.
         */
        private fun dialogList(activity: LoanActivity, tag: String, list: Int): RecyclerView =
            (activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog!!.findViewById(list)!!

        /** Fills LoanActivity as a user would: borrower, account, money, term, rate, memo; then saves. */
        fun fill(activity: LoanActivity, trader: String?, account: String?, money: String, rate: String = "", time: String = "", memo: String = "") {
            // A null trader or account skips that picker and keeps what the form already holds, so
            // a refused save can be retried with one field changed.
            if (trader != null) {
                activity.findViewById<View>(R.id.person_layout)!!.performClick()
                // Runs the posted main-thread work so the picker's dialog exists before it is
                // looked up.
                shadowOf(Looper.getMainLooper()).idle()
                waitFor("borrowers are listed") { (dialogList(activity, "TraderSelDialog", R.id.trader_list).adapter!!.itemCount) > 0 }
                pick(dialogList(activity, "TraderSelDialog", R.id.trader_list)) { (it as Trader?)?.name == trader }
            }
            if (account != null) {
                activity.findViewById<View>(R.id.account_layout)!!.performClick()
                shadowOf(Looper.getMainLooper()).idle()
                // The borrower list is used once it has one row, but the account list only once it
                // holds more than one.
                waitFor("accounts are listed") { (dialogList(activity, "AccountSelDialog", R.id.account_list).adapter!!.itemCount) > 1 }
                pick(dialogList(activity, "AccountSelDialog", R.id.account_list)) { (it as Account?)?.name == account }
            }
            // All four fields are set on every call, so the "" defaults clear whatever an earlier
            // call typed.
            activity.findViewById<EditText>(R.id.money)!!.setText(money)
            activity.findViewById<EditText>(R.id.rate)!!.setText(rate)
            activity.findViewById<EditText>(R.id.time)!!.setText(time)
            activity.findViewById<EditText>(R.id.memo)!!.setText(memo)
            activity.findViewById<View>(R.id.save)!!.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }

        /**
         * setup() takes the activity through create, start and resume, so its views exist before
         * fill touches them.
         */
        fun open(intent: Intent): LoanActivity = Robolectric.buildActivity(LoanActivity::class.java, intent).setup().get()
    }

    @Test
    fun visitorLendsMoneyToABorrower() {
        Devices.seedVisitor()
        borrower("张三")
        val events = ArrayList<Any>()
        // The subscription is made before the activity opens, so the change event that the save
        // posts is not missed.
        BkApp.requireEventBus.observeEvents().subscribe { events.add(it) }
        val activity = open(LoanActivity.createIntent(0))
        assertEquals("添加借出款", activity.findViewById<TextView>(R.id.main_title)!!.text)
        fill(activity, "张三", "现金", "1000", rate = "1.5", time = "6", memo = "买车")
        assertEquals("张三", activity.findViewById<TextView>(R.id.person)!!.text)
        assertEquals("现金", activity.findViewById<TextView>(R.id.account_name)!!.text)

        // The wait covers both the event and the loan's own trade, so the loan row is not read
        // alone before its trade exists.
        waitFor("the loan is stored") { events.any { it is LoanChangedEvent } && openLoans(0, 0).any { loanTrades(it.loanId).isNotEmpty() } }
        val loan = openLoans(0, 0).single()
        // The untouched term stores timeType 1, while the rate keeps the string that was typed,
        // "1.5".
        assertEquals(listOf(1000.0, "张三", "现金", "1.5", 6, 1, "买车"),
            listOf(loan.money, loan.traderName, loan.accountName, loan.rate, loan.time, loan.timeType, loan.memo))
        // the loan's own trade: money out of the account, bill "3", tied to the loan by type 8
        val trade = loanTrades(loan.loanId).single()
        assertEquals(listOf(1000.0, 1, 8, "3", loan.accountId, loan.traderId),
            listOf(trade.money, trade.tradeType, trade.type, trade.billTypeId, trade.payTypeId, trade.traderId))
        // single() also fails if the save posted more than one LoanChangedEvent.
        assertEquals(0, events.filterIsInstance<LoanChangedEvent>().single().changeType())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aLoanWithoutBorrowerOrMoneyIsRefused() {
        Devices.seedVisitor()
        borrower("张三")
        val activity = open(LoanActivity.createIntent(1))
        // Traces the order of the checks. With no borrower the borrower toast comes first, even
        // with 500 typed. Once 张三 is picked, the later null calls keep him, so an empty sum, a
        // zero sum and a zero term each reach their own toast in turn.
        fill(activity, null, null, "500")
        assertEquals("请选择贷款人", lastToast())
        fill(activity, "张三", null, "")
        assertEquals("金额不能为空", lastToast())
        fill(activity, null, null, "0")
        assertEquals("金额不能不0", lastToast())
        fill(activity, null, null, "500", time = "0")
        assertEquals("请输入有效时间", lastToast())
        // None of the four saves stored a loan or closed the form.
        assertTrue(openLoans(1, 0).isEmpty())
        assertTrue(!activity.isFinishing)
    }

    @Test
    fun signedInUserBorrowsThroughTheServer() {
        // This time the borrower and the loan go through the server before they land in the local
        // tables.
        Devices.signInStored()
        borrower("李四")
        val activity = open(LoanActivity.createIntent(1))
        assertEquals("添加借入款", activity.findViewById<TextView>(R.id.main_title)!!.text)
        fill(activity, "李四", "支付宝", "2000.5")

        waitFor("the server's loan is stored") { openLoans(1, 0).isNotEmpty() }
        val loan = openLoans(1, 0).single()
        assertEquals(listOf(2000.5, "李四", "支付宝"), listOf(loan.money, loan.traderName, loan.accountName))
        val trade = loanTrades(loan.loanId).single()
        // A type-1 loan gives its trade tradeType 0, where the lending test above gets 1. It keeps
        // bill "3" and the full decimal sum.
        assertEquals(listOf(0, "3", 2000.5), listOf(trade.tradeType, trade.billTypeId, trade.money))
        assertTrue(activity.isFinishing)
    }
}
