/*
 * Tests the two analysis drill-down screens against a visitor freshly seeded before each test,
 * with trades inserted straight into Room through Session.addTrade. The pvd helper opens one
 * category's or one total's trades for a date range, which defaults to March 2024. The cvd helper
 * opens a period's trades for the given trade types. Both take a selection map from book set id to
 * project ids, in which the id "<bookSetId>_noProject" stands for trades without a project.
 * Results are read from the list adapter, skipping entries without trade data, and the tests wait
 * on them because loading is asynchronous.
 */
package com.belnerel.bk.analysis

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belnerel.bk.BkApp
import com.belnerel.bk.adapter.TradeListAdapter
import com.belnerel.bk.analysis.Session.addProject
import com.belnerel.bk.analysis.Session.addTrade
import com.belnerel.bk.bean.db.PieViewListData
import com.belnerel.bk.db.TRADE_TYPE_IN
import com.belnerel.bk.db.TRADE_TYPE_OUT
import com.belnerel.bk.page.CvdTradeActivity
import com.belnerel.bk.page.PvdTradeActivity
import com.belnerel.bk.page.TradeOneTimeDetailActivity
import com.belnerel.bk.sync.Devices
import com.belnerel.bk.sync.Devices.row
import com.belnerel.bk.sync.Devices.waitFor
import com.torrizo.bk.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The analysis' drill-downs over the visitor's book: one category's trades (PvdTradeActivity) and
 * one period's trades (CvdTradeActivity), within the chosen book sets and projects.
 */
@RunWith(RobolectricTestRunner::class)
class TradeDrillDownTest {

    /**
     * Set in seed(), since the current book set exists only after the visitor is seeded.
     */
    private lateinit var bookSetId: String

    @Before
    fun seed() {
        Devices.seedVisitor()
        bookSetId = BkApp.currUser.userExtra.currBookSetId
    }

    /**
     * A getter, so the map is built from bookSetId after seed() has run. It selects only the book
     * set's trades that have no project.
     */
    private val noProject get() = hashMapOf(bookSetId to listOf("${bookSetId}_noProject"))

    /**
     * Entries whose data is null are dropped, leaving only the trades in display order.
     */
    private fun trades(list: RecyclerView) = (list.adapter as TradeListAdapter).data.mapNotNull { it.data }

    private fun pvd(pie: PieViewListData, sel: HashMap<String, List<String>>, type: Int, tradeType: Int,
                    start: String = "2024-03-01", end: String = "2024-03-31"): PvdTradeActivity =
            Robolectric.buildActivity(PvdTradeActivity::class.java, PvdTradeActivity.createIntent(pie, sel, start, end, type, tradeType))
                    .setup().get()

    private fun cvd(sel: HashMap<String, List<String>>, start: String, end: String, tradeTypes: ArrayList<Int>): RecyclerView =
            Robolectric.buildActivity(CvdTradeActivity::class.java, CvdTradeActivity.createIntent(sel, start, end, tradeTypes))
                    .setup().get().findViewById(R.id.cvd_trade_list)!!

    /**
     * Only the two March expenses in 餐饮 belong to the slice. The April one is past the end date,
     * 交通 is another category, and 工资 is income.
     */
    @Test
    fun oneCategorysTradesWithinTheDatesOpenTheirDetail() {
        addTrade("2024-03-05", TRADE_TYPE_OUT, 12.5, "餐饮")
        addTrade("2024-03-20", TRADE_TYPE_OUT, 30.0, "餐饮")
        addTrade("2024-03-21", TRADE_TYPE_OUT, 9.0, "交通")
        addTrade("2024-04-01", TRADE_TYPE_OUT, 99.0, "餐饮")
        addTrade("2024-03-22", TRADE_TYPE_IN, 500.0, "工资")
        val activity = pvd(PieViewListData(name = "餐饮", money = 42.5, tradeType = 1), noProject, 1, TRADE_TYPE_OUT)
        assertEquals("餐饮", activity.findViewById<TextView>(R.id.bill_name)!!.text.toString())
        // The header money equals 12.5 + 30 = 42.5, shown with two decimals.
        assertEquals("42.50", activity.findViewById<TextView>(R.id.money)!!.text.toString())
        // The range is shown with dots between the date parts and a dash between its two ends.
        assertEquals("时间：2024.03.01-2024.03.31", activity.findViewById<TextView>(R.id.sel_time)!!.text.toString())
        val list = activity.findViewById<RecyclerView>(R.id.pvd_trade_list)!!
        waitFor("the trades") { trades(list).isNotEmpty() }
        // newest first, the last day of the range included
        assertEquals(listOf("2024-03-20" to 30.0, "2024-03-05" to 12.5), trades(list).map { it.date to it.money })

        // A click on a trade row opens that trade's detail screen.
        row(list, 1).performClick()
        assertEquals(TradeOneTimeDetailActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun aTotalSliceListsAllTradesOfItsTypeSevenDaysAPage() {
        // Nine incomes, one a day, alternate between 工资 and 奖金; 1 + … + 9 = 45 is the slice's
        // total.
        for (day in 1..9) addTrade("2024-03-%02d".format(day), TRADE_TYPE_IN, day.toDouble(), if (day % 2 == 0) "工资" else "奖金")
        addTrade("2024-03-10", TRADE_TYPE_OUT, 5.0, "餐饮")
        // Type 0 with a total slice lists every income regardless of category, so the expense on
        // the 10th is left out.
        val list = pvd(PieViewListData(name = "总收入", money = 45.0), noProject, 0, TRADE_TYPE_IN)
                .findViewById<RecyclerView>(R.id.pvd_trade_list)!!
        waitFor("the first page") { trades(list).isNotEmpty() }
        // A page covers seven days, so the first page holds days 9 down to 3.
        assertEquals((9 downTo 3).map { "2024-03-%02d".format(it) }, trades(list).map { it.date })
        // scrolling to the end loads the next days
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        waitFor("the next page") { trades(list).size == 9 }
        // The second page adds days 2 and 1, bringing the list to all nine.
        assertEquals(listOf(2.0, 1.0), trades(list).takeLast(2).map { it.money })
    }

    @Test
    fun aPageMergedFromSeveralQueriesSkipsNoDay() {
        val project = addProject("装修")
        // Days 8–16 are in the project and days 1–7 have none. Together they total 108 + 28 = 136,
        // and the selection below needs both queries.
        for (day in 8..16) addTrade("2024-03-%02d".format(day), TRADE_TYPE_IN, day.toDouble(), "工资", project.projectId)
        for (day in 1..7) addTrade("2024-03-%02d".format(day), TRADE_TYPE_IN, day.toDouble(), "工资")
        val both = hashMapOf(bookSetId to listOf(project.projectId, "${bookSetId}_noProject"))
        val list = pvd(PieViewListData(name = "总收入", money = 136.0), both, 0, TRADE_TYPE_IN)
                .findViewById<RecyclerView>(R.id.pvd_trade_list)!!
        waitFor("the first page") { trades(list).isNotEmpty() }
        // The first seven days, 16 to 10, all come from the project's query.
        assertEquals((16 downTo 10).map { "2024-03-%02d".format(it) }, trades(list).map { it.date })
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        // The second page adds days 9 to 3, joining the last two project days with five days from
        // the no-project query: 7 + 7 = 14.
        waitFor("the second page") { trades(list).size == 14 }
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        waitFor("the last page") { trades(list).size == 16 }
        // Each day from 16 down to 1 appears exactly once after the merge.
        assertEquals((16 downTo 1).map { "2024-03-%02d".format(it) }, trades(list).map { it.date })
    }

    @Test
    fun theProjectsChosenDecideTheTrades() {
        val project = addProject("装修")
        addTrade("2024-03-05", TRADE_TYPE_OUT, 12.0, "餐饮", project.projectId)
        addTrade("2024-03-06", TRADE_TYPE_OUT, 7.0, "餐饮")
        val pie = PieViewListData(name = "餐饮", money = 19.0, tradeType = 1)
        // Selecting only the project's id leaves out the 7.0 trade that has no project.
        val inProject = pvd(pie, hashMapOf(bookSetId to listOf(project.projectId)), 1, TRADE_TYPE_OUT)
                .findViewById<RecyclerView>(R.id.pvd_trade_list)!!
        waitFor("the project's trades") { trades(inProject).isNotEmpty() }
        assertEquals(listOf(12.0), trades(inProject).map { it.money })

        // With both ids, the period screen finds both trades.
        val both = cvd(hashMapOf(bookSetId to listOf(project.projectId, "${bookSetId}_noProject")), "2024-03-01", "2024-03-31", arrayListOf(1))
        waitFor("both") { trades(both).size == 2 }
        val none = pvd(pie, noProject, 1, TRADE_TYPE_OUT).findViewById<RecyclerView>(R.id.pvd_trade_list)!!
        waitFor("the trades without a project") { trades(none).isNotEmpty() }
        assertEquals(listOf(7.0), trades(none).map { it.money })
    }

    @Test
    fun onePeriodsTradesOfTheChosenTypes() {
        addTrade("2024-03-05", TRADE_TYPE_OUT, 12.0, "餐饮")
        addTrade("2024-03-05", TRADE_TYPE_IN, 100.0, "工资")
        addTrade("2024-03-09", TRADE_TYPE_OUT, 3.0, "交通")
        addTrade("2024-04-01", TRADE_TYPE_OUT, 8.0, "餐饮")
        // a month of the curve, income and expense both
        val month = cvd(noProject, "2024-03-01", "2024-03-31", arrayListOf(0, 1))
        waitFor("the month") { trades(month).size == 3 }
        assertEquals("2024年03月", month.rootView.findViewById<TextView>(R.id.main_title)!!.text.toString())
        // Newest first; the two trades on the 5th, one income and one expense, are both kept.
        assertEquals(listOf("2024-03-09", "2024-03-05", "2024-03-05"), trades(month).map { it.date })
        // one day, expenses only
        val day = cvd(noProject, "2024-03-05", "2024-03-05", arrayListOf(1))
        waitFor("the day") { trades(day).isNotEmpty() }
        assertEquals(listOf(12.0), trades(day).map { it.money })
    }
}
