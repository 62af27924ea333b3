/*
 * Shows the current user's groups from the local database and lets them create, join, switch, edit
 * or delete a group. On create it sets up the list. It then makes sure the current group has a
 * member record, asking the API for a default one if none exists, and loads the list only once
 * that succeeds. Event-bus events start group syncs or reload the list. Database and network work
 * runs in Singles that go through workerThreadChangeSingle, and results update mAdapter; every
 * subscription except the group switch is bound to the lifecycle. A group switch saves the new
 * selection on the server first, then updates BkApp's in-memory state, then starts a group sync.
 */
package com.belnerel.bk.page.group

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.belnerel.bk.BkApp
import com.belnerel.bk.adapter.GroupListAdapter
import com.belnerel.bk.bean.db.GroupListItem
import com.belnerel.bk.bean.db.GroupMemberItem
import com.belnerel.bk.bus.DataChangedEvent
import com.belnerel.bk.bus.GroupEvent
import com.belnerel.bk.bus.GroupSwitchedEvent
import com.belnerel.bk.bus.SyncResultEvent
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.table.Group
import com.belnerel.bk.dialog.DeleteWarnDialog
import com.belnerel.bk.net.ApiResult
import com.belnerel.bk.page.BaseActivity
import com.belnerel.bk.sync.SyncManager
import com.belnerel.bk.util.DialogUtil
import com.belnerel.bk.util.OptionalValue
import com.belnerel.bk.util.ToolbarHelper
import com.belnerel.bk.util.workerThreadChangeSingle
import com.belnerel.bk.view.DividerItemDecoration
import com.torrizo.bk.R
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import kotlinx.android.synthetic.main.activity_group_list.*

class GroupListActivity : BaseActivity() {
    // Null until initViews runs; deleteGroup2 dereferences it with !!, so it relies on initViews
    // having run first.
    private var mAdapter: GroupListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_list)
        // initViews must run before loading, because loadData and the delete path write into
        // mAdapter.
        initViews()
        checkAndLoadData()
        subscribeSyncEvents()
    }

    // Only the type and status values listed below are handled; any other value is ignored. Sync
    // results close the progress dialog that GroupEvent type 0 opened, and a successful sync
    // reloads the list.
    private fun subscribeSyncEvents() {
        BkApp.requireEventBus.observeEvents()
            .`as`(bindLifecycle())
            .subscribe { event ->
                when (event) {
                    is GroupEvent -> when (event.type) {
                        0 -> {
                            showDialog("数据同步中，请稍后...")
                            // Type 0 opens a blocking progress dialog before syncing; a later
                            // SyncResultEvent is what dismisses it.
                            SyncManager.SyncGroupHelper.syncGroup(event.group, false)
                        }
                        1 -> loadData()
                    }
                    is SyncResultEvent -> when (event.status) {
                        0 -> {
                            dismissProgressDialog()
                            showToast("数据同步失败，请稍后重试")
                        }
                        1 -> {
                            dismissProgressDialog()
                            showToast("数据同步成功")
                            loadData()
                        }
                    }
                    is DataChangedEvent -> loadData()
                    is GroupSwitchedEvent -> {
                        // A switch triggers a sync by id with no progress dialog, unlike
                        // GroupEvent type 0.
                        SyncManager.SyncGroupHelper.syncGroup(event.group.groupId)
                    }
                }
            }
    }

    // The list loads only when the initializer emits true. False, for example when the API refuses
    // to create a default member, leaves the list as it is. Errors are only logged.
    private fun checkAndLoadData() {
        val single = Single.create(GroupMemberInitializer())
        single.workerThreadChangeSingle()
            .`as`(bindLifecycle())
            .subscribe({
                if (it) {
                    loadData()
                }
            }, CheckAndLoadErrorHandler())
    }

    // Makes sure the current user has a member record in the current group, creating a default one if needed
    private class GroupMemberInitializer : SingleOnSubscribe<Boolean> {
        /**
         * Calls blockingGet, so it must run off the main thread; checkAndLoadData subscribes it
         * through workerThreadChangeSingle. A null or empty member list for currGroupId triggers
         * the API call.
         */
        override fun subscribe(emitter: SingleEmitter<Boolean>) {
            val members = BkDb.instance.groupMemberNewDao().getCurrGroupMembersIgnoreDelete(BkApp.currGroupId)
            if (members == null || members.isEmpty()) {
                val groupMemberResult = BkApp.requireApiService.generateDefGroupMemberNew(BkApp.currGroupId, BkApp.currUserId, BkApp.currUser.nickname ?: "",
                    BkApp.currUser.icon ?: "")
                    .blockingGet()
                // If the result is OK but carries no data, nothing is inserted and true is still
                // emitted.
                if (groupMemberResult.isResultOk()) {
                    groupMemberResult.data?.let {
                        BkDb.instance.groupMemberNewDao().insert(it)
                    }
                    emitter.onSuccess(true)
                } else {
                    ToastUtils.showShort(groupMemberResult.desc)
                    emitter.onSuccess(false)
                }
            } else {
                emitter.onSuccess(true)
            }
        }
    }

    private class CheckAndLoadErrorHandler : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            LogUtils.e("checkAndLoadData failed->", throwable)
        }
    }

    // Deletes the group on the server, and GroupUpdateMapper writes the returned group locally.
    // Only after that does it remove the row from the adapter.
    private fun deleteGroup2(item: GroupListItem) {
        BkApp.requireApiService.deleteGroup(item.group).map(GroupUpdateMapper()).workerThreadChangeSingle()
            .`as`(bindLifecycle())
            .subscribe({
                if (it) {
                    // The row position is found by matching groupId, while remove below matches
                    // the item object itself. If no groupId matches, position stays -1.
                    var position = -1
                    for ((index, listItem) in mAdapter!!.data.withIndex()) {
                        if (listItem.group.groupId == item.group.groupId) {
                            position = index
                            break
                        }
                    }
                    mAdapter?.data?.remove(item)
                    mAdapter?.notifyItemRemoved(position)
                    showToast("删除群组成功")
                }
            }, { e ->
                LogUtils.e("deleteGroup failed->", e)
                showToast("删除群组失败")
            })
    }

    // Maps an API result to true only when isResultOk. In that case it first writes the returned
    // group to the local group table. A failed result yields false, so deleteGroup2 neither
    // removes the row nor shows a toast.
    private class GroupUpdateMapper : Function<ApiResult<Group>,Boolean>{
        override fun apply(t: ApiResult<Group>): Boolean {
            return updateGroup(t)
    }
        private fun updateGroup(result: ApiResult<Group>) : Boolean{
            var flag = false
            if (result.isResultOk()) {
                BkDb.instance.groupDao().update(result.data!!)
                flag = true
            }
            return flag
        }
    }

    private fun initViews() {
        setupToolbar(toolbar)
        ToolbarHelper.setTitle("我的群组")
        // Top padding equal to the status bar height keeps the toolbar content below the status
        // bar.
        toolbar.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        mAdapter = GroupListAdapter()
        asContext()
        group_list.layoutManager = LinearLayoutManager(this)
        val decoration = DividerItemDecoration(1, 0)
        // Rows are separated by 9dp dividers.
        decoration.setDividerHeight(SizeUtils.dp2px(9f))
        group_list.addItemDecoration(decoration)
        group_list.adapter = mAdapter
        // Tapping a row opens the options sheet for that group.
        mAdapter?.setListener(object : GroupListAdapter.ItemClickListener {
            override fun onItemClick(item: GroupListItem) {
                showGroupOptionsDialog(item)
            }
        })
        add_group.setOnClickListener {
            showAddJoinDialog()
        }
    }

    // Reads every group of currUserId and maps each one to a list item with its members. The
    // adapter's data is then replaced as a whole, not patched.
    private fun loadData() {
        BkDb.instance.groupDao().getCurrUserGroups(BkApp.currUserId).map(GroupListItemMapper()).workerThreadChangeSingle()
            .`as`(bindLifecycle())
            .subscribe({
                mAdapter?.setNewData(it)
            }, { e ->
                LogUtils.e("loadData failed->", e)
                showToast("读取数据失败")
            })
    }

    // Runs one member query per group. Each member whose memberId equals the group's adminId is
    // flagged as admin. For example, a group with adminId "u1" and members u1 and u2 marks only
    // u1.
    private class GroupListItemMapper : Function<List<Group>, ArrayList<GroupListItem>> {
        override fun apply(t: List<Group>): ArrayList<GroupListItem> {
            val result = arrayListOf<GroupListItem>()
            val groupMemberDao = BkDb.instance.groupMemberNewDao()
            t.forEach { g ->
                val item = GroupListItem(g)
                val groupMembers = groupMemberDao.getGroupMemberList(g.groupId)
                groupMembers.forEach {
                    if (g.adminId == it.memberId) {
                        it.isGroupAdmin = true
                    }
                }
                // The cast succeeds only if the DAO returns an ArrayList instance; otherwise it
                // throws, and loadData's error branch shows the read-failure toast.
                item.groupMembers = groupMembers as ArrayList<GroupMemberItem>
                result.add(item)
            }
            return result
        }
    }

    private fun showAddJoinDialog() {
        val dialog = DialogUtil.showLayoutByBottom(this, layoutId = R.layout.dialog_group_add_join)
        dialog.findViewById<View>(R.id.add_group).setOnClickListener {
            // Creating a group (intent argument 0) requires VIP. Non-VIP users get the VIP dialog,
            // and the sheet stays open. Joining (argument 1) has no such check.
            if (BkApp.currUser.isUserVip) {
                startActivity(GroupActivity.IntentFactory.createAddIntent(0))
                dialog.dismiss()
            } else {
                DialogUtil.showVipDialog(this, "开通会员才能创建群组哦")
            }
        }
        dialog.findViewById<View>(R.id.join_group).setOnClickListener {
            startActivity(GroupActivity.IntentFactory.createAddIntent(1))
            dialog.dismiss()
        }
        dialog.show()
    }

    private fun showDeleteGroupDialog(group: GroupListItem) {
        val warnDialog = DeleteWarnDialog(this)
        warnDialog.setConfirmAction { deleteGroup2(group) }
        warnDialog.show()
    }

    private fun showGroupOptionsDialog(group: GroupListItem) {
        val dialog = DialogUtil.showLayoutByBottom(this, layoutId = R.layout.dialog_group_edit)
        // The edit and delete entries and their separators are shown only when currUserId
        // equals the group's adminId.
        val isAdmin = BkApp.currUserId == group.group.adminId
        dialog.findViewById<View>(R.id.line_2).visibility = if (isAdmin) View.VISIBLE else View.GONE
        dialog.findViewById<TextView>(R.id.modify_group).visibility = if (isAdmin) View.VISIBLE else View.GONE
        dialog.findViewById<View>(R.id.line_3).visibility = if (isAdmin) View.VISIBLE else View.GONE
        dialog.findViewById<TextView>(R.id.delete_group).visibility = if (isAdmin) View.VISIBLE else View.GONE
        dialog.findViewById<TextView>(R.id.select_group)?.setOnClickListener {
            // Selecting the group already in use just closes the sheet, without a server call.
            if (TextUtils.equals(BkApp.currUser.userExtra.currGroupId, group.group.groupId)) {
                dialog.dismiss()
            } else {
                updateCurrSelGroup(group.group)
                dialog.dismiss()
            }
        }
        dialog.findViewById<TextView>(R.id.manage_group)?.setOnClickListener {
            startActivity(GroupMemberManagerActivity.createIntent(group.group.groupId))
            dialog.dismiss()
        }
        dialog.findViewById<TextView>(R.id.modify_group)?.setOnClickListener {
            if (BkApp.currUser.userIsVisitor()) {
                DialogUtil.showLoginDialog(this)
            } else {
                startActivity(GroupActivity.IntentFactory.createModifyIntent(group.group))
                dialog.dismiss()
            }
        }
        // Deletion passes through guards in order: a visitor is sent to login, the group in use is
        // refused, and a group with more than one locally stored member is refused. Only then is
        // the confirm dialog shown.
        dialog.findViewById<TextView>(R.id.delete_group)?.setOnClickListener {
            if (BkApp.currUser.userIsVisitor()) {
                DialogUtil.showLoginDialog(this)
            } else {
                if (BkApp.currUser.userExtra.currGroupId == group.group.groupId) {
                    showToast("群组正在使用中，不可删除")
                } else {
                    // Reads the local member table synchronously, on the calling thread.
                    val dbMembers = BkDb.instance.groupMemberNewDao().getGroupMemberList(group.group.groupId)
                    if (dbMembers.size > 1) {
                        showToast("请先移除群组成员再删除")
                    } else {
                        showDeleteGroupDialog(group)
                        dialog.dismiss()
                    }
                }
            }
        }
        dialog.show()
    }

    // Switches the current group and is not bound to the lifecycle. When offline it shows a toast
    // and returns without emitting, so the Single never completes and no success or failure toast
    // follows. Any [0] lookup on an empty book set, book or project list throws, which ends in the
    // "switch failed" toast.
    @SuppressLint("AutoDispose", "CheckResult")
    private fun updateCurrSelGroup(group: Group) {
        Single.create<OptionalValue<GroupSwitchedEvent>> { emitter ->
            if (NetworkUtils.isConnected().not()) {
                showToast("请检查网络连接")
                return@create
            }
            // Works on a copy, so BkApp's current user extra stays unchanged until the server
            // accepts the new selection.
            val ossAccessObj = BkApp.currUser.userExtra.copy()
            ossAccessObj.currGroupId = group.groupId
            val currBookSet = BkDb.instance.bookSetDao().queryAllBookSet(group.groupId).blockingGet()[0]
            ossAccessObj.currBookSetId = currBookSet.bookSetId
            // When currType is 1, the first book of the group's first book set becomes current;
            // otherwise the first project does.
            if (ossAccessObj.currType == 1) {
                ossAccessObj.currBookId = BkDb.instance.bookDao().queryAllBookInBookSet(group.groupId, currBookSet.bookSetId).blockingGet()[0].bookId
            } else {
                ossAccessObj.currProjectId = BkDb.instance.projectDao().queryAllProjectInBookSet(group.groupId, currBookSet.bookSetId).blockingGet()[0].projectId
            }

            val updateGroupResult = BkApp.requireApiService.updateUserExtra(ossAccessObj)
                .blockingGet()
            if (updateGroupResult.isResultOk()) {
                if (updateGroupResult.data != null) {
                    // The extra returned by the server is saved to the database, but the in-memory
                    // userExtra is set to the locally built copy.
                    BkDb.instance.userExtraDao().update(updateGroupResult.data!!)
                    BkApp.currUser.userExtra = ossAccessObj
                    BkApp.currGroup = group
                    val currGroupMember = BkDb.instance.groupMemberNewDao().getCurrGroupMember(group.groupId, BkApp.currUserId)
                    BkApp.setCurrGroupMember(currGroupMember)
                    // The wrapper is empty when the server rejects the update or returns no data;
                    // in those cases no success toast or sync follows.
                    emitter.onSuccess(OptionalValue.of(GroupSwitchedEvent(group)))
                } else {
                    emitter.onSuccess(OptionalValue.empty())
                }
            } else {
                showToast(updateGroupResult.desc)
                emitter.onSuccess(OptionalValue.empty())
            }
        }.workerThreadChangeSingle().subscribe({
            if (it.isPresent) {
                showToast("切换群组成功")
                SyncManager.SyncGroupHelper.syncGroup(group.groupId)
            }
        }, { e ->
            LogUtils.e("updateCurrSelGroup failed->", e)
            showToast("切换群组失败")
        })
    }
}
