/*
 * Shows the members of one group, read from the local database, and lets the user act on them. The
 * group admin can add members, toggle a member's bookkeeping authority, remove members and hand
 * the admin role to someone else; other members can leave the group. onCreate reads the group id
 * from the intent, loads that group row, builds the views and then loads the member list. Each
 * action sends a Single to the server, writes the returned row to the local database, and on
 * success reloads the list with reload=true and posts DataChangedEvent. The group field is shared
 * state: the reload re-reads it, so admin-dependent views follow the latest stored row.
 */
package com.belnerel.bk.page.group

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.LogUtils
import com.belnerel.bk.BkApp
import com.belnerel.bk.adapter.GroupMemberListAdapter
import com.belnerel.bk.bean.db.GroupMemberItem
import com.belnerel.bk.bus.DataChangedEvent
import com.belnerel.bk.bus.GroupSwitchedEvent
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.table.Book
import com.belnerel.bk.db.table.BookSet
import com.belnerel.bk.db.table.Group
import com.belnerel.bk.db.table.GroupMemberNew
import com.belnerel.bk.db.table.UserExtra
import com.belnerel.bk.dialog.DeleteWarnDialog
import com.belnerel.bk.dialog.GroupAdminDialog
import com.belnerel.bk.dialog.ShareGroupDialog
import com.belnerel.bk.net.ApiResult
import com.belnerel.bk.page.BaseActivity
import com.belnerel.bk.page.login.LoginByWX
import com.belnerel.bk.util.BkUtil
import com.belnerel.bk.util.ToolbarHelper
import com.belnerel.bk.util.workerThreadChangeSingle
import com.belnerel.bk.view.LineDividerDecoration
import com.torrizo.bk.R
import io.reactivex.Single
import io.reactivex.SingleOnSubscribe
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import kotlinx.android.synthetic.main.activity_group_member_manager.*

class GroupMemberManagerActivity : BaseActivity() {

    companion object {

        /**
         * Extra key that createIntent writes and loadGroupFromIntent reads back.
         */
        private const val PARAM_GROUP_ID = "PARAM_GROUP_ID"

        /**
         * The intent is built on the application context, so the caller starts it with its own
         * startActivity.
         */
        fun createIntent(groupId: String): Intent{
            val intent = Intent(BkApp.requireAppContext, GroupMemberManagerActivity::class.java)
            intent.putExtra(PARAM_GROUP_ID, groupId)
            return intent
        }
    }

    // Assigned in loadGroupFromIntent and replaced on every loadMembers(reload = true); initViews,
    // loadMembers and every action read it.
    private lateinit var group: Group
    // Created in initViews; a null value makes showSetAdminDialog and checkAddMember return early.
    private var adapter: GroupMemberListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_member_manager)

        // Order matters: initViews reads group.groupName and group.adminId, and loadMembers reads
        // group.groupId, so the group must be loaded first.
        loadGroupFromIntent()
        initViews()
        loadMembers()
    }

    private fun loadGroupFromIntent() {
        // A missing extra becomes an empty string, so one isEmpty check covers both the absent and
        // the empty case.
        val groupId: String = intent.getStringExtra(PARAM_GROUP_ID) ?: ""
        if (TextUtils.isEmpty(groupId)) {
            finish()
            return
        }
        // The group row must exist locally; !! throws NullPointerException if getGroupById returns
        // null.
        group = BkDb.getInstance().groupDao().getGroupById(groupId)!!
    }

    private fun initViews() {
        setupToolbar(toolbar)
        ToolbarHelper.setTitle(group.groupName)
        // Top padding equal to the status bar height keeps the toolbar content below the status
        // bar.
        toolbar.setPadding(0, com.blankj.utilcode.util.BarUtils.getStatusBarHeight(), 0, 0)

        adapter = GroupMemberListAdapter()
        member_list.setLayoutManager(LinearLayoutManager(this))
        val memberListItemDecoration = LineDividerDecoration()
        // No divider is drawn after the last row, and each divider is inset 16dp from the left.
        memberListItemDecoration.skipLastItem()
        memberListItemDecoration.setInsets(com.blankj.utilcode.util.SizeUtils.dp2px(16f), 0,0,0)
        member_list.addItemDecoration(memberListItemDecoration)
        member_list.setAdapter(adapter)

        // Row buttons only forward here; the confirm and server steps live in opMemberAuthority
        // and showRemoveMemberDialog.
        adapter?.setListener(object : GroupMemberListAdapter.MemberActionListener {
            override fun onAuthorityClick(groupId: String, memberId: String, authority: Int) {
                opMemberAuthority(groupId, memberId, authority)
            }

            override fun onDeleteClick(groupId: String, memberId: String, memberName: String) {
                showRemoveMemberDialog(groupId, memberId, memberName)
            }
        })

        val currUserId = BkApp.currUserId
        // Admin status is worked out here for the first layout; loadMembers refreshes the add button
        // and the bottom action text after each load.
        val isAdmin = (currUserId == group.adminId)
        if (isAdmin) {
            add_group_member.visibility = View.VISIBLE
        } else {
            add_group_member.visibility = View.GONE
        }
        // VIP users open the share dialog directly; other users go through checkAddMember, which
        // decides between a VIP hint and the dialog.
        add_group_member.setOnClickListener {
            if (BkApp.currUser.isUserVip) {
                showAddMemberDialog()
            } else {
                checkAddMember()
            }
        }

        if (isAdmin) {
            quit_group.text = "转让管理员"
        } else {
            quit_group.text = "退出群组"
        }
        // Admin status is checked again at click time because transferAdmin and the reload can
        // change group.adminId after the label was set.
        quit_group.setOnClickListener {
            if (BkApp.currUserId == group.adminId) {
                showSetAdminDialog()
            } else {
                showQuitGroupDialog()
            }
        }
    }

    // With reload, the group row is read again inside the Single so a new adminId is picked up.
    // Every item gets the group's adminId, and only the item whose memberId matches it is flagged
    // isGroupAdmin. The success consumer then sets the list and updates the admin-dependent views.
    private fun loadMembers(reload: Boolean = false) {
        val single: Single<List<GroupMemberItem>> = Single.create(SingleOnSubscribe<List<GroupMemberItem>> {
            if (reload) {
                this.group = BkDb.getInstance().groupDao().getGroupById(this.group.groupId)!!
            }
            val groupMemberList = BkDb.getInstance().groupMemberNewDao().getGroupMemberList(group.groupId)
            for (groupMember in groupMemberList) {
                groupMember.groupAdminId = group.adminId
                if (group.adminId == groupMember.memberId) {
                    groupMember.isGroupAdmin = true
                }
            }
            it.onSuccess(groupMemberList)
        })

        single.workerThreadChangeSingle().`as`(bindLifecycle()).subscribe(Consumer<List<GroupMemberItem>> {
            adapter?.setNewData(it)
            val isAdmin = (BkApp.currUserId == group.adminId)
            add_group_member.visibility = if (isAdmin) View.VISIBLE else View.GONE
            quit_group.text = if (isAdmin) "转让管理员" else "退出群组"
            // With one member or none there is no one to hand the admin role to and no reason to
            // leave, so the bottom action is hidden; for example, two members shows it.
            if (it.size <= 1) {
                quit_group_layout.visibility = View.GONE
            } else {
                quit_group_layout.visibility = View.VISIBLE
            }
        }, Consumer<Throwable> {
            LogUtils.e("loadData failed->", it)
            showToast("加载失败")
        })
    }

    private fun showAddMemberDialog() {
        // The dialog receives the group id under the "GROUP_ID" argument.
        val shareGroupDialog = ShareGroupDialog()
        val bundle = Bundle()
        bundle.putString("GROUP_ID", group.groupId)
        shareGroupDialog.arguments = bundle
        shareGroupDialog.show(supportFragmentManager, "AddGroupMemberDialog")
    }

    private fun showQuitGroupDialog() {
        val deleteWarnDialog = DeleteWarnDialog(this)
        // Confirming runs quitOrRemoveMember in mode 0 on the current user's own membership.
        deleteWarnDialog.setMessage("您正在退出群组“${group.groupName}”，退出后，将不能再查看该群组的数据，继续退出，请输入验证码：")
        deleteWarnDialog.setConfirmAction("退出", View.OnClickListener {
            quitOrRemoveMember(group.groupId, BkApp.currUserId, 0)
        })
        deleteWarnDialog.show()
    }

    private fun showRemoveMemberDialog(groupId: String, memberId: String, memberName: String) {
        val deleteWarnDialog = DeleteWarnDialog(this)
        deleteWarnDialog.setMessage("您正在将“${memberName}”移除群组，移除后，将不能再查看该群组的数据，继续移除，请输入验证码：")
        // Mode 1 removes another member, so on success the list reloads instead of the page
        // closing.
        deleteWarnDialog.setConfirmAction("移除", View.OnClickListener {
            quitOrRemoveMember(groupId, memberId, 1)
        })
        deleteWarnDialog.show()
    }

    // The dialog is shown before its candidate list is built, and setMembers is posted to the main
    // handler. That defers it to a later main-thread message, after the show transaction that
    // DialogFragment.show commits asynchronously.
    private fun showSetAdminDialog() {
        val groupAdminDialog = GroupAdminDialog()
        groupAdminDialog.setListener(object : GroupAdminDialog.OnGroupAdminSelectListener {
            override fun onGroupAdminSelect(groupAdminId: String) {
                transferAdmin(groupAdminId)
            }
        })
        groupAdminDialog.show(supportFragmentManager, "SetGroupAdminDialog")

        // This removes the current admin from a copy of the adapter's list, so they are not offered
        // as a candidate.
        val adminMembers = ArrayList(adapter?.data ?: return)
        // the current admin is not offered as a candidate
        var adminCandidate: GroupMemberItem? = null
        // loadMembers flags only the row that matches adminId, so at most one item is found and
        // removed.
        for (member in adminMembers) {
            if (member.isGroupAdmin) {
                adminCandidate = member
                break
            }
        }
        if (adminCandidate != null) {
            adminMembers.remove(adminCandidate)
        }
        BkApp.requireMainHandler.post {
            groupAdminDialog.setMembers(adminMembers)
        }
    }

    // Runs after the server has already dropped the user from the group. If the group left is the
    // current group and other groups remain, the first group becomes current, with its first book
    // set and its first book, and currType is set to 1. The new UserExtra goes to the server, is
    // stored, and GroupSwitchedEvent is posted. Emitting true closes this page; false, when no
    // group remains, closes every activity and opens the WeChat login page.
    private fun quitGroup() {
        val single = Single.create(SingleOnSubscribe<Boolean>{
            val groupsList = BkDb.getInstance().groupDao().getCurrUserGroups(BkApp.currUserId).blockingGet() as List<Group>
            if (BkApp.currGroup.groupId == group.groupId) {
                //退出的是当前群组
                if (groupsList.isNotEmpty()) {
                    //还有其它群组
                    val newCurGroup = groupsList[0]
                    val userExtra = BkApp.currUser.userExtra.copy()
                    userExtra.currGroupId = newCurGroup.groupId

                    // If the new group has no book set, or that book set has no book, [0] throws.
                    // The error then reaches the error consumer, which shows the quit-failed
                    // toast.
                    val firstBookSet = (BkDb.getInstance()
                            .bookSetDao()
                            .queryAllBookSet(newCurGroup.groupId)
                            .blockingGet() as List<BookSet>)[0]
                    userExtra.currBookSetId = firstBookSet.bookSetId

                    val firstBook = (BkDb.getInstance()
                            .bookDao()
                            .queryAllBookInBookSet(newCurGroup.groupId, firstBookSet.bookSetId)
                            .blockingGet() as List<Book>)[0]
                    userExtra.currBookId = firstBook.bookId

                    userExtra.currType = 1

                    val queryResult = BkApp.requireApiService.updateUserExtra(userExtra).blockingGet() as ApiResult<UserExtra>
                    if (queryResult.isResultOk()) {
                        BkDb.getInstance().userExtraDao().update(queryResult.data!!)
                        BkApp.currUser.userExtra = userExtra
                        showToast("退出成功")
                        BkApp.requireEventBus.post(GroupSwitchedEvent(newCurGroup))
                    } else {
                        showToast(queryResult.desc)
                    }
                    // True is emitted even when the server refuses the UserExtra update, so the
                    // page still closes after showing the server's message.
                    it.onSuccess(true)
                } else {
                    it.onSuccess(false)
                }
            } else {
                it.onSuccess(true)
            }
        })
        single.workerThreadChangeSingle().`as`(bindLifecycle()).subscribe(Consumer<Boolean> {
            if (it) {
                finish()
            } else {
                com.blankj.utilcode.util.ActivityUtils.finishAllActivities()
                val intent = LoginByWX.createIntent(1)
                startActivity(intent)
            }
        }, Consumer<Throwable>{
            LogUtils.e("quitGroup failed->", it)
            showToast("退出失败")
        })
    }

    // The authority argument is the member's current value, and it is flipped: 0 becomes 1, and
    // any other value becomes 0. For example, tapping a member whose value is 1 sends 0. A server
    // refusal emits false, and nothing is shown to the user.
    private fun opMemberAuthority(groupId: String, memberId: String, authority: Int) {
        val single: Single<Boolean> = Single.create(SingleOnSubscribe<Boolean> {
            val groupMember = BkDb.getInstance().groupMemberNewDao().getGroupMember(groupId, memberId)!!
            if (authority == 0) {
                groupMember.hasBkAuthority = 1
            } else {
                groupMember.hasBkAuthority = 0
            }

            val queryResult = BkApp.requireApiService.modifyGroupMember(groupMember).blockingGet() as ApiResult<GroupMemberNew>
            if (queryResult.isResultOk()) {
                BkDb.getInstance().groupMemberNewDao().update(queryResult.data!!)
                it.onSuccess(true)
            } else {
                it.onSuccess(false)
            }
        })
        single.workerThreadChangeSingle().`as`(bindLifecycle()).subscribe(Consumer<Boolean> {
            if (it) {
                showToast("授权成功")
                loadMembers(true)
                BkApp.requireEventBus.post(DataChangedEvent())
            }
        }, Consumer<Throwable> {
            LogUtils.e("opMemberAuthority failed->", it)
            showToast("授权失败")
        })
    }

    // Mode 0 means the user leaves the group and mode 1 means the admin removes someone else. The
    // network check runs first so that no dialog flow reaches the server while offline. On success
    // the local member row is overwritten with the server's returned row.
    private fun quitOrRemoveMember(groupId: String, memberId: String, mode: Int) {
        if (!NetworkUtils.isConnected()) {
            showToast("请检查网络连接")
            return
        }
        val single: Single<Boolean> = Single.create(SingleOnSubscribe<Boolean> {
            val groupMember = BkDb.getInstance().groupMemberNewDao().getGroupMember(groupId, memberId)!!
            val queryResult = BkApp.requireApiService.deleteGroupMember(groupMember).blockingGet() as ApiResult<GroupMemberNew>
            if (queryResult.isResultOk()) {
                BkDb.getInstance().groupMemberNewDao().update(queryResult.data!!)
                it.onSuccess(true)
            } else {
                it.onSuccess(false)
            }
        })
        single.workerThreadChangeSingle().`as`(bindLifecycle()).subscribe(Consumer<Boolean> {
            if (it) {
                if (mode == 0) {
                    // quitGroup starts its own Single, and DataChangedEvent below is posted
                    // without waiting for it.
                    quitGroup()
                } else {
                    showToast("移除成功")
                    loadMembers(true)
                }
                BkApp.requireEventBus.post(DataChangedEvent())
            }
        }, Consumer<Throwable> {
            LogUtils.e("quitGroup failed->", it)
            if (mode == 0) {
                showToast("退出失败")
            } else {
                showToast("移除失败")
            }
        })
    }

    private fun transferAdmin(adminId: String) {
        // The request carries a copy with the new admin id; the stored row, and the current group
        // when it is this group, change only when the server returns data.
        val single: Single<Boolean> = BkApp.requireApiService.modifyGroup(group.copy(adminId = adminId)).map(Function<ApiResult<Group>, Boolean> {
            if (it.isResultOk() && it.data != null) {
                BkDb.getInstance().groupDao().update(it.data)
                if (BkApp.currGroup.groupId == it.data?.groupId) BkApp.currGroup = it.data
                true
            } else {
                false
            }
        })

        // On success, loadMembers(true) re-reads the stored group, so for the former admin the add
        // button disappears and the bottom text switches to leaving the group.
        single.workerThreadChangeSingle().`as`(bindLifecycle()).subscribe(Consumer<Boolean> {
            if (it) {
                showToast("转让成功")
                loadMembers(true)
                BkApp.requireEventBus.post(DataChangedEvent())
            }
        }, Consumer<Throwable> {
            LogUtils.e("transferGroupAdmin failed->", it)
            showToast("转让失败")
        })
    }

    // A non-VIP user sees the VIP hint whenever the list has any member. For example, a list
    // holding only the admin already triggers the hint, so only an empty list reaches the dialog.
    private fun checkAddMember() {
        val memberItems = adapter?.data ?: return
        if (memberItems.size > 0) {
            BkUtil.showVipHint(this, "开通会员才可以添加任意群组成员一起记账哦")
        } else {
            showAddMemberDialog()
        }
    }
}
