/*
 * Drives the app's start under Robolectric with no server: the splash's routing, the visitor way
 * in, the PIN check, the four tabs with the drawer lock, the drawer's book and project switch, the
 * praise prompt and the drawer's sign-in. BkDb, BkApp's session and SPStaticUtils outlive each
 * test, so every test first clears them or seeds the visitor through Devices, and only then builds
 * MainActivity with StartSupport.main(). Screens load their data off the main thread, so results
 * are awaited with StartSupport.waitFor, which runs the looper with its clock moving. Database
 * reads go through Devices.bg.
 */
package com.belnerel.bk.start

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager
import com.belnerel.bk.BkApp
import com.belnerel.bk.adapter.MainTabsAdapter
import com.belnerel.bk.bus.TradeChangedEvent
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.mine.MineTestSupport
import com.belnerel.bk.page.PinLockActivity
import com.belnerel.bk.page.SplashActivity
import com.belnerel.bk.page.login.LoginByWX
import com.belnerel.bk.page.main.BookOverviewFragment
import com.belnerel.bk.page.main.BookProjectFragment
import com.belnerel.bk.page.main.FilterFragment
import com.belnerel.bk.page.main.FundFragment
import com.belnerel.bk.page.main.MainActivity
import com.belnerel.bk.page.main.MineFragment
import com.belnerel.bk.page.main.ProjectFragment
import com.belnerel.bk.start.StartSupport.click
import com.belnerel.bk.start.StartSupport.drawerList
import com.belnerel.bk.start.StartSupport.ledgerPage
import com.belnerel.bk.start.StartSupport.main
import com.belnerel.bk.start.StartSupport.waitFor
import com.belnerel.bk.sync.Devices
import com.belnerel.bk.sync.Devices.bg
import com.belnerel.bk.util.DateUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.torrizo.bk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Date

/**
 * The start as a visitor: the splash's routing, the visitor way in, the PIN asked on start, the four
 * tabs, the drawer's books and projects with the switch between them, and the praise prompt.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    /**
     * nextStartedActivity takes the intent off the shadow's queue, so a second call on the same
     * activity gives the one started after it, or null once none is left.
     */
    private fun next(activity: Activity): String? = shadowOf(activity).nextStartedActivity?.component?.className

    /**
     * A new splash is built and set up on each call, so whatever token and rows are stored at that
     * moment decide where it goes.
     */
    private fun splashGoesTo(): String? = next(Robolectric.buildActivity(SplashActivity::class.java).setup().get())

    @Test
    fun aFirstStartOpensLoginAndTheVisitorWayInLandsOnTheSeededBooksLedger() {
        // Both the database and the preferences are emptied, leaving neither a token nor a
        // visitor: the splash then has only the login screen to go to.
        Devices.resetSession()
        SPStaticUtils.clear()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The intent itself is kept rather than its class name, because the login activity is
        // built from it below.
        val login = shadowOf(splash).nextStartedActivity
        assertEquals(LoginByWX::class.java.name, login.component!!.className)

        // Built from the splash's intent, so the login screen receives any extras the splash put
        // in it.
        val loginActivity = Robolectric.buildActivity(LoginByWX::class.java, login).setup().get()
        loginActivity.findViewById<View>(R.id.visitor_login)!!.performClick()
        // peek leaves the intent queued for next() on the line below; the visitor way in finishes
        // later, so it must be waited for.
        assertTrue(waitFor { shadowOf(loginActivity).peekNextStartedActivity() != null })
        assertEquals(MainActivity::class.java.name, next(loginActivity))

        // Robolectric does not launch started activities by itself, so the main screen is built
        // here, after the visitor's rows exist.
        val main = main()
        // The book the visitor's user extra marks as current: the ledger page must end up showing
        // its name.
        val book = bg { BkDb.instance.bookDao().queryForBookId(BkApp.currUser.userExtra.currBookId).blockingGet() }
        assertTrue(waitFor { main.ledgerPage() is BookOverviewFragment })
        assertEquals(book.name, main.ledgerPage()!!.requireView().findViewById<TextView>(R.id.book_name)!!.text.toString())
    }

    @Test
    fun theSplashGoesToMainWithAStoredTokenOrAVisitorElseToLogin() {
        // With every table empty no visitor is stored, so in the first check only the token can
        // route the splash to main.
        bg { BkDb.instance.clearAllTables() }
        SPStaticUtils.put("SP_KEY_ACCESS_TOKEN", "token")
        assertEquals(MainActivity::class.java.name, splashGoesTo())
        SPStaticUtils.remove("SP_KEY_ACCESS_TOKEN")
        assertEquals(LoginByWX::class.java.name, splashGoesTo())
        // Now there is no token but a seeded visitor, and that alone must take the splash to main
        // again.
        Devices.seedVisitor()
        assertEquals(MainActivity::class.java.name, splashGoesTo())
    }

    @Test
    fun aSetPinIsAskedForOnStart() {
        Devices.seedVisitor()
        // Without a stored PIN the main screen starts no other activity.
        assertNull(next(main()))

        val extra = BkApp.currUser.userExtra
        // The extra is the same object BkApp holds; it is also written to the database so the next
        // MainActivity sees the PIN.
        extra.digitalPwd = "1234"
        bg { BkDb.instance.userExtraDao().updateUserExtra(extra).blockingGet() }
        val pin = shadowOf(main()).nextStartedActivity
        assertEquals(PinLockActivity::class.java.name, pin.component!!.className)
        assertEquals(3, pin.getIntExtra(PinLockActivity.PARAM_OP_TYPE, -1))
    }

    @Test
    fun eachTabOpensItsPageAndOnlyTheFirstLeavesTheDrawerOpenable() {
        Devices.seedVisitor()
        val main = main()
        val pager = main.findViewById<ViewPager>(R.id.main_pager)!!
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)!!
        // Clicked in this order, the tabs move the pager to pages 1, 2, 3 and then back to 0 with
        // the book tab last.
        val tabs = listOf(R.id.tab_fund_layout to FundFragment::class.java, R.id.tab_analysis_layout to FilterFragment::class.java,
                R.id.tab_mine_layout to MineFragment::class.java, R.id.tab_book_layout to BookProjectFragment::class.java)
        for ((i, tab) in tabs.withIndex()) {
            main.findViewById<View>(tab.first)!!.performClick()
            MineTestSupport.idle()
            // Worked: i = 0 (fund) expects page 1; i = 3 (book) expects (3 + 1) % 4 = 0.
            val page = (i + 1) % 4
            assertEquals(page, pager.currentItem)
            // The adapter's fragment for that page must be of the tab's class and resumed, that
            // is, actually shown.
            val shown = (pager.adapter as MainTabsAdapter).getItem(page)
            assertTrue(tab.second.isInstance(shown) && shown.isResumed)
            // Only the book page (0) lets the drawer open; on every other page it stays locked
            // closed.
            assertEquals(if (page == 0) DrawerLayout.LOCK_MODE_UNLOCKED else DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                    drawer.getDrawerLockMode(androidx.core.view.GravityCompat.START))
        }
    }

    @Test
    fun theDrawerListsTheBookAndProjectAndSwitchesTheLedgerBetweenThem() {
        Devices.seedVisitor()
        val main = main()
        val books = main.drawerList(R.id.book_list)
        val projects = main.drawerList(R.id.project_list)
        // The seeded visitor has one book and one project; the lists fill asynchronously, so both
        // counts are awaited.
        assertTrue(waitFor { books.adapter!!.itemCount == 1 && projects.adapter!!.itemCount == 1 })
        assertTrue(waitFor { main.ledgerPage() is BookOverviewFragment })

        projects.click(0)
        // A tap on a row opens a dialog; its select button is what switches the ledger.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.select_project)!!.performClick()
        assertTrue(waitFor { main.ledgerPage() is ProjectFragment })
        val project = bg { BkDb.instance.userExtraDao().getUserExtra(BkApp.currUserId)!! }
        // The stored ledger type follows the switch: 2 after choosing the project, 1 after
        // choosing the book below.
        assertEquals(2, project.currType)

        books.click(0)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.select_book)!!.performClick()
        assertTrue(waitFor { main.ledgerPage() is BookOverviewFragment })
        assertEquals(1, bg { BkDb.instance.userExtraDao().getUserExtra(BkApp.currUserId)!!.currType })
    }

    @Test
    fun aProjectLedgerWithNoProjectChosenOpensTheFirstProject() {
        Devices.seedVisitor()
        // Written before main() is built, so the main screen starts on the project ledger with no
        // project chosen.
        val extra = BkApp.currUser.userExtra.apply { currType = 2; currProjectId = null }
        bg { BkDb.instance.userExtraDao().update(extra) }
        val main = main()
        assertTrue(waitFor { main.ledgerPage() is ProjectFragment })
    }

    @Test
    fun thePraisePromptComesAWeekAfterTheFirstTradeChangeOnceTheAppIsThreeDaysInUse() {
        Devices.seedVisitor()
        // All three prompt keys are removed so the first trade change below starts from no stored
        // state.
        listOf("SP_KEY_HAS_GOOD_PRAISE", "SP_KEY_DIALOG_SHOW_TIME", "SP_KEY_DIALOG_SHOW_LAST_DATE").forEach { SPStaticUtils.remove(it) }
        main()
        val today = DateUtils.formatToday()
        // The first trade change only records today's date as the last prompt date; no praise
        // dialog appears.
        BkApp.requireEventBus.post(TradeChangedEvent(null, 0))
        MineTestSupport.idle()
        assertEquals(today, SPStaticUtils.getString("SP_KEY_DIALOG_SHOW_LAST_DATE"))
        // The safe call lets the check pass both when no dialog exists and when the latest dialog
        // is not the praise one.
        assertNull(ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.good_prise))

        // The L makes the product a Long: in Int, 25 days (2,160,000,000 ms) would overflow, while
        // 8 days (691,200,000 ms) still fits.
        val daysAgo = { days: Int -> DateUtils.format2(Date(System.currentTimeMillis() - days * 86_400_000L)) }
        // A last date 8 days back is more than a week, and an addTime 3 days back meets the
        // three-day use, so the next change shows the prompt.
        SPStaticUtils.put("SP_KEY_DIALOG_SHOW_LAST_DATE", daysAgo(8))
        BkApp.currUser.addTime = daysAgo(3)
        BkApp.requireEventBus.post(TradeChangedEvent(null, 0))
        MineTestSupport.idle()
        // "next" dismisses the prompt for now, which updates the stored count and date checked
        // below.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.next)!!.performClick()
        // an absent count reads as -1, so the first "next" stores 0
        assertEquals(0 to today, SPStaticUtils.getInt("SP_KEY_DIALOG_SHOW_TIME") to SPStaticUtils.getString("SP_KEY_DIALOG_SHOW_LAST_DATE"))
    }

    @Test
    fun aVisitorSignsInFromTheDrawer() {
        Devices.seedVisitor()
        val main = main()
        // A visitor's drawer shows the sign-in entry, and tapping it starts LoginByWX.
        val login = main.findViewById<View>(R.id.visitor_login)!!
        assertEquals(View.VISIBLE, login.visibility)
        login.performClick()
        assertEquals(LoginByWX::class.java.name, next(main))
    }
}
