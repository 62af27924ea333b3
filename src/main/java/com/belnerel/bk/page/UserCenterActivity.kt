/*
 * Shows the current user's avatar and nickname, and offers signed-in users two actions, each
 * confirmed first. Logout is one server call that, on success, finishes every activity and opens
 * the login screen with type 1. Clearing chains three steps: a server call, a clear of the local
 * database, and a sync of the group the server returned. The progress dialog stays open across all
 * three. The SyncResultEvent handler registered in onCreate closes it, and acts only while
 * dataCleaning is set.
 */
package com.belnerel.bk.page

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.belnerel.bk.BkApp
import com.belnerel.bk.bus.SyncResultEvent
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.page.login.LoginByWX
import com.belnerel.bk.sync.SyncManager
import com.belnerel.bk.util.BkUtil
import com.belnerel.bk.util.ToolbarHelper
import com.belnerel.bk.util.workerThreadChangeCompletable
import com.belnerel.bk.util.workerThreadChangeSingle
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.bumptech.glide.Glide
import com.torrizo.bk.R
import io.reactivex.Completable
import kotlinx.android.synthetic.main.activity_user_center.*

/**
 * 个人中心: 头像和昵称, 清空数据, 退出登录
 */
class UserCenterActivity : BaseActivity(), View.OnClickListener {

    // 只有清空数据后的同步结果由本页提示
    private var dataCleaning = false

    private fun initViews() {
        setupToolbar(toolbar)
        ToolbarHelper.setTitle("个人中心")
        data_clean_layout.setOnClickListener(this)
        logout.setOnClickListener(this)
        bindUserInfo()
    }

    // Reads BkApp.currUser on every call, so calling it again after the post-clear sync shows
    // whatever user data that sync brought.
    private fun bindUserInfo() {
        val user = BkApp.currUser
        Glide.with(this)
            .load(user.icon)
            .placeholder(R.drawable.ic_touxiang)
            .error(R.drawable.ic_touxiang)
            .into(user_image)
        // TextUtils.isEmpty is true for null as well as for an empty nickname, so both cases show
        // the fixed default name.
        user_name.text = if (TextUtils.isEmpty(user.nickname)) "呱呱小王子" else user.nickname
    }

    override fun onClick(v: View) {
        // 游客的数据只在本机, 没有可清空或退出的账号
        if (BkApp.currUser.userIsVisitor()) {
            BkUtil.showVisitorDialog(this)
            return
        }
        when (v.id) {
            R.id.data_clean_layout -> showConfirmDialog("清空后您的账本、账单等数据都将被删除，且无法恢复，确定清空吗？") { dataClean() }
            R.id.logout -> showConfirmDialog("确定退出登录吗？") { logout() }
        }
    }

    // The action runs only from the positive button; the negative button has no listener and just
    // dismisses the dialog.
    private fun showConfirmDialog(message: String, action: () -> Unit) {
        val dialog = AlertDialog.Builder(this)
        dialog.setTitle("温馨提示")
        dialog.setMessage(message)
        dialog.setPositiveButton("确定") { _, _ -> action() }
        dialog.setNegativeButton("取消", null)
        dialog.show()
    }

    private fun logout() {
        showDialog()
        BkApp.requireApiService.logout(BkApp.currUserId)
            .workerThreadChangeSingle()
            .`as`(bindLifecycle())
            .subscribe({
                // Both branches close the progress dialog first; on a non-OK result the server's
                // desc is shown and the user stays on this page.
                dismissProgressDialog()
                if (it.isResultOk()) {
                    // 回到登录页, 保存的登录不再进入主页
                    ActivityUtils.finishAllActivities()
                    startActivity(LoginByWX.createIntent(1))
                } else {
                    showToast(it.desc)
                }
            }, {
                dismissProgressDialog()
                showToast("退出登录失败")
                LogUtils.e("logout failed->", it)
            })
    }

    /**
     * 服务端清空后给出新的当前群组; 本地库清空后从该群组重新同步
     */
    private fun dataClean() {
        showDialog()
        BkApp.requireApiService.dataClean(BkApp.currUserId)
            .workerThreadChangeSingle()
            .`as`(bindLifecycle())
            .subscribe({
                val loginResult = it.data
                // Needs both an OK result and a payload. Otherwise the dialog closes here and the
                // chain stops before anything local is touched.
                if (it.isResultOk() && loginResult != null) {
                    SPStaticUtils.put("SP_KEY_ACCESS_TOKEN", loginResult.token)
                    // Set before the sync starts so that the SyncResultEvent it posts is
                    // recognised; the progress dialog is left open for that handler to close.
                    dataCleaning = true
                    clearLocalData(loginResult.groupId)
                } else {
                    dismissProgressDialog()
                    showToast(it.desc)
                }
            }, {
                dismissProgressDialog()
                showToast("清空数据失败")
                LogUtils.e("dataClean failed->", it)
            })
    }

    @SuppressLint("AutoDispose", "CheckResult")
    private fun clearLocalData(groupId: String) {
        // This chain is not bound to the lifecycle, so the clear and the sync after it continue
        // even if this page closes. A failed clear resets the flag and closes the dialog, leaving
        // only a log entry.
        Completable.fromAction { BkDb.instance.clearAllTables() }
            .workerThreadChangeCompletable()
            .subscribe({
                SyncManager.SyncGroupHelper.syncGroup(groupId)
            }, {
                dataCleaning = false
                dismissProgressDialog()
                LogUtils.e("clearAllTables failed->", it)
            })
    }

    private fun subscribeEvents() {
        BkApp.requireEventBus.observeEvents()
            .`as`(bindLifecycle())
            .subscribe {
                // Ignores events of other types, and sync results that arrive while no clear is
                // pending.
                if (it is SyncResultEvent && dataCleaning) {
                    dataCleaning = false
                    dismissProgressDialog()
                    bindUserInfo()
                    // Status 1 counts as success. Any other status shows the retry message, though
                    // the local tables were already cleared by then.
                    showToast(if (it.status == 1) "数据已清空" else "数据同步失败，请稍后重试")
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_center)
        initViews()
        subscribeEvents()
    }
}
