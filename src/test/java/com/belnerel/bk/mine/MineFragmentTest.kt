/*
 * Checks the Mine tab's header, its entry rows and how those rows swap in ad mode. host hosts the
 * fragment in a bare FragmentActivity, committing it synchronously and then marking the page
 * visible. Rows are exercised through open, which clicks a view and returns the next intent the
 * host recorded, or null when nothing was started. The server replacement runs once for the whole
 * class. Each test seeds either a signed-in user or the visitor itself, and the ad-mode flag is
 * cleared before every test.
 */
package com.belnerel.bk.mine

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.belnerel.bk.BkApp
import com.belnerel.bk.bus.AdModeEvent
import com.belnerel.bk.mine.MineTestSupport.idle
import com.belnerel.bk.mine.MineTestSupport.type
import com.belnerel.bk.mine.MineTestSupport.view
import com.belnerel.bk.page.AboutUsActivity
import com.belnerel.bk.page.DataExportActivity
import com.belnerel.bk.page.PinLockActivity
import com.belnerel.bk.page.RecyclerBinActivity
import com.belnerel.bk.page.SetupActivity
import com.belnerel.bk.page.SplashActivity
import com.belnerel.bk.page.UserCenterActivity
import com.belnerel.bk.page.VideoAdActivity
import com.belnerel.bk.page.group.GroupListActivity
import com.belnerel.bk.page.main.MineFragment
import com.belnerel.bk.page.remind.RemindListActivity
import com.belnerel.bk.page.vip.VipActivity
import com.belnerel.bk.sync.Devices
import com.belnerel.bk.sync.Devices.waitFor
import com.blankj.utilcode.util.SPStaticUtils
import com.torrizo.bk.R
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
 * The Mine tab hosted in a plain FragmentActivity and shown as the main pager shows it: the header
 * and the entries to the other screens.
 */
@RunWith(RobolectricTestRunner::class)
class MineFragmentTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = Devices.startServer()

        @AfterClass
        @JvmStatic
        fun stopServer() = Devices.stopServer()
    }

    @Before
    fun noAdMode() {
        // This keeps a stored ad mode, like the one adModeSwapsTheEntries sets at its end, from
        // carrying into the next test through shared preferences.
        SPStaticUtils.remove("SP_KEY_MODE_AD")
    }

    private fun host(): FragmentActivity {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val mine = MineFragment()
        // commitNow attaches the fragment and creates its view at once, so the host's findViewById
        // finds the tab's views as soon as host returns.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, mine).commitNow()
        mine.setPageVisible(true)
        return activity
    }

    private fun FragmentActivity.text(id: Int): String = view<TextView>(id).text.toString()

    /**
     * nextStartedActivity takes the oldest intent not yet read and removes it. Each call therefore
     * sees only what its own click started, and null stands for a gate or a row with no target.
     */
    private fun FragmentActivity.open(id: Int): Intent? {
        view<View>(id).performClick()
        return shadowOf(this).nextStartedActivity
    }

    @Test
    fun theHeaderShowsTheUserAndEachEntryStartsItsScreen() {
        // The header values below are what a newly signed-in user has: no VIP, the first day of
        // bookkeeping, the default group and no PIN.
        MineTestSupport.signIn("小红")
        val mine = host()
        assertEquals("小红", mine.text(R.id.user_name))
        assertEquals("未开通", mine.text(R.id.vip_state))
        assertEquals("您记账的第1天", mine.text(R.id.bk_days))
        assertEquals("默认分组", mine.text(R.id.curr_group))
        assertEquals("未设置", mine.text(R.id.digital_pwd))

        // A signed-in user passes the visitor gate, which is why the group, VIP, recycle-bin and
        // export rows start screens here but show a hint in the visitor test.
        mapOf(R.id.user_msg to UserCenterActivity::class, R.id.vip_layout to VipActivity::class,
                R.id.group_layout to GroupListActivity::class, R.id.remind_layout to RemindListActivity::class,
                R.id.recycle_bin_layout to RecyclerBinActivity::class, R.id.data_export_layout to DataExportActivity::class,
                R.id.about_us_layout to AboutUsActivity::class, R.id.setup to SetupActivity::class).forEach { (id, screen) ->
            assertEquals(screen.java.name, mine.open(id)!!.component!!.className)
        }
    }

    @Test
    fun thePinRowSetsAPinThenOffersChangeAndRemove() {
        Devices.seedVisitor()
        val mine = host()
        val set = mine.open(R.id.pwd_layout)!!
        // opType 0 is the set operation; typing the same four digits twice confirms the PIN.
        assertEquals(0, set.getIntExtra(PinLockActivity.PARAM_OP_TYPE, -1))
        val lock = Robolectric.buildActivity(PinLockActivity::class.java, set).setup().get()
        lock.type("1234")
        lock.type("1234")
        // The row on the already open tab changes some time after the lock screen takes the PIN,
        // so it is polled with waitFor.
        assertTrue(waitFor { mine.text(R.id.digital_pwd) == "已设置" })

        // With a PIN set, the row opens a dialog instead of the lock screen. Its modify entry
        // starts opType 1 and its delete entry starts opType 2, and choosing an entry closes the
        // dialog.
        mine.view<View>(R.id.pwd_layout).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.modify_pwd)!!.performClick()
        assertEquals(1, shadowOf(mine).nextStartedActivity.getIntExtra(PinLockActivity.PARAM_OP_TYPE, -1))
        mine.view<View>(R.id.pwd_layout).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.delete_pwd)!!.performClick()
        assertEquals(2, shadowOf(mine).nextStartedActivity.getIntExtra(PinLockActivity.PARAM_OP_TYPE, -1))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun praiseOpensTheStoreAndFeedbackOpensAbout() {
        Devices.seedVisitor()
        val mine = host()
        mine.view<View>(R.id.praise_layout).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.know_and_praise)!!.performClick()
        val market = shadowOf(mine).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, market.action)
        // The praise dialog's button starts a VIEW intent on the market URI for the app's package.
        assertEquals("market://details?id=com.torrizo.bk", market.dataString)

        mine.view<View>(R.id.feedback_layout).performClick()
        val feedback = ShadowDialog.getLatestDialog()
        // The feedback dialog uses the same button id as the praise dialog, but its button starts
        // the about screen and closes the dialog.
        feedback.findViewById<View>(R.id.know_and_praise)!!.performClick()
        assertEquals(AboutUsActivity::class.java.name, shadowOf(mine).nextStartedActivity.component!!.className)
        assertFalse(feedback.isShowing)
    }

    // ---- the visitor gate and ad mode

    @Test
    fun aVisitorGetsTheVisitorHintForGroupsVipRecycleBinAndExport() {
        Devices.seedVisitor()
        val mine = host()
        // For each gated row the visitor gets no new screen, only an alert with the visitor text.
        // The alert is dismissed before the next row is tried.
        for (id in listOf(R.id.group_layout, R.id.vip_layout, R.id.recycle_bin_layout, R.id.data_export_layout)) {
            assertNull(mine.open(id))
            val hint = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals("游客不支持此功能，请先登录哦", hint.findViewById<TextView>(android.R.id.message)!!.text.toString())
            hint.dismiss()
        }
    }

    @Test
    fun adModeSwapsTheEntries() {
        Devices.seedVisitor()
        val regular = listOf(R.id.data_export_layout, R.id.recycle_bin_layout, R.id.praise_layout, R.id.about_us_layout)
        val ads = listOf(R.id.splash_ad_layout, R.id.video_csj_layout, R.id.video_gdt_layout)
        val mine = host()
        // Outside ad mode the four regular rows show and the three ad rows are hidden.
        assertTrue(regular.all { mine.view<View>(it).visibility == View.VISIBLE } && ads.all { mine.view<View>(it).visibility == View.GONE })

        // The event reaches the tab that is already open, and idle drains the main looper so the
        // tab has handled it before the checks.
        BkApp.requireEventBus.post(AdModeEvent(true))
        idle()
        assertTrue(regular.all { mine.view<View>(it).visibility == View.GONE })
        assertTrue(ads.all { mine.view<View>(it).visibility == View.VISIBLE })
        val splash = mine.open(R.id.splash_ad_layout)!!
        assertEquals(SplashActivity::class.java.name, splash.component!!.className)
        // The splash entry starts the splash screen with IS_FROM_AD set, an extra whose default
        // here is false.
        assertTrue(splash.getBooleanExtra("IS_FROM_AD", false))
        // each video entry opens the video screen for its provider (0 GDT, 1 CSJ); help has no branch
        listOf(R.id.video_gdt_layout to 0, R.id.video_csj_layout to 1).forEach { (id, type) ->
            val video = mine.open(id)!!
            assertEquals(VideoAdActivity::class.java.name, video.component!!.className)
            assertEquals(type, video.getIntExtra("PARAM_VIDEO_AD_TYPE", -1))
        }
        assertNull(mine.open(R.id.help_layout))

        // a page built in ad mode starts that way
        SPStaticUtils.put("SP_KEY_MODE_AD", true)
        // No event is posted this time, so the new tab can only have taken ad mode from the stored
        // flag as it was built.
        val again = host()
        assertTrue(regular.all { again.view<View>(it).visibility == View.GONE })
        assertTrue(ads.all { again.view<View>(it).visibility == View.VISIBLE })
    }
}
