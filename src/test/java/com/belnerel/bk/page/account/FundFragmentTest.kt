/*
 * Checks FundFragment hosted on its own in a bare FragmentActivity. Its tab strip names two pages,
 * and its pager's MainPagerAdapter holds a SelectAccountFragment and a LoanFragment. The visitor's
 * seeded accounts and one inserted loan give both pages data. The test shows that the accounts
 * page fills at once while the loan list stays empty until its tab is chosen, and that the tab
 * strip and the pager follow each other both ways.
 */
package com.belnerel.bk.page.account

import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.belnerel.bk.BkApp
import com.belnerel.bk.adapter.MainPagerAdapter
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.table.Loan
import com.belnerel.bk.page.account.AccountsEnv.view
import com.belnerel.bk.page.account.AccountsEnv.visitor
import com.belnerel.bk.page.main.FundFragment
import com.belnerel.bk.page.main.LoanFragment
import com.belnerel.bk.page.main.SelectAccountFragment
import com.belnerel.bk.sync.Devices.bg
import com.belnerel.bk.sync.Devices.waitFor
import com.belnerel.bk.util.UuidGenerator
import com.bossbk.tablayout.QMUITabSegment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torrizo.bk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The fund tab, standalone in a FragmentActivity: its two pages, accounts and debts, and switching
 * between them by the tab strip and by the pager.
 */
@RunWith(RobolectricTestRunner::class)
class FundFragmentTest {

    @Test
    fun theFundTabShowsTheAccountsPageFirstAndLoadsTheDebtsPageWhenItsTabIsChosen() {
        val groupId = visitor()
        // The visitor's own trader, whose id the loan below is recorded against.
        val self = bg { BkDb.instance.traderDao().getTraderSelf(groupId).blockingGet() }
        // A single loan of 100, so the debts page should show exactly one item once it loads.
        bg { BkDb.instance.loanDao().insert(Loan(UuidGenerator.generateId(), self.traderId, 100.0, type = 0, startTime = "2024-01-01",
                userId = BkApp.currUserId, groupId = groupId)) }
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fund = FundFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fund).commitNow()
        // the main screen marks its tab's page shown
        fund.setPageVisible(true)
        val root = fund.requireView()
        val tabs = root.view<QMUITabSegment>(R.id.pager_title)
        // Reads the tab texts from the first child of the tab strip, which is expected to be a
        // LinearLayout holding one TextView per tab.
        val tabViews = (tabs.getChildAt(0) as LinearLayout).let { row -> (0 until row.childCount).map { row.getChildAt(it) as TextView } }
        assertEquals(listOf("账户", "债务"), tabViews.map { it.text.toString() })
        val pager = root.view<ViewPager>(R.id.pager)
        val adapter = pager.adapter as MainPagerAdapter
        assertEquals(2, adapter.count)
        val accounts = adapter.getItem(0) as SelectAccountFragment
        val loans = adapter.getItem(1) as LoanFragment
        // The pager also builds the page next to the current one, so the loan fragment gets a view
        // even though it is not shown.
        waitFor("the accounts page") { loans.view != null }
        assertEquals(0, tabs.selectedIndex)

        // the accounts page loads at once; the debts page, built beside it, waits until it is shown
        val accountList = accounts.requireView().view<RecyclerView>(R.id.account_list)
        // 6 = the visitor's five seeded accounts plus the list's footer row.
        waitFor("the accounts") { accountList.adapter!!.itemCount == 6 }
        val loanList = loans.requireView().view<RecyclerView>(R.id.loan_list)
        // The loan data is still empty here, even though the loan exists in the database.
        assertTrue((loanList.adapter as BaseQuickAdapter<*, *>).data.isEmpty())

        tabViews[1].performClick()
        // Tapping a tab moves the pager straight away, with no wait.
        assertEquals(1, pager.currentItem)
        // The debts load asynchronously once the page is shown, and they come to the one inserted
        // loan.
        waitFor("the debts") { (loanList.adapter as BaseQuickAdapter<*, *>).data.size == 1 }

        // turning the pager back selects the accounts tab
        pager.currentItem = 0
        // Setting the pager by hand updates the tab strip's selection synchronously.
        assertEquals(0, tabs.selectedIndex)
    }
}
