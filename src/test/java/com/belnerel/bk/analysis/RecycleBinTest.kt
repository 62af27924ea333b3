/*
 * Drives the recycle bin screen under Robolectric against a local server that runs once for the
 * whole class; before each test Session.signIn puts a fresh user in place. Each test first builds
 * its data through the API service and deletes it on the server. Session.sync then brings the bin
 * entries into Room, and only after that does open() build the screen. Assertions go through the
 * bin adapter's rows, where type 0 is a trade, 3 a project, and 1 and 2 the book and book set.
 * They also check the toasts, the event bus and the Room tables read on a background thread.
 */
package com.belnerel.bk.analysis

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belnerel.bk.BkApp
import com.belnerel.bk.adapter.RecycleBinListAdapter
import com.belnerel.bk.bean.net.TradeData
import com.belnerel.bk.bus.BudgetChangedEvent
import com.belnerel.bk.bus.CategoryChangedEvent
import com.belnerel.bk.bus.DataRefreshEvent
import com.belnerel.bk.bus.TransferEvent
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.TRADE_TYPE_OUT
import com.belnerel.bk.db.table.BookSet
import com.belnerel.bk.db.table.Project
import com.belnerel.bk.db.table.Trade
import com.belnerel.bk.dialog.RecycleTypeSelDialog
import com.belnerel.bk.page.RecyclerBinActivity
import com.belnerel.bk.page.vip.VipActivity
import com.belnerel.bk.sync.Devices
import com.belnerel.bk.sync.Devices.bg
import com.belnerel.bk.sync.Devices.lastToast
import com.belnerel.bk.sync.Devices.row
import com.belnerel.bk.sync.Devices.waitFor
import com.belnerel.bk.util.DateUtils
import com.belnerel.bk.util.UuidGenerator
import com.torrizo.bk.R
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

/**
 * The recycle bin of a signed-in user: what other screens deleted on the server comes in by sync,
 * shows in the bin, and is restored or deleted for good from there.
 */
@RunWith(RobolectricTestRunner::class)
class RecycleBinTest {

    /**
     * The server starts once before the first test and stops after the last one, so every test in
     * the class shares it.
     */
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = Devices.startServer()

        @AfterClass
        @JvmStatic
        fun stopServer() = Devices.stopServer()
    }

    private val api get() = BkApp.requireApiService
    private val groupId get() = BkApp.currGroupId
    private val bookId get() = BkApp.currUser.userExtra.currBookId
    private val bookSetId get() = BkApp.currUser.userExtra.currBookSetId

    @Before
    fun signIn() {
        Session.signIn()
    }

    /**
     * Creates today's expense on the server and blocks until the reply comes back. A reply without
     * data or trade fails the test at the !! unwraps.
     */
    private fun addTrade(money: Double): Trade {
        return api.addTrade(TradeData(Devices.trade(DateUtils.formatToday(), TRADE_TYPE_OUT, money))).blockingGet().data!!.trade!!
    }

    /**
     * Unlike Session.addProject, which inserts only into Room, this posts the project to the
     * server, so it can be deleted there and reach the bin by sync.
     */
    private fun addProject(name: String): Project = api.addProject(Project(projectId = UuidGenerator.generateId(), projectName = name,
            bookSetId = bookSetId, groupId = groupId, userId = BkApp.currUserId)).blockingGet().data!!.project!!

    /**
     * setup() takes the activity through create, start and resume. Each call therefore makes a new
     * screen that loads the bin afresh, with no filter applied.
     */
    private fun open(): RecyclerView {
        val activity = Robolectric.buildActivity(RecyclerBinActivity::class.java).setup().get()
        return activity.findViewById(R.id.recycle_bin_list)!!
    }

    private fun bin(list: RecyclerView) = list.adapter as RecycleBinListAdapter

    /**
     * indexOfFirst gives -1 when no entry has that type, and -1 is then passed on to row.
     */
    private fun rowOf(list: RecyclerView, typeId: Int) = row(list, bin(list).data.indexOfFirst { it.type == typeId })

    @Test
    fun deletedTradeAndProjectShowFilterRestoreAndDeleteForGood() {
        val trade = addTrade(30.0)
        val project = addProject("装修")
        // Both deletes finish before the single sync below, so one sync carries both bin entries.
        api.deleteTrade(trade).blockingGet()
        api.deleteProject(project).execute()
        Session.sync()

        val list = open()
        // The adapter fills in asynchronously, so the test polls. Sorting makes the check
        // independent of the order of rows.
        waitFor("the bin") { bin(list).data.map { it.type }.sorted() == listOf(0, 3) }
        // a non-VIP user's records stay 3 days, as the screen's hint says
        assertEquals("3天后回收站自动删除记录", list.rootView.findViewById<TextView>(R.id.vip_hint)!!.text.toString())
        assertEquals("3天后删除", rowOf(list, 0).findViewById<TextView>(R.id.delete_day_hint)!!.text.toString())
        // The data of a type-3 entry is the Project object itself, so its name can be read
        // directly.
        assertEquals("装修", (bin(list).data.first { it.type == 3 }.data as Project).projectName)

        // the type filter: trades only
        list.rootView.findViewById<android.view.View>(R.id.filter)!!.performClick()
        val activity = list.context as RecyclerBinActivity
        // The type filter is found under this tag even though it is a RecycleTypeSelDialog.
        waitFor("the type dialog") { activity.supportFragmentManager.findFragmentByTag("ProjectSelDialog") != null }
        val dialog = activity.supportFragmentManager.findFragmentByTag("ProjectSelDialog") as RecycleTypeSelDialog
        val types = dialog.requireView().findViewById<RecyclerView>(R.id.recycle_bin_type_list)!!
        // The second row of the type list narrows the bin to type 0 alone.
        row(types, 1).performClick()
        waitFor("trades only") { bin(list).data.map { it.type } == listOf(0) }

        // restoring brings the trade back to its book
        rowOf(list, 0).findViewById<TextView>(R.id.tv_reduction)!!.performClick()
        // The list goes empty while the project is still in the bin, because the trades-only
        // filter hides it.
        waitFor("the restore") { bin(list).data.isEmpty() }
        assertEquals("恢复成功", lastToast())
        // A count of 1 means the restored trade is back in the current book, with no other trade
        // there.
        assertEquals(1, bg { BkDb.instance.tradeDao().getTradeCountInBook(groupId, bookId) })

        // the project, deleted from the bin for good
        val all = open()
        waitFor("the project") { bin(all).data.size == 1 }
        rowOf(all, 3).findViewById<TextView>(R.id.tv_delete)!!.performClick()
        waitFor("the delete") { bin(all).data.isEmpty() }
        assertEquals("删除成功", lastToast())
        // A delete for good removes both the bin entry and the project row from the book set.
        assertTrue(bg { BkDb.instance.recycleBinDao().getRecycleBinData(groupId).blockingGet() }.isEmpty())
        assertTrue(bg { BkDb.instance.projectDao().getProjectsInBookSet(groupId, bookSetId).blockingGet() }.none { it.projectId == project.projectId })
    }

    @Test
    fun eachKindRestoresToItsPlaceAndTellsItsScreens() {
        val trade = addTrade(12.0)
        val book = Devices.addBook("旅行").book!!
        val set = api.addBookSet(BookSet(UuidGenerator.generateId(), "副业", BkApp.currUserId, groupId)).blockingGet().data!!.bookSet!!
        val project = addProject("装修")
        api.deleteTrade(trade).blockingGet()
        api.deleteBook(book).execute()
        api.deleteBookSet(set).execute()
        api.deleteProject(project).execute()
        Session.sync()

        val list = open()
        waitFor("the bin") { bin(list).data.map { it.type }.sorted() == listOf(0, 1, 2, 3) }
        // Subscribing after open() keeps the screen's own load events out of the list, so only the
        // four restores are recorded.
        val events = ArrayList<Any>()
        val watch = BkApp.requireEventBus.observeEvents().subscribe { events.add(it) }
        for (type in 0..3) {
            rowOf(list, type).findViewById<TextView>(R.id.tv_reduction)!!.performClick()
            // Waiting for each row to go before clicking the next keeps the events in click order,
            // which the check below depends on.
            waitFor("restore of type $type") { bin(list).data.none { it.type == type } }
        }
        watch.dispose()
        // There must be exactly one event per restore, in the order types 0, 1, 2, 3 were clicked.
        assertEquals(listOf(DataRefreshEvent::class, TransferEvent::class, BudgetChangedEvent::class, CategoryChangedEvent::class),
                events.map { it::class })

        assertEquals(1, bg { BkDb.instance.tradeDao().getTradeCountInBook(groupId, bookId) })
        assertTrue(bg { BkDb.instance.bookDao().queryAllBookInBookSet(groupId, bookSetId).blockingGet() }.any { it.bookId == book.bookId })
        assertTrue(bg { BkDb.instance.bookSetDao().queryAllBookSet(groupId).blockingGet() }.any { it.bookSetId == set.bookSetId })
        assertTrue(bg { BkDb.instance.projectDao().getProjectsInBookSet(groupId, bookSetId).blockingGet() }.any { it.projectId == project.projectId })
    }

    @Test
    fun recordsStayThreeDaysOrFifteenForVip() {
        api.deleteTrade(addTrade(8.0)).blockingGet()
        Session.sync()
        // single() also asserts that the one deleted trade made exactly one bin entry.
        val entry = bg { BkDb.instance.recycleBinDao().getRecycleBinData(groupId).blockingGet() }.single()
        val fiveDaysAgo = DateUtils.todayCalendar.apply { add(Calendar.DAY_OF_MONTH, -5) }.time
        // Formatted with the same formatter as the stored update times, so the backdated value has
        // the same shape.
        val time = DateUtils.timeFormatFormat.format(fiveDaysAgo)
        bg { BkDb.instance.recycleBinDao().update(entry.copy(updateTime = time)) }
        // The trade row, found through the entry's typeId, gets the same five-day-old time as its
        // bin entry.
        bg { BkDb.instance.openHelper.writableDatabase.execSQL("update bk_trade set update_time = ? where trade_id = ?", arrayOf(time, entry.typeId)) }

        val list = open()
        // an empty load hides the list's footer
        waitFor("the load") { list.rootView.findViewById<android.view.View>(R.id.vip_prolong_layout)!!.visibility == android.view.View.GONE }
        assertTrue(bin(list).data.isEmpty())
        // the empty bin offers VIP for longer keeping
        bin(list).getEmptyView().findViewById<android.view.View>(R.id.vip_prolong)!!.performClick()
        // The tap starts VipActivity, read back from Robolectric's record of started activities.
        assertEquals(VipActivity::class.java.name, shadowOf(list.context as RecyclerBinActivity).nextStartedActivity.component!!.className)

        // The entry stays five days old. Under the 3-day limit it was dropped, but a VIP's 15 days
        // still keep it.
        Session.makeVip()
        val vipList = open()
        waitFor("the VIP's bin") { bin(vipList).data.size == 1 }
        // 15 days of keeping minus the 5 days already passed leaves 10.
        assertEquals("10天后删除", rowOf(vipList, 0).findViewById<TextView>(R.id.delete_day_hint)!!.text.toString())
        assertEquals("15天后回收站自动删除记录", vipList.rootView.findViewById<TextView>(R.id.vip_hint)!!.text.toString())
    }
}
