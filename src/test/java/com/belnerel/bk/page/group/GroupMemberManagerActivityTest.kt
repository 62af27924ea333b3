/*
 * Drives GroupMemberManagerActivity with Robolectric against the class-wide test server. Each test
 * builds a group whose other members joined through the API, then signs in the device's user. It
 * opens the screen with createIntent and waits until member_list holds the expected number of
 * GroupMemberListAdapter rows. The row helpers find a member's row by memberId to read or tap its
 * views, and right reads hasBkAuthority back from BkDb to check what a tap stored. The quit tests
 * first put a member on the device and make the admin's group that member's current group.
 */
package com.belnerel.bk.page.group

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.belnerel.bk.BkApp
import com.belnerel.bk.adapter.GroupMemberListAdapter
import com.belnerel.bk.bean.net.LoginResult
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.table.UserVip
import com.belnerel.bk.page.group.GroupUi.dialog
import com.belnerel.bk.page.group.GroupUi.hint
import com.belnerel.bk.page.login.LoginByWX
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
import com.torrizo.bk.R
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * GroupMemberManagerActivity against the server replacement: the admin grants and revokes a
 * member's bookkeeping right, removes a member, hands the group over and invites; a member quits.
 */
@RunWith(RobolectricTestRunner::class)
class GroupMemberManagerActivityTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = Devices.startServer()

        @AfterClass
        @JvmStatic
        fun stopServer() = Devices.stopServer()
    }

    private val db get() = BkDb.instance
    private val api get() = BkApp.requireApiService

    /** a's device, where b (and c) joined a's group on their own devices. */
    private fun adminWithMembers(vararg members: LoginResult): LoginResult {
        val a = login()
        // Members join on the server before a signs in; each nickname is m- followed by the first
        // four characters of the member's id.
        members.forEach { api.joinGroup(a.groupId, it.userId, "m-${it.userId.take(4)}", "").blockingGet() }
        signIn(a)
        return a
    }

    /** The screen as GroupListActivity's manage entry opens it, once its members are listed. */
    private fun open(groupId: String, count: Int): GroupMemberManagerActivity {
        val activity = Robolectric.buildActivity(GroupMemberManagerActivity::class.java,
                GroupMemberManagerActivity.createIntent(groupId)).setup().get()
        // Asserting inside open means a test goes on only once the list shows count members.
        assertTrue(waitFor { members(activity).size == count })
        return activity
    }

    private fun list(activity: GroupMemberManagerActivity) = activity.findViewById<RecyclerView>(R.id.member_list)!!

    private fun members(activity: GroupMemberManagerActivity) = (list(activity).adapter as GroupMemberListAdapter).data

    /**
     * The row is located by the member's position in the adapter's data.
     */
    private fun memberRow(activity: GroupMemberManagerActivity, memberId: String) =
            row(list(activity), members(activity).indexOfFirst { it.memberId == memberId })

    private fun status(activity: GroupMemberManagerActivity, memberId: String) =
            memberRow(activity, memberId).findViewById<TextView>(R.id.member_status)!!.text.toString()

    private fun tapInRow(activity: GroupMemberManagerActivity, memberId: String, id: Int) {
        // Reset so the toast awaited after the tap comes from this tap.
        ShadowToast.reset()
        memberRow(activity, memberId).findViewById<View>(id)!!.performClick()
    }

    /**
     * The right as stored on the device; the tests expect 1 with it and 0 without.
     */
    private fun right(groupId: String, memberId: String) =
            bg { db.groupMemberNewDao().getGroupMember(groupId, memberId) }!!.hasBkAuthority

    // As GroupListActivity's manage entry starts it: rights, then removal
    @Test
    fun adminRevokesAndGrantsAMembersRightThenRemovesTheMember() {
        val b = login()
        val a = adminWithMembers(b)
        val activity = open(a.groupId, 2)
        // Right after joining, b holds the right, and the admin's bottom button reads as handing
        // over rather than quitting.
        assertEquals("管理员" to "已获得记账权", status(activity, a.userId) to status(activity, b.userId))
        assertEquals("转让管理员", activity.findViewById<TextView>(R.id.quit_group)!!.text.toString())

        // The same view toggles the right: the first tap revokes it and the label then offers to
        // grant, the second tap restores 1, and both taps show the same success toast.
        tapInRow(activity, b.userId, R.id.tv_op_authority)
        assertTrue(waitFor { lastToast() == "授权成功" && status(activity, b.userId) == "未获得记账权" })
        assertEquals(0, right(a.groupId, b.userId))
        assertEquals("授予记账权", memberRow(activity, b.userId).findViewById<TextView>(R.id.tv_op_authority)!!.text.toString())
        tapInRow(activity, b.userId, R.id.tv_op_authority)
        assertTrue(waitFor { lastToast() == "授权成功" && status(activity, b.userId) == "已获得记账权" })
        assertEquals(1, right(a.groupId, b.userId))

        tapInRow(activity, b.userId, R.id.tv_delete)
        confirmDelete()
        // After removal only a is listed, the bottom layout is hidden, and the server's membership
        // check answers 0 for b.
        assertTrue(waitFor { lastToast() == "移除成功" && members(activity).size == 1 })
        assertEquals(View.GONE, activity.findViewById<View>(R.id.quit_group_layout)!!.visibility)
        assertEquals(0, api.checkUserInGroupState(a.groupId, b.userId).blockingGet().data)
    }

    // Only a member with the bookkeeping right can take the group over
    @Test
    fun adminHandsTheGroupToAMemberWithTheRight() {
        val b = login()
        val c = login()
        val a = adminWithMembers(b, c)
        val cRow = bg { db.groupMemberNewDao().getCurrGroupMember(a.groupId, c.userId) }!!
        // c's right is revoked on the server and brought down by a full sync, so a's device sees b
        // with the right and c without it.
        api.modifyGroupMember(cRow.copy(hasBkAuthority = 0)).blockingGet()
        assertEquals(1, syncResult { SyncManager.startSync() })
        val activity = open(a.groupId, 3)

        activity.findViewById<View>(R.id.quit_group)!!.performClick()
        // Runs the dialog fragment's pending show now, so findFragmentByTag finds it and its
        // dialog exists.
        activity.supportFragmentManager.executePendingTransactions()
        val dialog = (activity.supportFragmentManager.findFragmentByTag("SetGroupAdminDialog") as DialogFragment).dialog!!
        val candidates = dialog.findViewById<RecyclerView>(R.id.member_list)!!
        // Both non-admin members are offered; c is not left out of the list but is refused when
        // picked.
        assertTrue(waitFor { candidates.adapter!!.itemCount == 2 })
        @Suppress("UNCHECKED_CAST")
        val offered = (candidates.adapter as com.chad.library.adapter.base.BaseQuickAdapter<com.belnerel.bk.bean.db.GroupMemberItem, *>).data
        assertEquals(setOf(b.userId, c.userId), offered.map { it.memberId }.toSet())
        ShadowToast.reset()
        // Picking c only toasts, while picking b selects b, and save then hands the group over.
        row(candidates, offered.indexOfFirst { it.memberId == c.userId }).performClick()
        assertEquals("请先授予记账权限", lastToast())
        row(candidates, offered.indexOfFirst { it.memberId == b.userId }).performClick()
        dialog.findViewById<View>(R.id.save)!!.performClick()

        // The screen reloads with three members and b as admin, and both the group row in BkDb and
        // the in-memory group name b.
        assertTrue(waitFor { lastToast() == "转让成功" && members(activity).size == 3 && status(activity, b.userId) == "管理员" })
        assertEquals(b.userId, bg { db.groupDao().getGroupById(a.groupId) }!!.adminId)
        assertEquals(b.userId, BkApp.currGroup.adminId)
        // the former admin now has a member's controls
        assertEquals("退出群组", activity.findViewById<TextView>(R.id.quit_group)!!.text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.add_group_member)!!.visibility)
    }

    // Inviting shows the group's key to share; a non-VIP admin is asked to become VIP
    @Test
    fun inviteSharesTheKeyForVipsOnly() {
        val b = login()
        val a = adminWithMembers(b)
        val activity = open(a.groupId, 2)
        val add = activity.findViewById<View>(R.id.add_group_member)!!
        assertEquals(View.VISIBLE, add.visibility)
        add.performClick()
        // A non-VIP admin gets a hint instead of the dialog.
        assertEquals("开通会员才可以添加任意群组成员一起记账哦", hint())

        BkApp.currUser.userVip = UserVip(a.userId, vipType = 1, endTime = "2999-12-31")
        add.performClick()
        activity.supportFragmentManager.executePendingTransactions()
        val share = (activity.supportFragmentManager.findFragmentByTag("AddGroupMemberDialog") as DialogFragment).dialog!!
        // The key shown for sharing is the group's id itself.
        assertEquals(a.groupId, share.findViewById<TextView>(R.id.group_key)!!.text.toString())
        ShadowToast.reset()
        share.findViewById<View>(R.id.share_weixin)!!.performClick()
        // The share tap ends in the not-installed toast rather than a share.
        assertEquals("您还未安装微信客户端", lastToast())
    }

    /** b's device, where b made a's group current. */
    private fun memberOfCurrentGroup(a: LoginResult, b: LoginResult) {
        signIn(b)
        // b's current group is changed on the server's copy of b's extra and then synced down.
        api.updateUserExtra(BkApp.currUser.userExtra.copy(currGroupId = a.groupId)).blockingGet()
        // Two syncs are run, each expected to answer 1, before b's current group reads as a's.
        assertEquals(1, syncResult { SyncManager.startSync() })
        assertEquals(1, syncResult { SyncManager.startSync() })
        assertEquals(a.groupId, BkApp.currGroupId)
    }

    private fun quit(activity: GroupMemberManagerActivity) {
        val quit = activity.findViewById<TextView>(R.id.quit_group)!!
        // The label check confirms this is the member's version of the button before it is tapped.
        assertEquals("退出群组", quit.text.toString())
        quit.performClick()
        confirmDelete()
    }

    // A member quits the current group and is moved to another of theirs
    @Test
    fun memberQuitsTheCurrentGroupAndMovesToTheirOther() {
        val b = login()
        val a = adminWithMembers(b)
        memberOfCurrentGroup(a, b)
        val activity = open(a.groupId, 2)
        // A member is not offered the add button.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.add_group_member)!!.visibility)
        ShadowToast.reset()
        quit(activity)

        // On success the screen finishes, b is moved back to b's own group both in memory and in
        // the stored extra, and the server drops b from a's group.
        assertTrue(waitFor { lastToast() == "退出成功" && activity.isFinishing })
        assertEquals(b.groupId, BkApp.currGroupId)
        assertEquals(b.groupId, bg { db.userExtraDao().getUserExtra(b.userId) }!!.currGroupId)
        assertEquals(0, api.checkUserInGroupState(a.groupId, b.userId).blockingGet().data)
    }

    // Quitting the last group leaves nothing to switch to: the login screen
    @Test
    fun quittingTheLastGroupGoesToLogin() {
        val b = login()
        val a = adminWithMembers(b)
        memberOfCurrentGroup(a, b)
        val own = bg { db.groupDao().getGroupById(b.groupId) }!!
        // deleted as GroupListActivity deletes it
        bg { db.groupDao().update(api.deleteGroup(own).blockingGet().data!!) }
        val activity = open(a.groupId, 2)
        quit(activity)

        // peek leaves the started intent in place, so nextStartedActivity below can still read it.
        val login = waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        assertTrue(login)
        assertEquals(LoginByWX::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
