/*
 * Drives LoginByWX with the WeChat API base URL pointed at the local server replacement through a
 * system property. Before each test, the session and the SPStaticUtils store are cleared.
 * wechatAnswers delivers a SendAuth response to WXEntryActivity through Devices.fromWeChat, then
 * feeds the intent it started back into the login activity with newIntent. The tests then check
 * the stored user id and access token, BkApp's current user and group, and the group and books in
 * the database.
 */
package com.belnerel.bk.login

import android.widget.TextView
import com.belnerel.bk.BkApp
import com.belnerel.bk.adapter.BookAdapter
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.page.login.LoginByWX
import com.belnerel.bk.page.main.MainActivity
import com.belnerel.bk.start.StartSupport
import com.belnerel.bk.start.StartSupport.drawerList
import com.belnerel.bk.sync.Devices
import com.belnerel.bk.sync.Devices.bg
import com.belnerel.bk.sync.Devices.lastToast
import com.belnerel.bk.sync.Devices.waitFor
import com.blankj.utilcode.util.SPStaticUtils
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.torrizo.bk.R
import com.torrizo.bk.wxapi.WXEntryActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * LoginByWX against the server replacement, whose /sns/ paths stand in for WeChat's OAuth; WeChat's
 * own answer to the sign-in request is handed to WXEntryActivity as the SDK does.
 */
@RunWith(RobolectricTestRunner::class)
class LoginByWXTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            Devices.startServer()
            // The property is set in the class setup, right after the server starts and its port
            // is known, so it is in place before any login activity is built.
            System.setProperty("bk.wx.api.url", "http://127.0.0.1:${Devices.server.port()}")
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            // The property is cleared before the server stops, so code that runs later does not
            // reach this port.
            System.clearProperty("bk.wx.api.url")
            Devices.stopServer()
        }
    }

    @Before
    fun clear() {
        BkApp.requireAppContext.applicationInfo.processName = BkApp.requireAppContext.packageName
        Devices.resetSession()
        // Clearing the store removes the user id and token that an earlier test left behind.
        SPStaticUtils.clear()
    }

    private fun open(intent: android.content.Intent? = null): ActivityController<LoginByWX> =
            Robolectric.buildActivity(LoginByWX::class.java, intent).setup()

    /** WeChat's answer to the sign-in request, through the SDK's message channel to WXEntryActivity. */
    private fun wechatAnswers(login: ActivityController<LoginByWX>, code: String) {
        val entry = Devices.fromWeChat(SendAuth.Resp().apply { this.code = code }, WXEntryActivity::class.java)
        // WXEntryActivity finishes after passing the answer on, and the intent it started reaches
        // LoginByWX as a new intent.
        assertTrue(entry.isFinishing)
        login.newIntent(shadowOf(entry).nextStartedActivity)
    }

    @Test
    fun signInWithWeChatSyncsTheUsersGroupIn() {
        val login = open()
        login.get().findViewById<TextView>(R.id.wx_login)!!.performClick()
        // The tap on wx_login only gives a toast here, so the answer is injected afterwards by
        // wechatAnswers.
        assertEquals("您还未安装微信客户端", lastToast())

        // The server replacement accepts this code, so the login finishes and starts MainActivity.
        wechatAnswers(login, "code-1")
        assertTrue(waitFor { login.get().isFinishing })
        assertEquals(MainActivity::class.java.name, shadowOf(login.get()).nextStartedActivity.component!!.className)
        val userId = SPStaticUtils.getString("SP_KEY_USER_ID")
        assertTrue(SPStaticUtils.getString("SP_KEY_ACCESS_TOKEN").isNotEmpty())
        val user = bg { BkDb.instance.userDao().getUserById(userId) }
        assertEquals(1, user.userIsVisitor)
        // BkApp's current user and group follow the stored user and its extra.
        assertEquals(userId, BkApp.currUserId)
        assertEquals(user.userExtra.currGroupId, BkApp.currGroup.groupId)
        assertNotNull(bg { BkDb.instance.groupDao().getGroupById(BkApp.currGroup.groupId) })

        // the main screen shows the group's book from the server
        val books = StartSupport.main().drawerList(R.id.book_list)
        // The main screen's drawer book list is expected to hold exactly the current book that
        // came from the server.
        assertTrue(waitFor { (books.adapter as BookAdapter).data.map { it.bookId } == listOf(user.userExtra.currBookId) })
    }

    @Test
    fun aVisitorGetsTheSeededData() {
        val login = open()
        login.get().findViewById<TextView>(R.id.visitor_login)!!.performClick()
        assertTrue(waitFor { login.get().isFinishing })
        val visitor = bg { BkDb.instance.userDao().getVisitorUser() }
        assertEquals(visitor.userId, SPStaticUtils.getString("SP_KEY_USER_ID"))
        assertEquals("", SPStaticUtils.getString("SP_KEY_ACCESS_TOKEN"))
        assertTrue(BkApp.currUser.userIsVisitor())
        val books = bg { BkDb.instance.bookDao().queryAllBook(BkApp.currGroupId).blockingGet() }
        // A visitor starts with one seeded book.
        assertEquals(1, books.size)

        // after a sign-out, the visitor way in goes on as the stored guest with its book
        val again = open(LoginByWX.createIntent(1))
        again.get().findViewById<TextView>(R.id.visitor_login)!!.performClick()
        assertTrue(waitFor { again.get().isFinishing })
        assertEquals(visitor.userId, SPStaticUtils.getString("SP_KEY_USER_ID"))
        assertEquals(visitor.userId, BkApp.currUserId)
        assertEquals(books, bg { BkDb.instance.bookDao().queryAllBook(BkApp.currGroupId).blockingGet() })
    }

    @Test
    fun aRefusedCodeOrAServerSignOutLeavesNobodySignedIn() {
        val login = open()
        // The server replacement refuses an empty code: a toast shows, the token stays empty and
        // the activity stays open.
        wechatAnswers(login, "")
        assertTrue(waitFor { lastToast() == "登录失败" })
        assertEquals("", SPStaticUtils.getString("SP_KEY_ACCESS_TOKEN"))
        assertTrue(!login.get().isFinishing)

        // A stale token and user id are stored to check that opening with createIntent(1) clears
        // them.
        SPStaticUtils.put("SP_KEY_ACCESS_TOKEN", "old")
        SPStaticUtils.put("SP_KEY_USER_ID", "someone")
        open(LoginByWX.createIntent(1))
        // With null as the default, these checks show that the keys are removed, not only emptied.
        assertNull(SPStaticUtils.getString("SP_KEY_ACCESS_TOKEN", null))
        assertNull(SPStaticUtils.getString("SP_KEY_USER_ID", null))
    }
}
