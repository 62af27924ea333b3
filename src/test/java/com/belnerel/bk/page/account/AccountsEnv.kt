package com.belnerel.bk.page.account

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.belnerel.bk.sync.Devices
import com.belnerel.bk.BkApp
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.GenerateDefUserData
import com.belnerel.bk.db.table.Group
import com.belnerel.bk.db.table.GroupMemberNew
import com.belnerel.bk.db.table.User
import com.belnerel.bk.db.table.UserExtra
import com.belnerel.bk.util.UuidGenerator
import com.blankj.utilcode.util.SPStaticUtils
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/**
 * Shared setup of the accounts tests: a user signed in on the local server (Devices.startServer)
 * with a group of its own, or the seeded visitor, DB work off the main thread, and waiting for the
 * screens' results.
 */
object AccountsEnv {

    fun <T> bg(block: () -> T): T = Executors.newSingleThreadExecutor().submit(Callable(block)).get()

    private fun resetSession() {
        bg { BkDb.instance.clearAllTables() }
        BkApp.currUser = User()
        BkApp.currGroup = Group()
        BkApp.setCurrGroupMember(null)
    }

    /** A user signed in through the server, with the bookkeeping right in the group they start with. */
    fun signIn(): String {
        resetSession()
        val login = Devices.login("nick")
        SPStaticUtils.put("SP_KEY_ACCESS_TOKEN", login.token)
        SPStaticUtils.put("SP_KEY_USER_ID", login.userId)
        val user = User(login.userId, "nick", userIsVisitor = 1)
        user.userExtra = UserExtra(login.userId, login.groupId)
        BkApp.currUser = user
        BkApp.setCurrGroupMember(GroupMemberNew(UuidGenerator.generateId(), login.groupId, login.userId, hasBkAuthority = 1))
        return login.groupId
    }

    /** The visitor GenerateDefUserData seeds, with its default accounts. */
    fun visitor(): String {
        resetSession()
        bg { GenerateDefUserData.generateDefUserData().blockingGet() }
        return bg { BkApp.getCurrGroupMember(); BkApp.currGroupId }
    }

    fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(10)
        }
    }

    /** The text of the last toast: ToastUtils shows it in a view of its own. */
    fun lastToast(): String? =
            ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    fun <T : View> Activity.view(id: Int): T = findViewById<T>(id)!!

    fun <T : View> Dialog.view(id: Int): T = findViewById<T>(id)!!

    fun <T : View> View.view(id: Int): T = findViewById<T>(id)!!
}
