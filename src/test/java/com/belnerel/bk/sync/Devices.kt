package com.belnerel.bk.sync

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.work.impl.WorkManagerImpl
import bkserver.BkServer
import com.belnerel.bk.BkApp
import com.belnerel.bk.bean.net.BookAddModifyResult
import com.belnerel.bk.bean.net.LoginResult
import com.belnerel.bk.bus.SyncResultEvent
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.GenerateDefUserData
import com.belnerel.bk.db.table.Book
import com.belnerel.bk.db.table.Group
import com.belnerel.bk.db.table.Trade
import com.belnerel.bk.db.table.User
import com.belnerel.bk.util.UuidGenerator
import com.belnerel.bk.view.CodeView
import com.blankj.utilcode.util.SPStaticUtils
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.torrizo.bk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/**
 * The server replacement in this process, its users, and one device at a time: the process-wide
 * database is cleared and a user signed in on it, whose group then comes down by a first sync.
 * WeChat, absent here, answers the device through its SDK's own channel. A delete the app guards
 * with DeleteWarnDialog is confirmed by typing its code back, as a user does. What every package's
 * tests share stands here too: database work off the main thread (Room refuses the test thread),
 * a cleared session or the seeded visitor, the latest toast, waits on the main looper, a list's row.
 */
object Devices {

    lateinit var server: BkServer

    fun startServer(dataFile: File? = null) {
        server = BkServer(dataFile, File("src/main/res"))
        server.start(0, 0)
        // read by BkApp.onCreate, which runs before each test
        System.setProperty("bk.api.url", "http://127.0.0.1:${server.port()}")
        System.setProperty("bk.oss.endpoint", "http://127.0.0.1:${server.ossPort()}")
        System.setProperty("bk.oss.img.endpoint", "http://127.0.0.1:${server.ossPort()}")
    }

    fun stopServer() {
        listOf("bk.api.url", "bk.oss.endpoint", "bk.oss.img.endpoint").forEach { System.clearProperty(it) }
        server.stop()
    }

    fun <T> bg(block: () -> T): T = Executors.newSingleThreadExecutor().submit(Callable(block)).get()

    /** BkDb and BkApp's session outlive a test: empty tables and no user. */
    fun resetSession() {
        bg { BkDb.instance.clearAllTables() }
        BkApp.currUser = User()
        BkApp.currGroup = Group()
        BkApp.setCurrGroupMember(null)
    }

    /** The session's rows read off the main thread, as the app's start does: the screens read them on the main thread. */
    private fun loadSession(): User = bg { BkApp.currUser.also { it.userExtra; it.userVip; BkApp.currGroup; BkApp.getCurrGroupMember() } }

    /** The visitor GenerateDefUserData seeds, its rows loaded. */
    fun seedVisitor(): User {
        resetSession()
        assertTrue(bg { GenerateDefUserData.generateDefUserData().blockingGet() })
        return loadSession()
    }

    /** The text of the last toast: ToastUtils shows it in a view of its own. */
    fun lastToast(): String? =
            ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /** A new WeChat user signs in on the server. */
    fun login(nickname: String? = null): LoginResult {
        val code = UuidGenerator.generateId()
        return BkApp.requireApiService.loginByWx("open-$code", "union-$code", nickname ?: "nick-${code.take(4)}", "", "1", "")
                .blockingGet().data!!
    }

    /** All the server holds for the user and their group, as a first sync downloads it. */
    fun serverData(userId: String, groupId: String): SyncJsonObject.SyncData {
        val body = BkApp.requireApiService.syncData(userId, groupId, 0).execute().body()!!.string()
        return BkApp.requireBkJackson.readValue(body, SyncJsonObject::class.java).syncData!!
    }

    /** A new user signs in on a cleared device, which stores the rows a first sync brings (without running one) and loads them. */
    fun signInStored(): LoginResult {
        resetSession()
        val login = login("nick")
        SPStaticUtils.put("SP_KEY_ACCESS_TOKEN", login.token)
        SPStaticUtils.put("SP_KEY_USER_ID", login.userId)
        val data = serverData(login.userId, login.groupId)
        bg {
            val db = BkDb.instance
            db.runInTransaction {
                data.userList!!.forEach { db.userDao().insert(it) }
                data.userExtraList!!.forEach { db.userExtraDao().insert(it) }
                data.userVipList?.forEach { db.userVipDao().insert(it) }
                data.groupList!!.forEach { db.groupDao().insert(it) }
                data.groupMemberNewList?.forEach { db.groupMemberNewDao().insert(it) }
                data.bookSetList!!.forEach { db.bookSetDao().insert(it) }
                db.bookDao().insert(data.bookList!!)
                data.projectList?.forEach { db.projectDao().insert(it) }
                db.billTypeDao().insert(data.billTypeList!!)
                data.accountList?.let { db.accountDao().insert(it) }
                data.traderList?.let { db.traderDao().insert(it) }
            }
        }
        loadSession()
        return login
    }

    /** A book added on the server to the current book set, as another device adds one (not stored here). */
    fun addBook(name: String): BookAddModifyResult = BkApp.requireApiService.addBook(Book(bookId = UuidGenerator.generateId(), name = name,
            cover = "cover_image_01", bookTypeId = "-1", orderNum = 1, bookSetId = BkApp.currUser.userExtra.currBookSetId,
            userId = BkApp.currUserId, groupId = BkApp.currGroupId)).blockingGet().data!!

    /** A new trade in the current book (income when tradeType is 0), of the bill type named [bill], else its first of that type. */
    fun trade(date: String, tradeType: Int, money: Double, bill: String? = null): Trade {
        val extra = BkApp.currUser.userExtra
        val billId = bg { BkDb.instance.billTypeDao().getBookBtList(extra.currGroupId, extra.currBookId, tradeType).blockingGet() }
                .first { bill == null || it.name == bill }.billId
        return Trade(tradeId = UuidGenerator.generateId(), money = money, tradeType = tradeType, date = date,
                bookId = extra.currBookId, groupId = extra.currGroupId, userId = BkApp.currUserId, billTypeId = billId)
    }

    /** A fresh device on which the user signs in; the user's group comes down by a first sync. */
    fun signIn(user: LoginResult) {
        // a device names the main process after the package; WorkManager runs work only there
        BkApp.requireAppContext.applicationInfo.processName = BkApp.requireAppContext.packageName
        // WorkManager keeps its instance in statics, made on an earlier test's application: drop it for this one's
        listOf("sDelegatedInstance", "sDefaultInstance").forEach {
            WorkManagerImpl::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, null)
        }
        resetSession()
        SPStaticUtils.put("SP_KEY_ACCESS_TOKEN", user.token)
        SPStaticUtils.put("SP_KEY_USER_ID", user.userId)
        BkApp.currUser = User(userId = user.userId, userIsVisitor = 1)
        assertEquals(1, syncResult { SyncManager.sync(Group(groupId = user.groupId), user.userId) })
    }

    /** The status of the first SyncResultEvent after start, or null if none comes within timeoutMs. */
    fun syncResult(timeoutMs: Long = 30000, start: () -> Unit): Int? {
        val results = mutableListOf<Int>()
        val observer = BkApp.requireEventBus.observeEvents().subscribe { if (it is SyncResultEvent) results.add(it.status) }
        start()
        waitFor(timeoutMs) { results.isNotEmpty() }
        observer.dispose()
        return results.firstOrNull()
    }

    /**
     * WeChat's answer as the WeChat SDK hands it to the app's entry activity: its message channel,
     * with the mark WeChat puts on what it sends back.
     */
    fun <A : Activity> fromWeChat(resp: BaseResp, entry: Class<A>): A {
        val bundle = Bundle()
        resp.toBundle(bundle)
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token")
        val args = MMessageActV2.Args()
        args.targetPkgName = "com.torrizo.bk"
        args.targetClassName = entry.name
        args.bundle = bundle
        val app = RuntimeEnvironment.getApplication()
        MMessageActV2.send(app, args)
        return Robolectric.buildActivity(entry, shadowOf(app).nextStartedActivity).setup().get()
    }

    /** Types the code into a DeleteWarnDialog's boxes and confirms. */
    fun typeDeleteCode(dialog: Dialog, code: String) {
        val digits = code.filter { it.isDigit() }
        val boxes = dialog.findViewById<CodeView>(R.id.cv_code)!!
        (0 until boxes.childCount).map { boxes.getChildAt(it) }.filterIsInstance<EditText>()
                .forEachIndexed { i, box -> box.setText(digits[i].toString()) }
        dialog.findViewById<View>(R.id.delete)!!.performClick()
    }

    /** Confirms a DeleteWarnDialog, the latest dialog unless given, with the code it shows. */
    fun confirmDelete(dialog: Dialog = ShadowDialog.getLatestDialog()) =
            typeDeleteCode(dialog, dialog.findViewById<TextView>(R.id.tv_code)!!.text.toString())

    /** Idles the main looper until the condition holds (at most timeoutMs, 30 s unless given). */
    fun waitFor(timeoutMs: Long = 30000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            if (System.currentTimeMillis() > end) return false
            Thread.sleep(10)
        }
    }

    fun waitFor(what: String, done: () -> Boolean): Unit = assertTrue("timed out waiting for $what", waitFor(condition = done))

    /** The view of row [position], scrolled to and laid out, for the taps a user makes on it. */
    fun row(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        waitFor("row $position") {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            list.findViewHolderForAdapterPosition(position) != null
        }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }
}
