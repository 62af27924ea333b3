package com.belnerel.bk.page.account

import android.app.Activity
import android.app.Dialog
import android.view.View
import com.belnerel.bk.BkApp
import com.belnerel.bk.db.table.GroupMemberNew
import com.belnerel.bk.db.table.User
import com.belnerel.bk.db.table.UserExtra
import com.belnerel.bk.sync.Devices
import com.belnerel.bk.util.UuidGenerator
import com.blankj.utilcode.util.SPStaticUtils

/**
 * Shared setup of the accounts tests: a user signed in on the local server (Devices.startServer)
 * with a group of its own, or the seeded visitor, and finding views.
 */
object AccountsEnv {

    /** A user signed in through the server, with the bookkeeping right in the group they start with. */
    fun signIn(): String {
        Devices.resetSession()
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
        Devices.seedVisitor()
        return BkApp.currGroupId
    }

    fun <T : View> Activity.view(id: Int): T = findViewById<T>(id)!!

    fun <T : View> Dialog.view(id: Int): T = findViewById<T>(id)!!

    fun <T : View> View.view(id: Int): T = findViewById<T>(id)!!
}
