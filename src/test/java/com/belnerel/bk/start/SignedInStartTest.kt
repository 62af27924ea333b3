/*
 * Runs the main screen for a signed-in user against a server started with a small config file. It
 * uses the main-screen helpers from StartSupport and the sign-in, book and trade helpers from
 * Devices. Each test signs in, changes something on the server as another device would (a book or
 * a trade), then opens the main screen and waits for preferences, the database or the views to
 * catch up. waitFor here returns whether its condition came true, and each test asserts that
 * result.
 */
package com.belnerel.bk.start

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belnerel.bk.BkApp
import com.belnerel.bk.adapter.BookAdapter
import com.belnerel.bk.adapter.TradeListAdapter
import com.belnerel.bk.bean.db.TradeItemData
import com.belnerel.bk.bean.net.TradeData
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.table.Book
import com.belnerel.bk.page.main.BookOverviewFragment
import com.belnerel.bk.start.StartSupport.click
import com.belnerel.bk.start.StartSupport.drawerList
import com.belnerel.bk.start.StartSupport.ledgerPage
import com.belnerel.bk.start.StartSupport.main
import com.belnerel.bk.sync.Devices
import com.belnerel.bk.sync.Devices.bg
import com.belnerel.bk.sync.Devices.login
import com.belnerel.bk.sync.Devices.signIn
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.Date

/**
 * The main screen of a signed-in user against the server replacement: the start config and the
 * sync on start, the switch between two books, and the ledger's sync button.
 */
@RunWith(RobolectricTestRunner::class)
class SignedInStartTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            // The server is started from this temporary file, which is deleted when the JVM exits.
            val data = File.createTempFile("bkserver", ".json").apply { deleteOnExit() }
            data.writeText("""{"config": {"qqGroup": "613000000", "qqGroupKey": "key-1", "weiXin": "bk-help"}}""")
            Devices.startServer(data)
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = Devices.stopServer()
    }

    /** A user signed in on this device whose group also holds a book another device added. */
    private fun signedInWithASecondBook(): Book {
        signIn(login())
        // The book is added on the server, so this device learns of it only by syncing.
        return Devices.addBook("旅行").book!!
    }

    @Test
    fun theMainScreenFetchesTheStartConfigAndSyncsInWhatAnotherDeviceAdded() {
        val added = signedInWithASecondBook()
        // Cleared first, so the value found later can only come from the start config.
        SPStaticUtils.remove("SP_KEY_QQ_GROUP")
        val books = main().drawerList(R.id.book_list)

        assertTrue(waitFor { SPStaticUtils.getString("SP_KEY_QQ_GROUP") == "613000000" })
        assertEquals("bk-help", SPStaticUtils.getString("SP_KEY_WEIXIN"))
        // The default book plus the one added elsewhere makes two rows.
        assertTrue(waitFor { books.adapter!!.itemCount == 2 })
        // The synced row keeps the added book's name.
        assertEquals(added.name, bg { BkDb.instance.bookDao().queryAllBook(BkApp.currGroupId).blockingGet() }.single { it.bookId == added.bookId }.name)
    }

    @Test
    fun aSignedInUserWithTwoBooksSwitchesTheCurrentOne() {
        val added = signedInWithASecondBook()
        val main = main()
        val books = main.drawerList(R.id.book_list)
        assertTrue(waitFor { books.adapter!!.itemCount == 2 })
        // The added book's row is found by bookId rather than assumed to be at a given position.
        val position = (0 until 2).single { (books.adapter as BookAdapter).getItem(it)!!.bookId == added.bookId }

        books.click(position)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.select_book)!!.performClick()
        // the drawer posts the switch with a delay: the clock has to move
        assertTrue(StartSupport.waitFor { main.ledgerPage()?.view?.findViewById<TextView>(R.id.book_name)?.text == added.name })
        val extra = bg { BkDb.instance.userExtraDao().getUserExtra(BkApp.currUserId)!! }
        // The user extra now names the picked book as current, with currType 1.
        assertEquals(1 to added.bookId, extra.currType to extra.currBookId)
    }

    @Test
    fun theLedgersSyncButtonBringsInATradeAnotherDeviceRecorded() {
        signIn(login())
        // Set before the main screen opens.
        SPStaticUtils.put("SP_KEY_LAST_YEAR_MONTH_TYPE", 0)
        val main = StartSupport.syncedMain()
        assertTrue(StartSupport.waitFor { main.ledgerPage() is BookOverviewFragment })
        val page = main.ledgerPage()!!.requireView()
        val rows = page.findViewById<RecyclerView>(R.id.book_data_list)!!.adapter as TradeListAdapter
        // Nothing has been recorded yet, so the list starts empty.
        assertTrue(waitFor { rows.data.isEmpty() })

        val trade = Devices.trade(DateUtils.format2(Date()), 1, 12.5).apply { state = 1 }
        // Sent straight to the server as another device, so the ledger can only show it after the
        // sync button.
        assertTrue(BkApp.requireApiService.addTrade(TradeData(trade)).blockingGet().isResultOk())
        page.findViewById<View>(R.id.sync_data)!!.performClick()
        assertTrue(waitFor { rows.data.any { (it.data as TradeItemData?)?.tradeId == trade.tradeId } })
        // The one trade of 12.5 brings the out total to -12.50.
        assertTrue(waitFor { page.findViewById<TextView>(R.id.total_out_money)!!.text.toString() == "-12.50" })
    }
}
