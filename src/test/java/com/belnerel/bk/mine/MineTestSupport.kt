package com.belnerel.bk.mine

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.belnerel.bk.BkApp
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.GenerateDefUserData
import com.belnerel.bk.db.table.Group
import com.belnerel.bk.db.table.User
import com.belnerel.bk.page.PinLockActivity
import com.belnerel.bk.sync.Devices
import com.belnerel.bk.view.pinLockView.PinLockView
import com.blankj.utilcode.util.SPStaticUtils
import com.torrizo.bk.R
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/**
 * Shared setup of the Mine tests: the seeded visitor (Room refuses the test's main thread, so DB
 * work runs on another thread), or a user signed in at the server replacement in this process.
 */
object MineTestSupport {

    fun <T> bg(block: () -> T): T = Executors.newSingleThreadExecutor().submit(Callable(block)).get()

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until check() holds (worker results arrive on it), for up to 30 s. */
    fun waitFor(check: () -> Boolean): Boolean {
        for (i in 0 until 600) {
            idle()
            if (check()) return true
            Thread.sleep(50)
        }
        return false
    }

    /** The latest toast: ToastUtils shows it from the main looper, in a view of its own. */
    fun toast(): String? {
        idle()
        return ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()
    }

    fun <T : View> Activity.view(id: Int): T = findViewById<T>(id)!!

    /** Types the PIN on the lock screen's keypad. */
    fun PinLockActivity.type(pin: String) {
        val keypad = view<PinLockView>(R.id.pin_lock_view)
        for (digit in pin) {
            (0 until keypad.childCount).map { keypad.getChildAt(it) as Button }.first { it.text == digit.toString() }.performClick()
        }
    }

    fun seedVisitor(): User {
        bg { BkDb.instance.clearAllTables() }
        BkApp.currUser = User()
        BkApp.currGroup = Group()
        BkApp.setCurrGroupMember(null)
        bg { GenerateDefUserData.generateDefUserData().blockingGet() }
        // read on a worker, as the app's sync does, so the screens find them loaded
        return bg { BkApp.currUser.also { it.userExtra; it.userVip; BkApp.currGroup } }
    }

    /** Signs a new WeChat user in and makes the rows the server gives back the current user. */
    fun signIn(nickname: String): User {
        val login = Devices.login(nickname)
        // what the login screen keeps
        SPStaticUtils.put("SP_KEY_ACCESS_TOKEN", login.token)
        SPStaticUtils.put("SP_KEY_USER_ID", login.userId)
        val data = Devices.serverData(login.userId, login.groupId)
        BkApp.currUser = data.userList!!.single().also {
            it.userExtra = data.userExtraList!!.single()
            it.userVip = data.userVipList!!.single()
        }
        BkApp.currGroup = data.groupList!!.single()
        BkApp.setCurrGroupMember(null)
        return BkApp.currUser
    }
}
