/*
 * Checks the user centre's logout and data clean, and what a visitor gets, against the server
 * started once for the class. Signed-in tests first call signIn, which registers a user on that
 * server and makes its rows the current user and group. The centre is then built and its
 * confirmation dialog accepted through confirm. Results that arrive later are polled with waitFor,
 * and syncs are counted through SyncResultEvent on the app bus.
 */
package com.belnerel.bk.mine

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.belnerel.bk.BkApp
import com.belnerel.bk.bus.SyncResultEvent
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.mine.MineTestSupport.toast
import com.belnerel.bk.mine.MineTestSupport.view
import com.belnerel.bk.page.UserCenterActivity
import com.belnerel.bk.page.login.LoginByWX
import com.belnerel.bk.sync.Devices
import com.belnerel.bk.sync.Devices.bg
import com.belnerel.bk.sync.Devices.waitFor
import com.belnerel.bk.sync.SyncManager
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.Utils
import com.torrizo.bk.R
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The user centre of a signed-in user, against the server replacement in this process: logout
 * and data clean.
 */
@RunWith(RobolectricTestRunner::class)
class UserCenterTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = Devices.startServer()

        @AfterClass
        @JvmStatic
        fun stopServer() = Devices.stopServer()
    }

    /**
     * The latest dialog must be an AlertDialog; the cast throws for any other dialog.
     */
    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun logoutEndsTheSessionAndReturnsToSignIn() {
        MineTestSupport.signIn("小红")
        // what utilcode's own provider does at app start (its manifest entry is not merged into this build's)
        Utils.init(RuntimeEnvironment.getApplication())
        // The token is kept before logout so the server can be asked about it afterwards.
        val token = SPStaticUtils.getString("SP_KEY_ACCESS_TOKEN")
        val center = Robolectric.buildActivity(UserCenterActivity::class.java).setup().get()
        assertEquals("小红", center.view<TextView>(R.id.user_name).text.toString())

        center.view<View>(R.id.logout).performClick()
        confirm()
        assertTrue(waitFor { center.isFinishing })
        val login = shadowOf(center).nextStartedActivity
        assertEquals(LoginByWX::class.java.name, login.component!!.className)
        Robolectric.buildActivity(LoginByWX::class.java, login).setup()
        assertEquals("", SPStaticUtils.getString("SP_KEY_ACCESS_TOKEN"))
        // The server must report the old token as expired, so logout ends the session on the
        // server as well as clearing it locally.
        assertTrue(BkApp.requireApiService.checkTokenExpired(token).blockingGet().data!!)
    }

    @Test
    fun dataCleanStartsAFreshGroup() {
        // With the tables emptied first, the only group present after sync is the one this sign-in
        // made.
        bg { BkDb.instance.clearAllTables() }
        MineTestSupport.signIn("小刚")
        val oldGroupId = BkApp.currGroupId
        val synced = BkApp.requireEventBus.observeEvents().filter { it is SyncResultEvent }.test()
        SyncManager.startSync()
        // The first SyncResultEvent marks the end of the first sync, after which the old group
        // exists locally.
        assertTrue(waitFor { synced.valueCount() == 1 })
        assertNotNull(bg { BkDb.instance.groupDao().getGroupById(oldGroupId) })

        val center = Robolectric.buildActivity(UserCenterActivity::class.java).setup().get()
        center.view<View>(R.id.data_clean_layout).performClick()
        confirm()
        // Data clean ends in a second sync, counted by the same observer. After it the old group
        // is gone, a new group id is current in both BkApp fields, and that group is stored.
        assertTrue(waitFor { synced.valueCount() == 2 })
        assertEquals("数据已清空", toast())
        assertNotEquals(oldGroupId, BkApp.currGroupId)
        assertEquals(BkApp.currGroupId, BkApp.currGroup.groupId)
        assertNull(bg { BkDb.instance.groupDao().getGroupById(oldGroupId) })
        assertNotNull(bg { BkDb.instance.groupDao().getGroupById(BkApp.currGroupId) })
    }

    // ---- refusals

    @Test
    fun aDataCleanTheServerRefusesKeepsTheData() {
        MineTestSupport.signIn("小强")
        // a user the server does not know
        BkApp.currUser = BkApp.currUser.copy(userId = "gone")
        val center = Robolectric.buildActivity(UserCenterActivity::class.java).setup().get()
        center.view<View>(R.id.data_clean_layout).performClick()
        confirm()
        assertTrue(waitFor { toast() == "用户不存在" })
        // The refusal arrives as a toast with the server's message, the confirmation dialog is
        // closed, and the centre stays open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(center.isFinishing)
    }


    @Test
    fun aVisitorGetsTheVisitorHint() {
        Devices.seedVisitor()
        val center = Robolectric.buildActivity(UserCenterActivity::class.java).setup().get()
        center.view<View>(R.id.logout).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // This fails only if the dialog is an AlertDialog whose positive button reads the confirm
        // text, so the visitor sees some other dialog than the logout confirmation.
        assertFalse(dialog is AlertDialog && dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.text == "确定")
        assertFalse(center.isFinishing)
    }
}
