package com.belnerel.bk.sync

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.belnerel.bk.BkApp
import com.belnerel.bk.BkAppStateObserver
import com.belnerel.bk.bean.net.LoginResult
import com.belnerel.bk.page.BaseActivity
import com.belnerel.bk.page.login.LoginByWX
import com.belnerel.bk.sync.Devices.lastToast
import com.belnerel.bk.sync.Devices.login
import com.belnerel.bk.sync.Devices.signIn
import com.belnerel.bk.sync.Devices.syncResult
import com.belnerel.bk.sync.Devices.waitFor
import com.blankj.utilcode.util.Utils
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * BkAppStateObserver, registered as MainActivity registers it, checks the user's group each
 * time the process comes to the foreground, then syncs; a member the admin removed is sent to log in.
 */
@RunWith(RobolectricTestRunner::class)
class ForegroundCheckTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = Devices.startServer()

        @AfterClass
        @JvmStatic
        fun stopServer() = Devices.stopServer()
    }

    private val api get() = BkApp.requireApiService

    /**
     * The app's screen goes to the background and comes back. ProcessLifecycleOwner is one object for
     * all tests in this JVM and counts the screens of earlier tests too, so its state is moved here;
     * it also holds the observers that earlier tests' MainActivity registered, so one registration is left.
     */
    private fun backToForeground(): BaseActivity {
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        @Suppress("UNCHECKED_CAST")
        val observers = LifecycleRegistry::class.java.getDeclaredField("mObserverMap").apply { isAccessible = true }
                .get(process) as Iterable<Map.Entry<LifecycleObserver, Any>>
        observers.map { it.key }.forEach { process.removeObserver(it) }
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        BkAppStateObserver.run()
        // utilcodex's own manifest provider starts Utils with the application; Robolectric starts no providers
        Utils.init(RuntimeEnvironment.getApplication())
        val screen = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        process.handleLifecycleEvent(Lifecycle.Event.ON_START)
        return screen
    }

    private fun memberOf(a: LoginResult): LoginResult {
        val b = login()
        api.joinGroup(a.groupId, b.userId, "b", "").blockingGet()
        signIn(b)
        api.updateUserExtra(BkApp.currUser.userExtra.copy(currGroupId = a.groupId)).blockingGet()
        assertEquals(1, syncResult { SyncManager.startSync() })
        assertEquals(1, syncResult { SyncManager.startSync() })
        assertEquals(a.groupId, BkApp.currGroupId)
        return b
    }

    @Test
    fun theAdminAndAMemberStillInTheGroupSyncOnComingBack() {
        val a = login()
        memberOf(a)
        assertEquals(1, syncResult { backToForeground() })

        signIn(a)
        assertEquals(1, syncResult { backToForeground() })
    }

    @Test
    fun aMemberTheAdminRemovedIsToldAndSentToLogIn() {
        val a = login()
        memberOf(a)
        api.deleteGroupMember(BkApp.getCurrGroupMember()!!).blockingGet()
        ShadowToast.reset()

        val screen = backToForeground()
        assertTrue(waitFor { screen.isFinishing })
        assertEquals("您已被管理员移除当前群组，请重新登录", lastToast())
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(LoginByWX::class.java.name to 1, next.component!!.className to next.getIntExtra(LoginByWX.PARAM_TYPE, -1))
    }
}
