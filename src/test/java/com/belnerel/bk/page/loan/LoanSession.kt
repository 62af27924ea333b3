package com.belnerel.bk.page.loan

import android.os.Looper
import com.belnerel.bk.BkApp
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.GenerateDefUserData
import com.belnerel.bk.db.table.Group
import com.belnerel.bk.db.table.User
import com.belnerel.bk.sync.Devices
import com.blankj.utilcode.util.SPStaticUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/**
 * Setup shared by the loan and trader screen tests: a visitor seeded as the app seeds one, or a
 * user signed in on the server replacement whose synced rows are stored locally; and a wait that
 * lets the screens' worker results land on the main thread.
 */
object LoanSession {

    fun <T> bg(block: () -> T): T = Executors.newSingleThreadExecutor().submit(Callable(block)).get()

    private fun reset() {
        bg { BkDb.instance.clearAllTables() }
        BkApp.currUser = User()
        BkApp.currGroup = Group()
        BkApp.setCurrGroupMember(null)
    }

    // the screens read these on the main thread, where Room would refuse to load them
    private fun preload() = bg { BkApp.currUser.userExtra; BkApp.getCurrGroupMember() }

    fun visitor() {
        reset()
        assertTrue(bg { GenerateDefUserData.generateDefUserData().blockingGet() })
        preload()
    }

    fun signedIn() {
        reset()
        val login = Devices.login("nick")
        SPStaticUtils.put("SP_KEY_ACCESS_TOKEN", login.token)
        val data = Devices.serverData(login.userId, login.groupId)
        bg {
            val db = BkDb.instance
            data.userList!!.forEach { db.userDao().insert(it) }
            data.userExtraList!!.forEach { db.userExtraDao().insert(it) }
            data.groupList!!.forEach { db.groupDao().insert(it) }
            data.groupMemberNewList!!.forEach { db.groupMemberNewDao().insert(it) }
            db.accountDao().insert(data.accountList!!)
            db.traderDao().insert(data.traderList!!)
        }
        BkApp.currUser = data.userList!!.first { it.userId == login.userId }
        preload()
    }

    fun await(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(what, done())
    }

    // ToastUtils shows its text in a view of its own
    fun toast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    // lays the list out and clicks the row whose adapter item passes the test
    fun pick(list: RecyclerView, test: (Any?) -> Boolean) {
        val adapter = list.adapter as BaseQuickAdapter<*, *>
        // the row may lie below the first screenful
        (0 until adapter.itemCount).firstOrNull { test(adapter.getItem(it)) }?.let { list.scrollToPosition(it) }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        (0 until list.childCount).map { list.getChildAt(it) }.first { test(adapter.getItem(list.getChildAdapterPosition(it))) }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
