package com.belnerel.bk.analysis

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belnerel.bk.BkApp
import com.belnerel.bk.bean.net.LoginResult
import com.belnerel.bk.bus.SyncResultEvent
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.GenerateDefUserData
import com.belnerel.bk.db.table.Group
import com.belnerel.bk.db.table.Project
import com.belnerel.bk.db.table.Trade
import com.belnerel.bk.db.table.User
import com.belnerel.bk.sync.Devices
import com.belnerel.bk.sync.SyncManager
import com.belnerel.bk.util.UuidGenerator
import com.blankj.utilcode.util.SPStaticUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/**
 * Setup shared by this package's tests: a clean database and session, then the visitor seeded as
 * the app seeds it, or a user signed in on the local server with the group synced in by the app's
 * SyncManager. Room refuses the main thread (the test thread), so database work runs on another
 * thread and the screens' results are awaited on the main looper.
 */
object Session {
    fun <T> bg(block: () -> T): T = Executors.newSingleThreadExecutor().submit(Callable(block)).get()

    fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(10)
        }
    }

    private fun reset() {
        bg { BkDb.instance.clearAllTables() }
        BkApp.currUser = User()
        BkApp.currGroup = Group()
        BkApp.setCurrGroupMember(null)
    }

    fun visitor() {
        reset()
        assertTrue(bg { GenerateDefUserData.generateDefUserData().blockingGet() })
        // loaded here, off the main thread, as the app's start does
        bg { BkApp.currUser.userExtra; BkApp.currUser.userVip; BkApp.currGroup; BkApp.getCurrGroupMember() }
    }

    /** The visitor's trade of the bill type named [bill] in the current book (income when tradeType is 0). */
    fun addTrade(date: String, tradeType: Int, money: Double, bill: String, projectId: String? = null): Trade {
        val extra = BkApp.currUser.userExtra
        val billId = bg { BkDb.instance.billTypeDao().getBookBtList(extra.currGroupId, extra.currBookId, tradeType).blockingGet() }
                .first { it.name == bill }.billId
        val trade = Trade(tradeId = UuidGenerator.generateId(), money = money, tradeType = tradeType, date = date,
                bookId = extra.currBookId, groupId = extra.currGroupId, userId = BkApp.currUserId, type = 0,
                billTypeId = billId, state = 1, projectId = projectId)
        assertTrue(bg { BkDb.instance.tradeDao().addVisitorUserTrade(trade).blockingGet() })
        return trade
    }

    fun addProject(name: String): Project {
        val extra = BkApp.currUser.userExtra
        val project = Project(projectId = UuidGenerator.generateId(), projectName = name, bookSetId = extra.currBookSetId,
                groupId = extra.currGroupId, userId = BkApp.currUserId)
        bg { BkDb.instance.projectDao().insert(project) }
        return project
    }

    fun signIn(): LoginResult {
        reset()
        val login = Devices.login("nick")
        SPStaticUtils.put("SP_KEY_ACCESS_TOKEN", login.token)
        SPStaticUtils.put("SP_KEY_USER_ID", login.userId)
        // the local server keeps a WeChat user with userIsVisitor 0, which the app reads as the visitor
        sync { SyncManager.SyncGroupHelper.syncGroup(Group(login.groupId), User(login.userId, userIsVisitor = 1)) }
        val user = BkApp.currUser
        user.userIsVisitor = 1
        bg { BkDb.instance.userDao().update(user) }
        return login
    }

    fun sync(start: () -> Unit = { SyncManager.startSync() }) {
        var result: Int? = null
        val watch = BkApp.requireEventBus.observeEvents().subscribe { if (it is SyncResultEvent) result = it.result }
        start()
        waitFor("sync") { result != null }
        watch.dispose()
        assertEquals(1, result)
    }

    /** Test code alone makes a user VIP. */
    fun makeVip() {
        val vip = bg { BkDb.instance.userVipDao().getUserVip(BkApp.currUserId)!! }
        vip.vipType = 1
        vip.endTime = "2099-12-31"
        bg { BkDb.instance.userVipDao().update(vip) }
        BkApp.currUser.userVip = vip
    }

    /** The text of the last toast: ToastUtils shows it in a view of its own. */
    fun lastToast(): String? =
            ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /** The row's view as the list lays it out, for the taps a user makes on it. */
    fun row(list: RecyclerView, adapterPosition: Int): View {
        list.scrollToPosition(adapterPosition)
        waitFor("row $adapterPosition") { list.findViewHolderForAdapterPosition(adapterPosition) != null }
        return list.findViewHolderForAdapterPosition(adapterPosition)!!.itemView
    }
}
