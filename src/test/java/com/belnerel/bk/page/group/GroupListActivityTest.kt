/*
 * Exercises GroupListActivity with Robolectric against the class-wide test server. The list is the
 * group_list RecyclerView, and the tests poll the data of its GroupListAdapter. Each group's
 * options dialog is reached by tapping the click_view in that group's row. Groups a user owns
 * elsewhere are made directly through the API and brought down by a sync, so the list finds them
 * when it opens. The tests then drive the add/join chooser, switching, renaming and deleting, and
 * they check both the toasts or hints shown and the state left in BkDb and BkApp.
 */
package com.belnerel.bk.page.group

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belnerel.bk.BkApp
import com.belnerel.bk.adapter.GroupListAdapter
import com.belnerel.bk.bean.net.LoginResult
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.table.UserVip
import com.belnerel.bk.page.group.GroupUi.dialog
import com.belnerel.bk.page.group.GroupUi.hint
import com.belnerel.bk.sync.Devices
import com.belnerel.bk.sync.Devices.bg
import com.belnerel.bk.sync.Devices.confirmDelete
import com.belnerel.bk.sync.Devices.lastToast
import com.belnerel.bk.sync.Devices.login
import com.belnerel.bk.sync.Devices.row
import com.belnerel.bk.sync.Devices.signIn
import com.belnerel.bk.sync.Devices.syncResult
import com.belnerel.bk.sync.Devices.waitFor
import com.belnerel.bk.sync.SyncManager
import com.belnerel.bk.util.UuidGenerator
import com.torrizo.bk.R
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * GroupListActivity against the server replacement: the user's groups, the way to create and join
 * one, switching, renaming and deleting through each group's options dialog.
 */
@RunWith(RobolectricTestRunner::class)
class GroupListActivityTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = Devices.startServer()

        @AfterClass
        @JvmStatic
        fun stopServer() = Devices.stopServer()
    }

    /**
     * Getters, so each use reads the app's database and API service as they are at that moment.
     */
    private val db get() = BkDb.instance
    private val api get() = BkApp.requireApiService

    /**
     * setup() runs the activity up to resumed, so the list starts loading as soon as this returns;
     * callers then wait with waitForGroups.
     */
    private fun open(): GroupListActivity = Robolectric.buildActivity(GroupListActivity::class.java).setup().get()

    private fun list(activity: GroupListActivity) = activity.findViewById<RecyclerView>(R.id.group_list)!!

    /**
     * The adapter's backing list, read afresh on each call, which is what the polls inside waitFor
     * watch.
     */
    private fun groups(activity: GroupListActivity) = (list(activity).adapter as GroupListAdapter).data

    /**
     * Fails the test if the adapter never holds exactly count groups within waitFor's wait.
     */
    private fun waitForGroups(activity: GroupListActivity, count: Int) =
            assertTrue(waitFor { groups(activity).size == count })

    /** A group of the signed-in user made on another device, come down by a sync of that group. */
    private fun groupMadeElsewhere(user: LoginResult, name: String): String {
        // A new id with no local row: only the sync of that id puts the group on this device.
        val groupId = UuidGenerator.generateId()
        api.addGroup(groupId, name, user.userId, "", "").blockingGet()
        assertEquals(1, syncResult { SyncManager.SyncGroupHelper.syncGroup(groupId, false) })
        return groupId
    }

    /** Taps the group's row; answers its options dialog. */
    private fun options(activity: GroupListActivity, groupId: String) = run {
        // The row's position in the adapter's data, matched by groupId.
        val position = groups(activity).indexOfFirst { it.group.groupId == groupId }
        row(list(activity), position).findViewById<View>(R.id.click_view)!!.performClick()
        // dialog() returns the dialog the tap opened, and that dialog is the value of run and so
        // of options.
        dialog()
    }

    private fun tap(dialog: android.app.Dialog, id: Int) {
        // Reset before every tap, so a toast checked afterwards belongs to this tap.
        ShadowToast.reset()
        dialog.findViewById<View>(id)!!.performClick()
    }

    // From the list; the created group then comes down by the list's own sync
    @Test
    fun creatingNeedsVipJoiningDoesNotAndTheCreatedGroupJoinsTheList() {
        val a = login()
        signIn(a)
        val activity = open()
        waitForGroups(activity, 1)

        activity.findViewById<View>(R.id.add_group)!!.performClick()
        val addJoin = dialog()
        addJoin.findViewById<View>(R.id.add_group)!!.performClick()
        // Without VIP the create entry only shows a hint and starts nothing, whereas the join
        // entry starts GroupActivity with PARAM_TYPE 1.
        assertEquals("开通会员才能创建群组哦", hint())
        assertNull(shadowOf(activity).nextStartedActivity)
        addJoin.findViewById<View>(R.id.join_group)!!.performClick()
        val join = shadowOf(activity).nextStartedActivity
        assertEquals(GroupActivity::class.java.name to 1, join.component!!.className to join.getIntExtra("PARAM_TYPE", -1))

        // Giving the in-memory user a VIP row is enough for the create entry to start
        // GroupActivity with PARAM_TYPE 0.
        BkApp.currUser.userVip = UserVip(a.userId, vipType = 1, endTime = "2999-12-31")
        activity.findViewById<View>(R.id.add_group)!!.performClick()
        dialog().findViewById<View>(R.id.add_group)!!.performClick()
        val add = shadowOf(activity).nextStartedActivity
        assertEquals(0, add.getIntExtra("PARAM_TYPE", -1))
        // The intent the list started is built into a real GroupActivity, so its save posts the
        // GroupEvent that the still-open list acts on.
        val screen = Robolectric.buildActivity(GroupActivity::class.java, add).setup().get()
        screen.findViewById<EditText>(R.id.name)!!.setText("旅行")
        screen.findViewById<TextView>(R.id.sub_title)!!.performClick()

        // The list syncs the new group on that event; the success toast and a second row together
        // mark the end of that sync.
        assertTrue(waitFor { lastToast() == "数据同步成功" && groups(activity).size == 2 })
        val created = groups(activity).single { it.group.groupName == "旅行" }
        assertEquals(a.userId, created.group.adminId)
        // The created group's single member is its admin, and creating leaves the current group
        // unchanged.
        assertTrue(created.groupMembers!!.single().isGroupAdmin)
        assertEquals(a.groupId, BkApp.currGroupId)
    }

    @Test
    fun switchingMakesTheChosenGroupCurrentThenSyncsIt() {
        val a = login()
        signIn(a)
        val travel = groupMadeElsewhere(a, "旅行")
        val empty = groupMadeElsewhere(a, "空")
        // Removing the second group's book sets from the device is what makes switching to that
        // group fail below.
        bg { db.openHelper.writableDatabase.execSQL("delete from bk_book_set where group_id = ?", arrayOf(empty)) }
        val activity = open()
        waitForGroups(activity, 3)

        // a group without a book set is not switched to, on the device nor in memory
        tap(options(activity, empty), R.id.select_group)
        assertTrue(waitFor { lastToast() == "切换群组失败" })
        assertEquals(a.groupId, BkApp.currGroupId)

        // A switch updates every place the current group is kept: BkApp's id, its group object and
        // member row, the stored user extra, and the current book set, which becomes the group's
        // first.
        tap(options(activity, travel), R.id.select_group)
        assertTrue(waitFor { lastToast() == "数据同步成功" })
        assertEquals(travel, BkApp.currGroupId)
        assertEquals(travel, BkApp.currGroup.groupId)
        assertEquals(travel, BkApp.getCurrGroupMember()!!.groupId)
        assertEquals(travel, bg { db.userExtraDao().getUserExtra(a.userId) }!!.currGroupId)
        val bookSetId = bg { db.bookSetDao().queryAllBookSet(travel).blockingGet() }[0].bookSetId
        assertEquals(bookSetId, BkApp.currUser.userExtra.currBookSetId)

        // picking the current group only closes the dialog
        val again = options(activity, travel)
        tap(again, R.id.select_group)
        assertFalse(again.isShowing)
        // No toast after the reset shows that no switch or sync ran.
        assertNull(lastToast())
    }

    // From the list; only the admin is offered renaming and deleting
    @Test
    fun theAdminRenamesAGroupFromItsOptionsAndAMemberIsNotOfferedIt() {
        val a = login()
        val b = login()
        signIn(a)
        var activity = open()
        waitForGroups(activity, 1)
        val options = options(activity, a.groupId)
        // The admin's own row offers delete, and modify starts GroupActivity with the rename
        // intent.
        assertEquals(View.VISIBLE, options.findViewById<View>(R.id.delete_group)!!.visibility)
        tap(options, R.id.modify_group)
        val modify = shadowOf(activity).nextStartedActivity
        val screen = Robolectric.buildActivity(GroupActivity::class.java, modify).setup().get()
        screen.findViewById<EditText>(R.id.name)!!.setText("我的家")
        screen.findViewById<TextView>(R.id.sub_title)!!.performClick()
        // The rename reaches the list, whose single row then carries the new name.
        assertTrue(waitFor { groups(activity).singleOrNull()?.group?.groupName == "我的家" })

        signIn(b)
        // b joins through the API, and the sync brings a's group and b's membership to b's device,
        // so b now lists two groups.
        api.joinGroup(a.groupId, b.userId, "b", "").blockingGet()
        assertEquals(1, syncResult { SyncManager.SyncGroupHelper.syncGroup(a.groupId, false) })
        activity = open()
        waitForGroups(activity, 2)
        val memberOptions = options(activity, a.groupId)
        // For a non-admin the modify and delete entries are gone together with line_2 and line_3,
        // while the manage entry stays.
        for (id in listOf(R.id.modify_group, R.id.delete_group, R.id.line_2, R.id.line_3)) {
            assertEquals(View.GONE, memberOptions.findViewById<View>(id)!!.visibility)
        }
        assertEquals(View.VISIBLE, memberOptions.findViewById<View>(R.id.manage_group)!!.visibility)
    }

    // The rules before it: not the current group, no other members; visitors are sent to log in
    @Test
    fun onlyAGroupNotInUseAndWithoutOtherMembersIsDeleted() {
        val a = login()
        val b = login()
        signIn(a)
        val travel = groupMadeElsewhere(a, "旅行")
        val family = groupMadeElsewhere(a, "家")
        // travel has only a as member, while family gains b through the API and a sync.
        api.joinGroup(family, b.userId, "b", "").blockingGet()
        assertEquals(1, syncResult { SyncManager.SyncGroupHelper.syncGroup(family, false) })
        val activity = open()
        waitForGroups(activity, 3)

        // Both refusals come as toasts with no confirm dialog: first the current group, then
        // family for still having b.
        tap(options(activity, a.groupId), R.id.delete_group)
        assertEquals("群组正在使用中，不可删除", lastToast())
        tap(options(activity, family), R.id.delete_group)
        assertEquals("请先移除群组成员再删除", lastToast())
        tap(options(activity, travel), R.id.delete_group)
        // confirmDelete accepts the confirmation; travel is then gone from the list and from BkDb.
        confirmDelete()
        assertTrue(waitFor { lastToast() == "删除群组成功" })
        assertEquals(setOf(a.groupId, family), groups(activity).map { it.group.groupId }.toSet())
        assertNull(bg { db.groupDao().getGroupById(travel) })

        // After seedVisitor the same entries answer with a login hint, and no activity is started.
        Devices.seedVisitor()
        val visitor = open()
        waitForGroups(visitor, 1)
        for (id in listOf(R.id.modify_group, R.id.delete_group)) {
            tap(options(visitor, BkApp.currGroupId), id)
            assertEquals("游客不支持此功能，请先登录哦", hint())
        }
        assertNull(shadowOf(visitor).nextStartedActivity)
    }

    // the list waits for the user's member row in the current group: fetched when the device has none
    @Test
    fun aMissingMemberRowIsFetchedFirstAndTheServersRefusalLeavesTheListEmpty() {
        val a = login()
        signIn(a)
        // With every member row gone from the device, the list still fills once it has fetched a's
        // row, which BkDb then holds.
        bg { db.openHelper.writableDatabase.execSQL("delete from bk_group_member_new") }
        waitForGroups(open(), 1)
        assertEquals(a.userId, bg { db.groupMemberNewDao().getCurrGroupMember(a.groupId, a.userId) }!!.memberId)

        bg { db.openHelper.writableDatabase.execSQL("delete from bk_group_member_new") }
        // Pointing the current group at an unknown id makes that fetch fail, so the list shows the
        // server's toast and stays empty.
        BkApp.currUser.userExtra.currGroupId = UuidGenerator.generateId()
        ShadowToast.reset()
        val activity = open()
        assertTrue(waitFor { lastToast() == "群组不存在" })
        assertTrue(groups(activity).isEmpty())
    }
}
