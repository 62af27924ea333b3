/*
 * Watches the process lifecycle so that each time the app comes to the foreground, the current
 * user's group membership is checked. A user whose userId matches the group's adminId goes
 * straight to SyncManager.startSync. Any other user gets a server check: if it reports removal, a
 * toast is shown and the top activity is replaced by LoginByWX, otherwise sync starts.
 */
package com.belnerel.bk

import android.annotation.SuppressLint
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.belnerel.bk.net.ApiResult
import com.belnerel.bk.page.login.LoginByWX
import com.belnerel.bk.sync.SyncManager
import com.belnerel.bk.util.workerThreadChangeSingle
import io.reactivex.functions.Consumer

object BkAppStateObserver : Runnable {
    /**
     * Each call adds another observer, so calling run twice runs the check twice per foreground.
     */
    override fun run() {
        val owner = ProcessLifecycleOwner.get()
        owner.lifecycle.addObserver(object: LifecycleObserver {

            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            fun onEnterForeground() {
                checkGroupState()
            }
            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            fun onEnterBackground() {

            }
        })
    }

    /**
     * The first reads of currUser and currGroup may query the local database on the calling
     * thread.
     */
    @SuppressLint("CheckResult")
    private fun checkGroupState() {
        val curUser = BkApp.currUser
        val currGroup = BkApp.currGroup

        if (curUser.userId == currGroup.adminId) {
            SyncManager.startSync()
            return
        }

        // 管理员已移除当前用户，并提示重新登陆
        BkApp.requireApiService
                .checkUserInGroupState(currGroup.groupId, curUser.userId)
                .workerThreadChangeSingle()
                .subscribe(GroupRemovalHandler, GroupCheckErrorLogger)
    }

    private object GroupCheckErrorLogger : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            LogUtils.e("checkCurrUserGroupMemberState failed->", throwable)
        }
    }

    private object GroupRemovalHandler : Consumer<ApiResult<Int>> {
        override fun accept(r: ApiResult<Int>) {
            // Only a successful result whose data is exactly 0 counts as removal. Non-zero or null
            // data and failed results fall through to sync.
            if (r.isResultOk() && 0 == r.data) {
                ToastUtils.showShort("您已被管理员移除当前群组，请重新登录")

                val atc = ActivityUtils.getTopActivity()
                atc.startActivity(LoginByWX.createIntent(1))
                atc.finish()
            } else {
                // just Sync again
                SyncManager.startSync()
            }
        }
    }
}
