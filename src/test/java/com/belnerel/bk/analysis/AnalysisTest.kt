/*
 * Each test starts from a seeded visitor and adds trades through Session. It then hosts a
 * FilterFragment in an activity and reads the AnalysisFragment that FilterFragment shows. Helpers
 * find the pager's current RecyclerView by its total_<page> tag and map its adapter rows to pie
 * triples of name, money and percent, or to curve pairs of money and date type. await polls
 * through Devices.waitFor and, on a timeout, falls back to assertEquals, so the failure shows the
 * value at that point. Expected lists are built from today and branch when today is the 1st or
 * last month lies in another year.
 */
package com.belnerel.bk.analysis

import android.Manifest
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.belnerel.bk.BkApp
import com.belnerel.bk.analysis.Session.addProject
import com.belnerel.bk.analysis.Session.addTrade
import com.belnerel.bk.bean.db.PieViewListData
import com.belnerel.bk.bean.db.ProjectItem
import com.belnerel.bk.db.TRADE_TYPE_IN
import com.belnerel.bk.db.TRADE_TYPE_OUT
import com.belnerel.bk.page.BaseActivity
import com.belnerel.bk.page.CvdTradeActivity
import com.belnerel.bk.page.PvdTradeActivity
import com.belnerel.bk.page.SharePreviewActivity
import com.belnerel.bk.page.main.AnalysisFragment
import com.belnerel.bk.page.main.FilterFragment
import com.belnerel.bk.sync.Devices
import com.belnerel.bk.sync.Devices.lastToast
import com.belnerel.bk.sync.Devices.row
import com.belnerel.bk.sync.Devices.waitFor
import com.belnerel.bk.util.DateUtils
import com.belnerel.bk.view.curveView.CurveListData
import com.bk.datepicker.date.YearMonthMixPicker
import com.chad.library.adapter.base.BaseQuickAdapter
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.Calendar

/**
 * The analysis tab (FilterFragment with its AnalysisFragment page), hosted in a plain
 * FragmentActivity: totals, pie and curve over the visitor's trades in two
 * bill types over two months, the drill-downs, the book set and project filter, and sharing.
 */
@RunWith(RobolectricTestRunner::class)
class AnalysisTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = Devices.startServer()

        @AfterClass
        @JvmStatic
        fun stopServer() = Devices.stopServer()
    }

    private val month = DateUtils.formatWithPattern(DateUtils.todayCalendar.time, "yyyy-MM")
    /**
     * Moving the calendar one month back also steps the year back when this is January.
     */
    private val lastMonth = DateUtils.formatWithPattern(DateUtils.todayCalendar.apply { add(Calendar.MONTH, -1) }.time, "yyyy-MM")
    private val today = DateUtils.formatToday()

    private lateinit var activity: FragmentActivity
    private lateinit var filter: FilterFragment

    @Before
    fun seed() {
        Devices.seedVisitor()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * The trades are 30 餐饮 on the 1st and 10 交通 today, both expenses, plus a 100 工资 income on the
     * 1st, all this month, and a 20 餐饮 expense last month. This month's balance is therefore 100 -
     * 40 = 60.
     */
    private fun trades() {
        addTrade("$month-01", TRADE_TYPE_OUT, 30.0, "餐饮")
        addTrade(today, TRADE_TYPE_OUT, 10.0, "交通")
        addTrade("$month-01", TRADE_TYPE_IN, 100.0, "工资")
        addTrade("$lastMonth-05", TRADE_TYPE_OUT, 20.0, "餐饮")
    }

    /**
     * The filter goes into android.R.id.content with commitNow, so its view exists on return. The
     * page is made visible only after filterDataReady, and the analysis page is then the filter's
     * first child fragment.
     */
    private fun open(host: Class<out FragmentActivity> = FragmentActivity::class.java): AnalysisFragment {
        activity = Robolectric.buildActivity(host).setup().get()
        filter = FilterFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, filter).commitNow()
        waitFor("the filter") { filter.filterDataReady }
        // the tab is shown
        filter.setPageVisible(true)
        waitFor("the analysis page") { analysis()?.view != null }
        return analysis()!!
    }

    /** Opens the tab and turns to page once the overview's first load has landed: a load lands on the page shown then. */
    private fun openAt(page: Int) {
        open()
        await(listOf("总收入", "总支出")) { pie().map { it.first } }
        pager().currentItem = page
    }

    private fun analysis() = filter.childFragmentManager.fragments.firstOrNull() as AnalysisFragment?

    private fun text(id: Int) = analysis()!!.requireView().findViewById<TextView>(id)!!.text.toString()

    private fun pager() = analysis()!!.requireView().findViewById<ViewPager>(R.id.view_pager)!!

    /**
     * Each page's list carries the tag total_ plus its index, so this finds the list of the page
     * now shown.
     */
    private fun list(): RecyclerView = pager().findViewWithTag("total_${pager().currentItem}")!!

    private fun rows() = (list().adapter as BaseQuickAdapter<*, *>).data

    private fun <T> await(expected: T, actual: () -> T) {
        if (!waitFor { actual() == expected }) assertEquals(expected, actual())
    }

    /**
     * Percent is formatted to two decimals so floating-point noise does not break equality. For
     * example, 100 of 140 gives 0.714…, which becomes 0.71.
     */
    private fun pie() = rows().map { (it as PieViewListData).let { d -> Triple(d.name, d.money, "%.2f".format(d.percent)) } }

    /**
     * In the expectations below, date type 3 goes with a month's curve by day and 2 with a curve
     * by month.
     */
    private fun curve() = rows().map { (it as CurveListData).let { d -> d.money to d.dateType } }

    private fun pick(year: Int, monthIndex: Int) {
        analysis()!!.requireView().findViewById<View>(R.id.month_layout)!!.performClick()
        waitFor("the picker") { activity.supportFragmentManager.findFragmentByTag("YearMonthPickerDialog")?.view != null }
        val dialog = activity.supportFragmentManager.findFragmentByTag("YearMonthPickerDialog")!!.requireView()
        // A month index of -1 picks a whole year, and -1 for both the year and the month picks all
        // time, as the titles checked below show.
        dialog.findViewById<YearMonthMixPicker>(R.id.year_month_picker)!!.setSelectedYearMonth(year, monthIndex, false)
        dialog.findViewById<View>(R.id.complete_sel)!!.performClick()
    }

    private fun started(): Intent {
        var intent: Intent? = null
        // The lambda keeps the intent it found, since the wait itself only reports success.
        waitFor("a started screen") { intent = shadowOf(activity).nextStartedActivity; intent != null }
        return intent!!
    }

    @Test
    fun totalsPieAndCurvePerMonthYearAndAllTime() {
        trades()
        open()
        // Before any pick, the title shows the current month as yyyy.MM.
        assertEquals(DateUtils.formatWithPattern(DateUtils.todayCalendar.time, "yyyy.MM"), text(R.id.year_month))
        // the overview: the balance, and total income against total expense (expenses count negative)
        await("60.00") { text(R.id.total_money) }
        // Each share is the slice's absolute total over their sum: 100 of 140 is 0.71 and 40 of
        // 140 is 0.29.
        await(listOf(Triple("总收入", 100.0, "0.71"), Triple("总支出", -40.0, "0.29"))) { pie() }
        pager().currentItem = 1
        // Page 1 holds only income and page 2 only expenses, and each page shows its own total.
        await("100.00") { text(R.id.total_money) }
        await(listOf(Triple("工资", 100.0, "1.00"))) { pie() }
        // expenses by category, largest first
        pager().currentItem = 2
        await("-40.00") { text(R.id.total_money) }
        // 30 of 40 is 0.75 and 10 of 40 is 0.25.
        await(listOf(Triple("餐饮", -30.0, "0.75"), Triple("交通", -10.0, "0.25"))) { pie() }

        // the curve: the month by day, newest first
        analysis()!!.requireView().findViewById<View>(R.id.sel_curve)!!.performClick()
        // When today is the 1st, both expenses fall on one day and merge into -40. Otherwise
        // today's -10 comes before the 1st's -30.
        await(if (today == "$month-01") listOf(-40.0 to 3) else listOf(-10.0 to 3, -30.0 to 3)) { curve() }
        // all time by month
        pick(-1, -1)
        assertEquals("合计", text(R.id.year_month))
        await("-60.00") { text(R.id.total_money) }
        // All time covers both months, with this month at -40 and last month at -20. The total of
        // -60 counts last month's 20 as well.
        await(listOf(-40.0 to 2, -20.0 to 2)) { curve() }
        // this year by month
        val year = DateUtils.todayCalendar.get(Calendar.YEAR)
        pick(year, -1)
        assertEquals("${year}年", text(R.id.year_month))
        // Last month's point shows only when it lies in this year. In January it belongs to the
        // previous year and drops out.
        await(if (lastMonth.startsWith("$year")) listOf(-40.0 to 2, -20.0 to 2) else listOf(-40.0 to 2)) { curve() }
    }

    @Test
    fun aPieSliceAndACurvePointOpenTheirTrades() {
        trades()
        openAt(2)
        // The expense page lists 餐饮 before 交通, so row 1 is 餐饮.
        await(listOf("餐饮", "交通")) { pie().map { it.first } }
        // the header is row 0
        row(list(), 1).performClick()
        val pvd = started()
        assertEquals(PvdTradeActivity::class.java.name, pvd.component!!.className)
        assertEquals("餐饮", pvd.getParcelableExtra<PieViewListData>("PARAM_PVD")!!.name)
        // The slice opens PvdTradeActivity with the month's first day, type 1 and the expense
        // trade type.
        assertEquals(listOf("$month-01", 1, TRADE_TYPE_OUT), listOf(pvd.getStringExtra("PARAM_START"), pvd.getIntExtra("PARAM_TYPE", -1),
                pvd.getIntExtra("PARAM_TRADE_TYPE", -1)))

        analysis()!!.requireView().findViewById<View>(R.id.sel_curve)!!.performClick()
        pick(-1, -1)
        // With row 0 as the header, row 2 is the second point, which is last month's -20.
        await(listOf(-40.0 to 2, -20.0 to 2)) { curve() }
        row(list(), 2).performClick()
        val cvd = started()
        assertEquals(CvdTradeActivity::class.java.name, cvd.component!!.className)
        // The end date is last month's final day, for example 29 when last month is February of a
        // leap year.
        val end = DateUtils.todayCalendar.apply { add(Calendar.MONTH, -1) }.getActualMaximum(Calendar.DAY_OF_MONTH)
        assertEquals(listOf("$lastMonth-01", "$lastMonth-$end", arrayListOf(TRADE_TYPE_OUT)),
                listOf(cvd.getStringExtra("PARAM_START"), cvd.getStringExtra("PARAM_END"), cvd.getIntegerArrayListExtra("PARAM_TRADE_TYPES")))
    }

    @Test
    fun theFilterKeepsTheChosenProjectsOnly() {
        trades()
        val project = addProject("装修")
        // A 50 expense in the new project makes this month's expenses 90. The filter then narrows
        // them to the project's 50.
        addTrade("$month-01", TRADE_TYPE_OUT, 50.0, "餐饮", project.projectId)
        openAt(2)
        await("-90.00") { text(R.id.total_money) }

        // the filter button (hidden by FilterFragment.initViews) opens the top sheet
        val button = filter.requireView().findViewById<TextView>(R.id.filter)!!
        button.performClick()
        // While the sheet is open the button reads 完成, and pressing it again applies the choice.
        assertEquals("完成", button.text.toString())
        val sheet = filter.requireView().findViewById<RecyclerView>(R.id.filter_list)!!
        // rows: all, the book set, its projects ("无项目" first)
        val chips = row(sheet, 2).findViewById<RecyclerView>(R.id.project_list)!!
        val ids = (chips.adapter as BaseQuickAdapter<*, *>).data.map { (it as ProjectItem).projectId }
        // The first chip is the book set's no-project entry, whose id is the book set id followed
        // by _noProject.
        assertEquals("${BkApp.currUser.userExtra.currBookSetId}_noProject", ids.first())
        // all come chosen: leave only the project
        for (i in ids.indices) if (ids[i] != project.projectId) row(chips, i).performClick()
        button.performClick()
        // selectedProjects maps each book set id to the ids of its chosen projects.
        assertEquals(mapOf(BkApp.currUser.userExtra.currBookSetId to listOf(project.projectId)), filter.selectedProjects)
        await("-50.00") { text(R.id.total_money) }
        await(listOf(Triple("餐饮", -50.0, "1.00"))) { pie() }

        // none chosen: the sheet stays open
        button.performClick()
        row(chips, ids.indexOf(project.projectId)).performClick()
        button.performClick()
        // The label is still 完成 after the press, which shows the sheet did not close.
        await("完成") { button.text.toString() }

        // a partly chosen book set, then a partly chosen whole, are filled by their select-all
        row(chips, ids.indexOf(project.projectId)).performClick()
        // Choosing the project again leaves the set partly chosen, and its select-all fills it.
        // Unchoosing chip 0 then leaves the whole partly chosen, and row 0's select-all chooses
        // every chip again.
        row(sheet, 1).findViewById<View>(R.id.select_all_layout)!!.performClick()
        row(chips, 0).performClick()
        row(sheet, 0).findViewById<View>(R.id.select_all_layout)!!.performClick()
        button.performClick()
        // The map now holds every chip id of the set, the no-project entry included.
        assertEquals(mapOf(BkApp.currUser.userExtra.currBookSetId to ids), filter.selectedProjects)
    }

    @Test
    fun aVisitorIsAskedToSignInToShare() {
        trades()
        open()
        await(listOf("总收入", "总支出")) { pie().map { it.first } }
        // The share button lives in the current list, which is the overview page here.
        list().findViewById<View>(R.id.share_view)!!.performClick()
        waitFor("the hint") { ShadowDialog.getLatestDialog() is AlertDialog }
        assertEquals("游客不支持此功能，请先登录哦",
                (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString())
        // A visitor's share starts no screen.
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    @Test
    // the image is saved to the gallery through ImageDecoder, which needs the real graphics
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theChartIsDrawnIntoTheSharePreview() {
        // Signed in, the share goes through to the preview. This time the tab is hosted by
        // BaseActivity rather than a plain FragmentActivity.
        Session.signIn()
        addTrade("$month-01", TRADE_TYPE_OUT, 30.0, "餐饮")
        open(BaseActivity::class.java)
        // With no income, the income slice is 0 at 0.00 and the expense takes the whole 1.00.
        await(listOf(Triple("总收入", 0.0, "0.00"), Triple("总支出", -30.0, "1.00"))) { pie() }
        list().findViewById<View>(R.id.share_view)!!.performClick()
        val preview = started()
        assertEquals(SharePreviewActivity::class.java.name, preview.component!!.className)
        val file = File(preview.getStringExtra("PARAM_SHARE_PATH")!!)
        assertTrue(file.path.endsWith("camera/forms_pie.jpg"))
        val image = file.inputStream().use { BitmapFactory.decodeStream(it) }
        assertTrue(image.width > 0 && image.height > 0)
        // more than a blank page
        assertTrue((0 until image.height step 4).any { y -> (0 until image.width step 4).any { x -> image.getPixel(x, y) != image.getPixel(0, 0) } })

        // the preview shows the saved image; WeChat is not on this device
        val screen = Robolectric.buildActivity(SharePreviewActivity::class.java, preview).setup().visible().get()
        // Idling the main looper lets the preview set its image before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        val shown = screen.findViewById<ImageView>(R.id.share_preview)!!.drawable as BitmapDrawable
        assertTrue(shown.bitmap.width > 0 && !screen.isFinishing)
        screen.findViewById<View>(R.id.share_weixin)!!.performClick()
        assertEquals("您还未安装微信客户端", lastToast())
    }
}
