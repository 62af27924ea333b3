/*
 * Robolectric tests that drive the project screens as a signed-in user against the server Devices
 * runs for the whole class. Each test seeds projects and trades on that server and in the local
 * database, builds activities with Robolectric, taps their views, and polls with waitFor until
 * background work settles. Results are checked in three places: the database, the visible text and
 * toasts, and the BookSetChangedEvents gathered in events. Robolectric records started intents
 * without launching them, so each next screen is built from the intent the previous one recorded.
 */
package com.belnerel.bk.books

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.belnerel.bk.adapter.ProjectAdapter
import com.belnerel.bk.adapter.ProjectListAdapter
import com.belnerel.bk.adapter.TradeListAdapter
import com.belnerel.bk.bean.net.TradeData
import com.belnerel.bk.BkApp
import com.belnerel.bk.books.SignedIn.addProject
import com.belnerel.bk.books.SignedIn.clickInEditDialog
import com.belnerel.bk.books.SignedIn.detailOf
import com.belnerel.bk.books.SignedIn.projects
import com.belnerel.bk.bus.BookSetChangedEvent
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.TRADE_TYPE_IN
import com.belnerel.bk.db.TRADE_TYPE_OUT
import com.belnerel.bk.db.table.Project
import com.belnerel.bk.page.TakeAccountActivity
import com.belnerel.bk.page.TradeOneTimeDetailActivity
import com.belnerel.bk.page.main.MainActivity
import com.belnerel.bk.page.project.ProjectActivity
import com.belnerel.bk.page.project.ProjectDetailActivity
import com.belnerel.bk.page.project.ProjectListActivity
import com.belnerel.bk.start.StartSupport
import com.belnerel.bk.start.StartSupport.drawerList
import com.belnerel.bk.sync.Devices
import com.belnerel.bk.sync.Devices.waitFor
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
import org.robolectric.shadows.ShadowDialog

/**
 * Projects as a signed-in user keeps them: add, rename, record into, finish, list, open with the totals, delete.
 */
@RunWith(RobolectricTestRunner::class)
class ProjectJobsTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun start() = Devices.startServer()

        @AfterClass
        @JvmStatic
        fun stop() = Devices.stopServer()
    }

    /**
     * Holds every event the bus delivers after signIn subscribes; JUnit builds a new test instance
     * per test, so each test starts with an empty list.
     */
    private val events = ArrayList<Any>()

    @Before
    fun signIn() {
        Devices.signInStored()
        BkApp.requireEventBus.observeEvents().subscribe { events.add(it) }
    }

    /** The projects the main screen's open drawer lists. */
    private fun MainActivity.drawerProjects() = (drawerList(R.id.project_list).adapter as ProjectAdapter).data.map { it.projectName }

    @Test
    fun aProjectIsAddedWithItsNameAndMemo() {
        // The main screen is already open before the add, so the final check sees its drawer
        // update without a restart.
        val main = StartSupport.syncedMain()
        val activity = Robolectric.buildActivity(ProjectActivity::class.java, ProjectActivity.newAddIntent()).setup().get()
        activity.findViewById<EditText>(R.id.name)!!.setText("装修")
        // The memo is typed with surrounding spaces and read back as "新房", so saving trims it.
        activity.findViewById<EditText>(R.id.memo)!!.setText(" 新房 ")
        activity.findViewById<View>(R.id.sub_title)!!.performClick()
        // sub_title is the save action; the activity finishing shows that the save has completed.
        assertTrue(waitFor { activity.isFinishing })

        val project = projects().single { it.projectName == "装修" }
        assertEquals("新房", project.memo)
        assertEquals(0, project.projectState)
        assertEquals("添加成功", Devices.lastToast())
        // Exactly one BookSetChangedEvent is expected, for this project with type 0; any extra
        // event fails the comparison.
        assertEquals(listOf(project.projectId to 0), events.filterIsInstance<BookSetChangedEvent>().map { it.project!!.projectId to it.type })
        // the open drawer lists it at once
        assertTrue(StartSupport.waitFor { "装修" in main.drawerProjects() })
    }

    /**
     * Records a trade dated 2024-03-05 for the project, first on the server and then, as the
     * server returned it, in the local trade table; bg runs the insert off the test thread.
     */
    private fun addTrade(project: Project, tradeType: Int, money: Double) {
        val trade = Devices.trade("2024-03-05", tradeType, money).apply { state = 1; projectId = project.projectId }
        val stored = BkApp.requireApiService.addTrade(TradeData(trade)).blockingGet().data!!.trade!!
        Devices.bg { BkDb.instance.tradeDao().insert(stored) }
    }

    /**
     * A RecyclerView creates row views only when laid out, and nothing lays it out here, so it is
     * measured and laid out in a 1000 by 3000 box; only the rows that fit that height come back.
     */
    private fun rows(list: RecyclerView): List<View> {
        list.measure(0, 0)
        list.layout(0, 0, 1000, 3000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id)!!.text.toString()

    @Test
    fun aProjectIsListedWithItsTotalsAndOpensWithThem() {
        val project = addProject("装修")
        addTrade(project, TRADE_TYPE_IN, 500.0)
        addTrade(project, TRADE_TYPE_OUT, 200.0)
        val activity = Robolectric.buildActivity(ProjectListActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.project_list)!!
        // Two entries are expected: the added project and the book set's default project.
        assertTrue(waitFor { (list.adapter as ProjectListAdapter).data.size == 2 })
        // the largest balance first
        val row = rows(list).first()
        // 500 in and 200 out give 500 - 200 = 300, shown with two decimals.
        assertEquals("装修" to "300.00", text(row, R.id.project_name) to text(row, R.id.money))

        row.performClick()
        val detail = Robolectric.buildActivity(ProjectDetailActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        // Totals load asynchronously; expenses are shown with a minus sign, as "-200.00".
        assertTrue(waitFor { text(detail.window.decorView, R.id.total_in_money) == "500.00" })
        assertEquals("装修", text(detail.window.decorView, R.id.project_name))
        assertEquals("300.00", text(detail.window.decorView, R.id.total_left_money))
        assertEquals("-200.00", text(detail.window.decorView, R.id.total_out_money))
        val trades = detail.findViewById<RecyclerView>(R.id.trade_list)!!
        // Only entries with non-null data are counted, one per trade; the row tapped next is the
        // first one that has a money view.
        assertTrue(waitFor { (trades.adapter as TradeListAdapter).data.count { it.data != null } == 2 })
        rows(trades).first { it.findViewById<View>(R.id.money) != null }.performClick()
        assertEquals(TradeOneTimeDetailActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)
    }

    @Test
    fun anExpenseIsRecordedFromAnOngoingProjectsDetailAndItsTotalsFollow() {
        val project = addProject("装修")
        val detail = detailOf(project)
        // Waiting for "0.00" ensures the totals have loaded, so any later change comes from the
        // new record.
        assertTrue(waitFor { text(detail.window.decorView, R.id.total_out_money) == "0.00" })
        detail.findViewById<View>(R.id.add_trader)!!.performClick()
        val record = Robolectric.buildActivity(TakeAccountActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        assertEquals("装修", text(record.window.decorView, R.id.project_name))
        val billTypes = record.findViewById<RecyclerView>(R.id.bill_type_list)!!
        assertTrue(waitFor { billTypes.childCount > 1 })
        billTypes.getChildAt(0).performClick()
        // Keys 1, 0, 0 enter 100, and save stores that amount under the first bill type.
        for (key in listOf(R.id.key_1, R.id.key_0, R.id.key_0, R.id.save)) record.findViewById<View>(key)!!.performClick()
        assertTrue(waitFor { record.isFinishing })

        // With no income, the expense and the remainder both become 0 - 100, shown on the
        // still-open detail.
        assertTrue(waitFor { text(detail.window.decorView, R.id.total_out_money) == "-100.00" })
        assertEquals("-100.00", text(detail.window.decorView, R.id.total_left_money))
    }

    @Test
    fun aProjectIsRenamedFromItsDetail() {
        val project = addProject("装修")
        val detail = detailOf(project)
        clickInEditDialog(detail, R.id.modify_project)
        // The edit screen opens prefilled with the current name.
        val edit = Robolectric.buildActivity(ProjectActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        assertEquals("装修", edit.findViewById<EditText>(R.id.name)!!.text.toString())
        edit.findViewById<EditText>(R.id.name)!!.setText("新房装修")
        edit.findViewById<View>(R.id.sub_title)!!.performClick()
        assertTrue(waitFor { edit.isFinishing })

        // The detail is not rebuilt, yet it shows the new name; the database row keeps its
        // projectId.
        assertEquals("新房装修", text(detail.window.decorView, R.id.project_name))
        assertEquals("新房装修", projects().single { it.projectId == project.projectId }.projectName)
    }

    @Test
    fun aProjectIsFinishedFromItsDetailAndListedUnderEnded() {
        val project = addProject("装修")
        val main = StartSupport.syncedMain()
        // The drawer must hold the project first, so its later absence proves that finishing
        // removed it.
        assertTrue(StartSupport.waitFor { "装修" in main.drawerProjects() })
        val detail = detailOf(project)
        clickInEditDialog(detail, R.id.finish_project)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(waitFor { detail.isFinishing })
        // Finishing sets the state to 1 and posts one event of type 3.
        assertEquals(1, projects().single { it.projectId == project.projectId }.projectState)
        assertEquals(listOf(project.projectId to 3), events.filterIsInstance<BookSetChangedEvent>().map { it.project!!.projectId to it.type })
        // it leaves the open drawer at once
        assertTrue(StartSupport.waitFor { "装修" !in main.drawerProjects() })

        val activity = Robolectric.buildActivity(ProjectListActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.project_list)!!
        val adapter = list.adapter as ProjectListAdapter
        assertTrue(waitFor { adapter.data.isNotEmpty() })
        // The list opens on the first tab, which now holds only the default project; the second
        // tab lists the ended one with project_status shown.
        assertEquals(listOf("默认项目"), adapter.data.map { it.name })
        val tabs = (activity.findViewById<ViewGroup>(R.id.tab_title)!!.getChildAt(0) as ViewGroup)
        tabs.getChildAt(1).performClick()
        assertTrue(waitFor { adapter.data.map { it.name } == listOf("装修") })
        assertEquals(View.VISIBLE, rows(list).single().findViewById<View>(R.id.project_status)!!.visibility)
    }

    @Test
    fun anEndedProjectIsDeletedFromItsDetail() {
        // An ended project's detail shows "删除" as its sub_title and hides add_trader, so deleting
        // it needs no edit dialog.
        val project = addProject("装修", state = 1)
        val detail = detailOf(project)
        val subTitle = detail.findViewById<TextView>(R.id.sub_title)!!
        assertEquals("删除", subTitle.text.toString())
        assertEquals(View.GONE, detail.findViewById<View>(R.id.add_trader)!!.visibility)
        subTitle.performClick()
        Devices.confirmDelete()
        assertTrue(waitFor { detail.isFinishing })

        // Only the default project remains, and there is one event of type 2 for the deleted
        // project.
        assertEquals(listOf("默认项目"), projects().map { it.projectName })
        assertEquals("项目删除成功", Devices.lastToast())
        assertEquals(listOf(project.projectId to 2), events.filterIsInstance<BookSetChangedEvent>().map { it.project!!.projectId to it.type })

        // an ongoing one, deleted through the detail's edit dialog, leaves the open drawer at once
        val ongoing = addProject("旅行")
        val main = StartSupport.syncedMain()
        assertTrue(StartSupport.waitFor { "旅行" in main.drawerProjects() })
        // An ongoing project is deleted through its edit dialog's delete_project entry instead.
        clickInEditDialog(detailOf(ongoing), R.id.delete_project)
        Devices.confirmDelete()
        assertTrue(StartSupport.waitFor { "旅行" !in main.drawerProjects() })
    }
}
