/*
 * Drives GroupActivity through Robolectric, with the test server started once for the whole class.
 * Each test signs a user in and builds the screen from one of GroupActivity's intents. It then
 * types into the name field, taps sub_title, and reads either the GroupEvent posted on the app's
 * event bus or the toast shown. Intent type 0 creates a group, type 1 joins one, and
 * createModifyIntent renames. createGroup and joinGroup follow each accepted submit with the sync
 * GroupListActivity would run, which brings the group's rows into BkDb before the tests query it.
 */
package com.belnerel.bk.page.group

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.belnerel.bk.BkApp
import com.belnerel.bk.bean.net.LoginResult
import com.belnerel.bk.bean.net.TradeData
import com.belnerel.bk.bus.GroupEvent
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.TRADE_TYPE_OUT
import com.belnerel.bk.db.table.Trade
import com.belnerel.bk.sync.Devices
import com.belnerel.bk.sync.Devices.bg
import com.belnerel.bk.sync.Devices.lastToast
import com.belnerel.bk.sync.Devices.login
import com.belnerel.bk.sync.Devices.signIn
import com.belnerel.bk.sync.Devices.syncResult
import com.belnerel.bk.sync.Devices.waitFor
import com.belnerel.bk.sync.SyncManager
import com.belnerel.bk.util.UuidGenerator
import com.torrizo.bk.R
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * GroupActivity against the server replacement: a group is created, joined by its key and renamed
 * as a user types and taps; the group's rows then come by sync as GroupListActivity starts it.
 */
@RunWith(RobolectricTestRunner::class)
class GroupActivityTest {

    /**
     * The server lives for the whole class; each test makes its own users with login, so no test
     * relies on another's accounts.
     */
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = Devices.startServer()

        @AfterClass
        @JvmStatic
        fun stopServer() = Devices.stopServer()
    }

    /**
     * A getter, not a stored value, so each use reads BkDb.instance as it is at that moment.
     */
    private val db get() = BkDb.instance

    /** Types the text into the screen's one field and taps the toolbar's save/join; answers the GroupEvent posted. */
    private fun submit(intent: Intent, text: String): GroupEvent? {
        // Cleared first so that lastToast reports only a toast raised by this submission, never
        // one left by an earlier call.
        ShadowToast.reset()
        val events = mutableListOf<GroupEvent>()
        // Subscribed before the activity is built, so an event posted during setup or the click is
        // caught; events of other types are ignored.
        val observer = BkApp.requireEventBus.observeEvents().subscribe { if (it is GroupEvent) events.add(it) }
        val activity = Robolectric.buildActivity(GroupActivity::class.java, intent).setup().get()
        activity.findViewById<EditText>(R.id.name)!!.setText(text)
        activity.findViewById<TextView>(R.id.sub_title)!!.performClick()
        // A refused input only toasts and posts nothing, so the wait also ends on a toast; the
        // method then returns null.
        waitFor { events.isNotEmpty() || lastToast() != null }
        // Disposed before returning, so a later submit's events are not added to this list.
        observer.dispose()
        return events.firstOrNull()
    }

    /** A group the signed-in user creates, synced down as GroupListActivity does on its GroupEvent. */
    private fun createGroup(name: String): String {
        // The !! fails the test at this point if creation was refused and no event came.
        val event = submit(GroupActivity.createAddIntent(0), name)!!
        assertEquals("添加成功", lastToast())
        // The screen only posts the event; the sync of that group, as GroupListActivity runs it,
        // is what puts the new group's rows on the device.
        assertEquals(1, syncResult { SyncManager.SyncGroupHelper.syncGroup(event.group, false) })
        return event.group
    }

    private fun joinGroup(key: String) {
        // Type 1 makes the typed text a group key, which is the group's id; the joined group's
        // rows then come down by the sync below.
        val event = submit(GroupActivity.createAddIntent(1), key)!!
        assertEquals("加入成功", lastToast())
        assertEquals(1, syncResult { SyncManager.SyncGroupHelper.syncGroup(event.group, false) })
    }

    @Test
    fun createdGroupComesDownWithTheCreatorAsAdmin() {
        val a = login()
        signIn(a)
        val groupId = createGroup("家庭")

        // The group row carries the typed name and the creator as admin, while BkApp.currGroupId
        // stays on the login's own group.
        val group = bg { db.groupDao().getGroupById(groupId) }!!
        assertEquals("家庭" to a.userId, group.groupName to group.adminId)
        assertEquals(a.groupId, BkApp.currGroupId)
    }

    // B joins A's group by its key and sees the trade A synced
    @Test
    fun memberJoinsByTheKeyAndSeesTheTradeTheAdminRecorded() {
        val a = login()
        val b = login()
        signIn(a)
        val groupId = createGroup("家庭")
        // The first book and the first outgoing bill type the sync brought down for the new group
        // supply the trade's references.
        val bookId = bg { db.bookDao().queryAllBook(groupId).blockingGet() }[0].bookId
        val billId = bg { db.billTypeDao().getBookBtList(groupId, bookId, TRADE_TYPE_OUT).blockingGet() }[0].billId
        // as the trade screen records it: the server, then the local table
        val trade = Trade(tradeId = UuidGenerator.generateId(), money = 66.0, tradeType = TRADE_TYPE_OUT, date = "2021-03-01",
                bookId = bookId, groupId = groupId, userId = a.userId, type = 0, billTypeId = billId)
        // The server's saved copy, not the local Trade object, is written to the device.
        val saved = BkApp.requireApiService.addTrade(TradeData(trade)).blockingGet().data!!
        bg { db.tradeDao().addModifyTrade(saved.trade) }
        assertEquals(1, syncResult { SyncManager.SyncGroupHelper.syncGroup(groupId, false) })

        signIn(b)
        // B's join sync is what brings A's trade and both member rows onto B's device.
        joinGroup(groupId)
        // getTradeByTradeIdIgnoreDelete finds the row whatever its delete state; 0.0 is the
        // tolerance for the double compare.
        assertEquals(66.0, bg { db.tradeDao().getTradeByTradeIdIgnoreDelete(trade.tradeId) }.money, 0.0)
        assertEquals(setOf(a.userId, b.userId), bg { db.groupMemberNewDao().getGroupMemberList(groupId) }.map { it.memberId }.toSet())
    }

    @Test
    fun adminRenamesTheCurrentGroup() {
        val a = login()
        signIn(a)
        // createModifyIntent takes the current group object itself.
        val event = submit(GroupActivity.createModifyIntent(BkApp.currGroup), "我的家")!!

        assertEquals("修改成功", lastToast())
        // A rename posts type 1 for the renamed group's id.
        assertEquals(a.groupId to 1, event.group to event.type)
        assertEquals("我的家", bg { db.groupDao().getGroupById(a.groupId) }!!.groupName)
        // The in-memory current group is renamed too, not only the database row.
        assertEquals("我的家", BkApp.currGroup.groupName)
    }

    @Test
    fun nameAndKeyAreCheckedBeforeTheServerAndItsRefusalsAreShown() {
        val a = login()
        signIn(a)
        // A blank name is refused on the device: no event is posted, only the name toast appears.
        assertNull(submit(GroupActivity.createAddIntent(0), " "))
        assertEquals("请输入群组名称", lastToast())
        // "123" fails the key format check; a freshly generated id passes the format but names no
        // group on the server.
        assertNull(submit(GroupActivity.createAddIntent(1), "123"))
        assertEquals("您输入的秘钥格式不正确", lastToast())
        assertNull(submit(GroupActivity.createAddIntent(1), UuidGenerator.generateId()))
        assertEquals("群组不存在，请检查秘钥", lastToast())
        // the key of a group the user is already in
        assertNull(submit(GroupActivity.createAddIntent(1), a.groupId))
        assertEquals("您已在该群组中", lastToast())
        // After all four refusals the user still belongs only to their own group.
        assertEquals(listOf(a.groupId), bg { db.groupDao().getCurrUserGroups(a.userId).blockingGet() }.map { it.groupId })
    }
}
