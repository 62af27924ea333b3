/*
 * Drives a book's ledger page and a project's ledger page in Robolectric, each fragment placed by
 * host into a bare FragmentActivity with its Parcelable argument. Every test starts from a seeded
 * visitor book whose trades come from LedgerData.addTrade. The tests then read the page's
 * TextViews and TradeListAdapter rows through text, list and dates. Month and year changes go
 * through the picker dialog that month_layout opens. Rows and totals arrive after the page loads,
 * so reads that depend on them wait with waitFor. setUp runs before host, so the seeded book and
 * the by-month setting are in place when the fragment loads.
 */
package com.belnerel.bk.ledgers

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.belnerel.bk.adapter.TradeListAdapter
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.table.BookSet
import com.belnerel.bk.page.TradeOneTimeDetailActivity
import com.belnerel.bk.page.login.LoginByWX
import com.belnerel.bk.page.main.BookOverviewFragment
import com.belnerel.bk.page.main.ProjectFragment
import com.belnerel.bk.sync.Devices
import com.belnerel.bk.sync.Devices.waitFor
import com.belnerel.bk.util.DateUtils
import com.bk.datepicker.date.YearMonthPicker
import com.bk.datepicker.date.YearPicker
import com.blankj.utilcode.util.SPStaticUtils
import com.torrizo.bk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Date

/**
 * A book's ledger by month (paged by 7 days) or by year, and a project's ledger
 * with its month picker, each page hosted in a plain activity.
 */
@RunWith(RobolectricTestRunner::class)
class LedgerPagesTest {

    /**
     * Each host call replaces activity and page, and picker and the row clicks use the latest
     * ones, so host must run first in a test.
     */
    private lateinit var activity: FragmentActivity
    private lateinit var page: View
    /**
     * Today's date in the DateUtils.format2 form that the trades are added with, so today's trades
     * land in the current month.
     */
    private val today = DateUtils.format2(Date())

    @Before
    fun setUp() {
        LedgerData.seedVisitor()
        // 0 makes the book page open by month; the year pick in the first test is expected to
        // store 1 under this same key.
        SPStaticUtils.put("SP_KEY_LAST_YEAR_MONTH_TYPE", 0)
    }

    private fun host(fragment: Fragment, key: String, value: android.os.Parcelable) {
        // The fragment reads this argument under the given key: "BOOK" for the book page,
        // "PROJECT" for the project page.
        fragment.arguments = Bundle().apply { putParcelable(key, value) }
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow runs the transaction at once, so requireView on the next line already returns
        // the created view.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        page = fragment.requireView()
    }

    private fun text(id: Int) = page.findViewById<TextView>(id)!!.text.toString()

    private fun list(id: Int) = page.findViewById<RecyclerView>(id)!!

    /** The dates of the rows shown, once the rows (and totals) have landed. */
    private fun dates(id: Int, count: Int): List<String?> {
        val adapter = list(id).adapter as TradeListAdapter
        // Only header rows are counted (itemType 0, one per date, as TradeListRulesTest spells
        // out), so count is the number of day groups expected; waiting on it also covers rows that
        // a worker loads later.
        assertTrue(waitFor { adapter.data.filter { it.itemType == 0 }.size == count })
        return adapter.data.filter { it.itemType == 0 }.map { it.date }
    }

    private fun picker(): View {
        page.findViewById<View>(R.id.month_layout)!!.performClick()
        // Idling the main looper lets the dialog fragment's show be committed before it is looked
        // up by its tag.
        shadowOf(Looper.getMainLooper()).idle()
        return (activity.supportFragmentManager.findFragmentByTag("MonthPickerDialog") as DialogFragment).requireView()
    }

    private fun pickMonth(year: Int, month: Int) {
        val dialog = picker()
        // Sets the wheel to the month; the click on complete_sel then confirms it and the page
        // reloads for that month.
        dialog.findViewById<YearMonthPicker>(R.id.month_picker)!!.setYearMonth(year, month, false)
        dialog.findViewById<View>(R.id.complete_sel)!!.performClick()
    }

    @Test
    fun bookLedgerByMonthPagesBySevenDaysAndByYear() {
        // Today's 500.00 income and 20.00 outgoing give the totals 500.00, -20.00 and 480.00
        // checked below.
        LedgerData.addTrade(today, 0, 500.0, "工资")
        LedgerData.addTrade(today, 1, 20.0, "餐饮")
        // Nine March days with one 10.00 trade each, so that month needs two pages of 7 days: the
        // 9th down to the 3rd, then the 2nd and the 1st.
        for (day in 1..9) LedgerData.addTrade("2024-03-0$day", 1, 10.0, "餐饮")
        LedgerData.addTrade("2024-05-03", 0, 100.0, "工资")
        host(BookOverviewFragment(), "BOOK", Devices.bg { BkDb.instance.bookDao().queryForBookId(LedgerData.bookId).blockingGet() })

        // One day header only, because both of today's trades share a date.
        assertEquals(listOf(today), dates(R.id.book_data_list, 1))
        assertEquals(DateUtils.formatWithPattern(Date(), "yyyy.MM"), text(R.id.month))
        assertEquals(listOf("500.00", "-20.00", "480.00"), listOf(text(R.id.total_in_money), text(R.id.total_out_money), text(R.id.total_left_money)))

        // another month: the first page holds its latest 7 days, the end of the list brings the rest
        pickMonth(2024, 3)
        // Newest first: the first page holds March 9 down to March 3, while the outgoing total, 9
        // × 10.00 = -90.00, covers the whole month and not only the page.
        assertEquals((9 downTo 3).map { "2024-03-0$it" }, dates(R.id.book_data_list, 7))
        assertEquals("2024.03", text(R.id.month))
        assertEquals("-90.00", text(R.id.total_out_money))
        val rows = list(R.id.book_data_list)
        // Reaching the last position through Devices.row brings the next page, after which the 2nd
        // and the 1st follow.
        Devices.row(rows, rows.adapter!!.itemCount - 1)
        assertEquals((9 downTo 1).map { "2024-03-0$it" }, dates(R.id.book_data_list, 9))

        // the year view: the whole year's totals and days
        val dialog = picker()
        // Switches the dialog to its year wheel before 2024 is chosen.
        dialog.findViewById<View>(R.id.year)!!.performClick()
        dialog.findViewById<YearPicker>(R.id.year_picker)!!.setSelectedYear(2024, false)
        dialog.findViewById<View>(R.id.complete_sel)!!.performClick()
        assertEquals("2024年", text(R.id.month))
        // The year's first page also holds 7 days: May 3, then March 9 down to the 4th.
        assertEquals(listOf("2024-05-03") + (9 downTo 4).map { "2024-03-0$it" }, dates(R.id.book_data_list, 7))
        // Year totals set May's 100.00 income against March's 90.00 outgoing, leaving 10.00.
        assertTrue(waitFor { text(R.id.total_in_money) == "100.00" })
        assertEquals("10.00", text(R.id.total_left_money))
        // Choosing the year view stores 1 under the key that setUp set to 0.
        assertEquals(1, SPStaticUtils.getInt("SP_KEY_LAST_YEAR_MONTH_TYPE"))

        // a row opens the trade's detail
        Devices.row(rows, 1).performClick()
        // The click on position 1, the first trade row below the first header, is expected to
        // start the one-trade detail.
        assertEquals(TradeOneTimeDetailActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun aVisitorIsOfferedSignInAndNoSync() {
        // No trades are added, because this test only checks the visitor controls on the book
        // page.
        host(BookOverviewFragment(), "BOOK", Devices.bg { BkDb.instance.bookDao().queryForBookId(LedgerData.bookId).blockingGet() })
        val login = page.findViewById<View>(R.id.visitor_login)!!
        assertEquals(View.VISIBLE, login.visibility)
        login.performClick()
        assertEquals(LoginByWX::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // For a visitor, sync is refused with a dialog carrying the sign-in message instead of a
        // sync.
        page.findViewById<View>(R.id.sync_data)!!.performClick()
        assertEquals("游客不支持此功能，请先登录哦",
                ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString())
    }

    @Test
    fun projectLedgerWithItsMonthPicker() {
        // The seeded visitor group has at least one project; the first one is used, and its name
        // is checked below.
        val project = Devices.bg { BkDb.instance.projectDao().queryAllProject(LedgerData.groupId).blockingGet() }.first()
        LedgerData.addTrade("2024-05-03", 0, 300.0, "工资", projectId = project.projectId)
        LedgerData.addTrade("2024-03-02", 1, 45.0, "餐饮", projectId = project.projectId)
        // This trade has no projectId, so it stays out of the project's list and totals.
        LedgerData.addTrade("2024-03-05", 1, 99.0, "餐饮")
        host(ProjectFragment(), "PROJECT", project)

        // The project ledger spans months, newest first: May 3, then March 2.
        assertEquals(listOf("2024-05-03", "2024-03-02"), dates(R.id.project_data_list, 2))
        // 300.00 income minus 45.00 outgoing leaves 255.00; the 99.00 trade without the project is
        // not counted.
        assertTrue(waitFor { text(R.id.total_left_money) == "255.00" })
        assertEquals(listOf("默认项目", "300.00", "-45.00"), listOf(text(R.id.project_name), text(R.id.total_in_money), text(R.id.total_out_money)))
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.visitor_login)!!.visibility)

        // March of this year, the first pick
        val year = DateUtils.formatWithPattern(Date(), "yyyy")
        // After this first pick, the label changes to March of the current year, but the same two
        // rows are expected.
        pickMonth(year.toInt(), 3)
        assertEquals("$year.03", text(R.id.month))
        assertEquals(listOf("2024-05-03", "2024-03-02"), dates(R.id.project_data_list, 2))

        // a month back from today: the list ends with that month
        pickMonth(2024, 3)
        assertEquals("2024.03", text(R.id.month))
        // Picking March 2024 leaves only the March 2 row, while the left total stays at 255.00, so
        // the totals here do not follow the month.
        assertEquals(listOf("2024-03-02"), dates(R.id.project_data_list, 1))
        assertEquals("255.00", text(R.id.total_left_money))

        Devices.row(list(R.id.project_data_list), 1).performClick()
        assertEquals(TradeOneTimeDetailActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // a visitor's sync asks for a sign-in
        page.findViewById<View>(R.id.sync_data_layout)!!.performClick()
        // sync_data_layout on the project page gives the same visitor refusal as sync_data on the
        // book page.
        assertEquals("游客不支持此功能，请先登录哦",
                ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString())
    }

    @Test
    fun aProjectPageNamesItsBookSetWhenTheGroupHasSeveral() {
        val project = Devices.bg { BkDb.instance.projectDao().queryAllProject(LedgerData.groupId).blockingGet() }.first()
        // single() requires the seeded group to start with exactly one book set.
        val bookSet = Devices.bg { BkDb.instance.bookSetDao().queryAllBookSet(LedgerData.groupId).blockingGet() }.single()
        // A second book set gives the group several, and then book_set_name is expected to show
        // the first set's name.
        Devices.bg { BkDb.instance.bookSetDao().insert(BookSet("second", "第二账套", groupId = LedgerData.groupId)) }
        host(ProjectFragment(), "PROJECT", project)
        assertTrue(waitFor { text(R.id.book_set_name) == bookSet.name })
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.book_set_name)!!.visibility)
    }
}
