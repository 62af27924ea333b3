package com.belnerel.bk.mine

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.Button
import com.belnerel.bk.BkApp
import com.belnerel.bk.db.table.User
import com.belnerel.bk.page.PinLockActivity
import com.belnerel.bk.sync.Devices
import com.belnerel.bk.view.pinLockView.PinLockView
import com.blankj.utilcode.util.SPStaticUtils
import com.torrizo.bk.R
import org.robolectric.Shadows.shadowOf

/**
 * Shared setup of the Mine tests: a user signed in at the server replacement in this process (the
 * visitor is Devices.seedVisitor), the latest toast, views, and the PIN typed on the lock screen.
 */
object MineTestSupport {

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The latest toast: ToastUtils shows it from the main looper, in a view of its own. */
    fun toast(): String? {
        idle()
        return Devices.lastToast()
    }

    fun <T : View> Activity.view(id: Int): T = findViewById<T>(id)!!

    /** Types the PIN on the lock screen's keypad. */
    fun PinLockActivity.type(pin: String) {
        val keypad = view<PinLockView>(R.id.pin_lock_view)
        for (digit in pin) {
            (0 until keypad.childCount).map { keypad.getChildAt(it) as Button }.first { it.text == digit.toString() }.performClick()
        }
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
