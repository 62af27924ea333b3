/*
 * Opens TradeOneTimeDetailActivity either straight from stored item data or by tapping a ledger
 * row, with the server replacement running for the whole class. openTheRow waits for the trade's
 * row, clicks it and builds the activity from the intent the click started.
 * deleteAndSeeTheLedgerFollow deletes through the sub_title menu, then waits for the row to leave
 * that same RecyclerView. itemData and operatorType are also used by SplitTradeDetailTest, and
 * every database read goes through Devices.bg.
 */
package com.belnerel.bk.ledgers

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.belnerel.bk.adapter.TradeListAdapter
import com.belnerel.bk.bean.db.TradeItemData
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.table.Trade
import com.belnerel.bk.page.TradeOneTimeDetailActivity
import com.belnerel.bk.page.main.BookOverviewFragment
import com.belnerel.bk.page.main.ProjectFragment
import com.belnerel.bk.start.StartSupport
import com.belnerel.bk.start.StartSupport.ledgerPage
import com.belnerel.bk.sync.Devices
import com.belnerel.bk.sync.Devices.waitFor
import com.belnerel.bk.util.DateUtils
import com.blankj.utilcode.util.SPStaticUtils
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
import java.util.Date

/**
 * One trade's detail, opened from the main screen's book ledger or a project's ledger, and its
 * delete through the server for a signed-in user, after which the ledger follows; a visitor is asked
 * to sign in instead.
 */
@RunWith(RobolectricTestRunner::class)
class TradeDetailTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = Devices.startServer()

        @AfterClass
        @JvmStatic
        fun stopServer() = Devices.stopServer()

        /**
         * Reads the item data that the detail intents are built from.
         */
        fun itemData(trade: Trade): TradeItemData =
                Devices.bg { BkDb.instance.tradeDao().getTradeDataByTradeId(trade.tradeId).blockingGet() }

        /**
         * The query ignores deletion, so a deleted trade is still found and its operatorType can
         * be read: 2 after a delete, 0 for the visitor's untouched trade.
         */
        fun operatorType(trade: Trade): Int =
                Devices.bg { BkDb.instance.tradeDao().getTradeByTradeIdIgnoreDelete(trade.tradeId) }.operatorType
    }

    private fun open(trade: Trade): TradeOneTimeDetailActivity {
        val activity = Robolectric.buildActivity(TradeOneTimeDetailActivity::class.java,
                TradeOneTimeDetailActivity.createBookIntent(itemData(trade))).setup().get()
        // Idling lets the detail's posted work run before the test reads its views.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /** The ledger's rows of the trade (a sync that ends while a page loads may show a day twice). */
    private fun rowsOf(trade: Trade, rows: RecyclerView) =
            (rows.adapter as TradeListAdapter).data.withIndex().filter { (it.value.data as TradeItemData?)?.tradeId == trade.tradeId }

    /** Taps the trade's row in the ledger and opens the detail that the tap starts. */
    private fun openTheRow(host: Activity, trade: Trade, rows: RecyclerView): TradeOneTimeDetailActivity {
        // Rows load later, so the tap waits until the trade's row is present.
        assertTrue(waitFor { rowsOf(trade, rows).isNotEmpty() })
        // The first match is taken, since a day may show twice.
        Devices.row(rows, rowsOf(trade, rows).first().index).performClick()
        // The intent that the row click started is replayed to build the detail.
        val activity = Robolectric.buildActivity(TradeOneTimeDetailActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /** Deletes the detail's trade; the ledger behind it drops the trade's row. */
    private fun deleteAndSeeTheLedgerFollow(activity: TradeOneTimeDetailActivity, trade: Trade, rows: RecyclerView) {
        activity.findViewById<View>(R.id.sub_title)!!.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.delete_trade)!!.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The activity finishing marks the confirmed delete as done.
        assertTrue(waitFor { activity.isFinishing })
        // operatorType 2 in the store shows that the delete reached the database.
        assertEquals(2, operatorType(trade))
        // The ledger page behind the detail drops the row without being rebuilt.
        assertTrue(waitFor { rowsOf(trade, rows).isEmpty() })
    }

    @Test
    fun signedInUserOpensATradeFromTheMainLedgerDeletesItAndTheLedgerFollows() {
        LedgerData.signIn()
        // 0 makes the main ledger open by month, where today's trade falls.
        SPStaticUtils.put("SP_KEY_LAST_YEAR_MONTH_TYPE", 0)
        val trade = LedgerData.addTrade(DateUtils.format2(Date()), 1, 25.0, "餐饮", "午饭")
        val main = StartSupport.main()
        // The main screen's ledger page is waited for until it is a BookOverviewFragment, whose
        // book_data_list holds the rows.
        assertTrue(StartSupport.waitFor { main.ledgerPage() is BookOverviewFragment })
        val rows = main.ledgerPage()!!.requireView().findViewById<RecyclerView>(R.id.book_data_list)!!
        val activity = openTheRow(main, trade, rows)
        assertEquals("餐饮", activity.findViewById<TextView>(R.id.bill_type)!!.text.toString())
        // An outgoing trade of 25.00 shows as -25.00.
        assertEquals("-25.00", activity.findViewById<TextView>(R.id.money)!!.text.toString())
        assertEquals("午饭", activity.findViewById<TextView>(R.id.memo)!!.text.toString())
        deleteAndSeeTheLedgerFollow(activity, trade, rows)
    }

    @Test
    fun aProjectsLedgerFollowsATradeDeletedFromItsDetail() {
        LedgerData.signIn()
        val project = Devices.bg { BkDb.instance.projectDao().queryAllProject(LedgerData.groupId).blockingGet() }.first()
        val trade = LedgerData.addTrade(DateUtils.format2(Date()), 1, 8.0, "餐饮", projectId = project.projectId)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The project goes under "PROJECT", the key ProjectFragment reads; commitNow on the next
        // line makes requireView usable right away.
        val page = ProjectFragment().apply { arguments = Bundle().apply { putParcelable("PROJECT", project) } }
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        val rows = page.requireView().findViewById<RecyclerView>(R.id.project_data_list)!!
        deleteAndSeeTheLedgerFollow(openTheRow(host, trade, rows), trade, rows)
    }

    @Test
    fun visitorIsAskedToSignInAndTheTradeStays() {
        LedgerData.seedVisitor()
        val trade = LedgerData.addTrade("2024-05-03", 1, 25.0, "餐饮")
        val activity = open(trade)
        activity.findViewById<View>(R.id.sub_title)!!.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("游客不支持此功能，请先登录哦", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The visitor's trade keeps operatorType 0, because no delete ran.
        assertEquals(0, operatorType(trade))
    }
}
