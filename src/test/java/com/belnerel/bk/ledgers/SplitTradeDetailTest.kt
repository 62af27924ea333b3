/*
 * Drives TradeMoreOneTimeDetailActivity, which open builds from a trade's stored item data,
 * against the server replacement that runs once per class. menu clicks sub_title and then one item
 * of the dialog that appears. The split test works signed in, so edit and delete go through the
 * server. The loan test works as a visitor, with the loan row and its trade stored locally.
 */
package com.belnerel.bk.ledgers

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.TRADE_TYPE_LOAN
import com.belnerel.bk.db.table.Loan
import com.belnerel.bk.page.TradeMoreOneTimeDetailActivity
import com.belnerel.bk.page.loan.LoanSettlementActivity
import com.belnerel.bk.sync.Devices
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * A trade with related trades; edit is refused while they exist, delete takes them along
 * through the server; a loan's trade opens the loan's part or final settlement.
 */
@RunWith(RobolectricTestRunner::class)
class SplitTradeDetailTest {

    companion object {
        /**
         * The server runs for the whole class, because LedgerData.signIn and its syncs need it.
         */
        @BeforeClass
        @JvmStatic
        fun startServer() = Devices.startServer()

        @AfterClass
        @JvmStatic
        fun stopServer() = Devices.stopServer()
    }

    private fun open(tradeId: String): TradeMoreOneTimeDetailActivity {
        // The database read runs off the main thread through Devices.bg.
        val data = Devices.bg { BkDb.instance.tradeDao().getTradeDataByTradeId(tradeId).blockingGet() }
        return Robolectric.buildActivity(TradeMoreOneTimeDetailActivity::class.java,
                TradeMoreOneTimeDetailActivity.createIntent(data)).setup().get()
    }

    private fun menu(activity: TradeMoreOneTimeDetailActivity, item: Int) {
        activity.findViewById<View>(R.id.sub_title)!!.performClick()
        // After the sub_title click, the menu is the latest dialog, and the item is looked up
        // inside it.
        ShadowDialog.getLatestDialog().findViewById<View>(item)!!.performClick()
    }

    @Test
    fun signedInUserCannotEditASplitButDeletesItWithItsRelatedTrades() {
        LedgerData.signIn()
        val split = UuidGenerator.generateId()
        // Two type 1 trades sharing one typeId make up the split; each is sent to the server and
        // comes back by a sync.
        val trade = LedgerData.addTrade("2024-05-03", 1, 90.0, "餐饮", "聚餐", type = 1, typeId = split)
        val related = LedgerData.addTrade("2024-05-03", 1, 30.0, "餐饮", "聚餐", type = 1, typeId = split)
        val activity = open(trade.tradeId)
        val list = activity.findViewById<RecyclerView>(R.id.trade_list)!!
        // Only one row is expected in trade_list, even though two trades share the split.
        assertTrue(waitFor { list.adapter!!.itemCount == 1 })
        // bottom_layout, which holds the loan settlement buttons in the next test, stays hidden
        // for this trade.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.bottom_layout)!!.visibility)
        assertEquals("-90.00", activity.findViewById<TextView>(R.id.money)!!.text.toString())

        menu(activity, R.id.modify_trade)
        assertTrue(waitFor { ShadowToast.getLatestToast() != null })
        // Editing is refused with a toast, and no activity is started.
        assertEquals("不支持修改", lastToast())
        assertEquals(null, shadowOf(activity).nextStartedActivity)

        menu(activity, R.id.delete_trade)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The activity finishing marks the confirmed delete as done.
        assertTrue(waitFor { activity.isFinishing })
        // Both trades end with operatorType 2, the value a delete leaves, so the related trade
        // went along too.
        assertEquals(listOf(2, 2), listOf(trade, related).map { TradeDetailTest.operatorType(it) })
    }

    @Test
    fun aLoanTradeOpensItsLoansPartOrFinalSettlementAndAVisitorCannotEdit() {
        LedgerData.seedVisitor()
        // The 500.00 loan is stored first so that the trade's typeId can point to it.
        val loan = Loan(loanId = UuidGenerator.generateId(), traderId = "t", money = 500.0, accountId = "a",
                startTime = "2024-05-01", userId = "u", groupId = LedgerData.groupId)
        Devices.bg { BkDb.instance.loanDao().insert(loan) }
        // TRADE_TYPE_LOAN with typeId set to the loan's id ties the trade to that loan.
        val trade = LedgerData.addTrade("2024-05-01", 1, 500.0, "餐饮", type = TRADE_TYPE_LOAN, typeId = loan.loanId, state = 0)
        val activity = open(trade.tradeId)
        // The settlement bar appears only after loading, so the test waits on its visibility.
        assertTrue(waitFor { activity.findViewById<View>(R.id.bottom_layout)!!.visibility == View.VISIBLE })

        // Each button is expected to start LoanSettlementActivity with its own settlement type, 0
        // for part and 2 for final, and the loan as a Parcelable.
        for ((button, type) in listOf(R.id.part_settlement to 0, R.id.final_settlement to 2)) {
            activity.findViewById<View>(button)!!.performClick()
            // peekNextStartedActivity looks without taking, while nextStartedActivity below takes
            // the intent, so the second pass sees only its own start.
            assertTrue(waitFor { shadowOf(activity).peekNextStartedActivity() != null })
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(LoanSettlementActivity::class.java.name, started.component!!.className)
            assertEquals(type, started.getIntExtra("PARAM_SETTLEMENT_TYPE", -1))
            assertEquals(loan.loanId, started.getParcelableExtra<Loan>("PARAM_LOAN")!!.loanId)
        }

        activity.findViewById<View>(R.id.sub_title)!!.performClick()
        // The visitor's click on sub_title gets the sign-in refusal dialog instead of the edit and
        // delete menu.
        assertEquals("游客不支持此功能，请先登录哦",
                ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString())
    }
}
