/*
 * Drives TakeAccountActivity under Robolectric the way a user records or edits a trade, then
 * checks the outcome in three places: rows in BkDb, TradeChangedEvents on BkApp's event bus and,
 * for a signed-in user, what the in-process server holds. One server runs for the whole class,
 * while each test resets the session and preferences, then subscribes to the bus and disposes the
 * subscription afterwards. Helpers open screens, press keypad keys, tap rows in lists and bottom
 * dialogs, set the date, write the memo through MemoActivity and save. record chains these steps
 * in the order the screen needs. Waits run the main looper in steps until a condition holds, and
 * database reads are wrapped in bg.
 */
package com.belnerel.bk.tradeentry

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.provider.MediaStore
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belnerel.bk.BkApp
import com.belnerel.bk.bean.db.TradeItemData
import com.belnerel.bk.bean.net.TradeData
import com.belnerel.bk.bus.TradeChangedEvent
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.TRADE_TYPE_IN
import com.belnerel.bk.db.TRADE_TYPE_OUT
import com.belnerel.bk.db.table.Book
import com.belnerel.bk.db.table.Trade
import com.belnerel.bk.db.table.UserVip
import com.belnerel.bk.mine.MineTestSupport.toast
import com.belnerel.bk.page.MemoActivity
import com.belnerel.bk.page.TakeAccountActivity
import com.belnerel.bk.page.TradeOneTimeDetailActivity
import com.belnerel.bk.sync.Devices
import com.belnerel.bk.sync.Devices.bg
import com.bk.datepicker.date.DatePicker
import com.blankj.utilcode.util.SPStaticUtils
import com.torrizo.bk.R
import io.reactivex.disposables.Disposable
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Trade entry as a user does it: TakeAccountActivity opened from a book, a bill type tapped, the
 * amount typed on its keypad, a date picked, a memo written in MemoActivity, saved; a visitor
 * into the database only, a signed-in user through the server replacement (in this process) and
 * then the database.
 */
@RunWith(RobolectricTestRunner::class)
class TakeAccountTest {

    /**
     * One server serves every test in the class: it starts before the first test and stops after
     * the last, while per-test state is reset in setUp.
     */
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = Devices.startServer()

        @AfterClass
        @JvmStatic
        fun stopServer() = Devices.stopServer()
    }

    /**
     * TradeChangedEvents seen since setUp, in arrival order; tests read the last one for the saved
     * trade and its type, 0 after an add and 1 after an edit as asserted below.
     */
    private val events = ArrayList<TradeChangedEvent>()

    /**
     * Polls at most 300 rounds. Each round advances the main looper by 20 ms of virtual time so
     * posted UI work runs, checks the condition, then sleeps 10 ms of real time so work off the
     * main thread can progress. That is about 3 s of real sleep before it fails.
     */
    private fun waitFor(what: () -> Boolean) {
        for (i in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (what()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    /**
     * Set in setUp and disposed in tearDown, so events from one test never land in the next test's
     * list.
     */
    private lateinit var observer: Disposable

    @Before
    fun setUp() {
        // The reset comes before subscribing, and it also empties events, so each test's list
        // starts empty.
        clearSession()
        observer = BkApp.requireEventBus.observeEvents().subscribe { if (it is TradeChangedEvent) events.add(it) }
    }

    @After
    fun tearDown() = observer.dispose()

    /** BkDb and BkApp's session outlive a test: every test starts from empty tables and no user. */
    private fun clearSession() {
        Devices.resetSession()
        SPStaticUtils.clear()
        events.clear()
    }

    /**
     * The book selected through the current user's userExtra.currBookId; callers read it right
     * after seeding or signing in, so it is that user's book.
     */
    private fun currentBook(): Book = bg { BkDb.instance.bookDao().queryForBookId(BkApp.currUser.userExtra.currBookId).blockingGet() }

    private fun visitor(): Book {
        Devices.seedVisitor()
        return currentBook()
    }

    /** What the server holds for the current user and group. */
    private fun synced() = Devices.serverData(BkApp.currUserId, BkApp.currGroupId)

    /** Signs in on the server and stores what its sync brings, as sign-in does. */
    private fun signIn(): Book {
        Devices.signInStored()
        return currentBook()
    }

    private fun open(intent: Intent): TakeAccountActivity {
        // setup() takes the activity through create, start and resume before the test touches its
        // views.
        val activity = Robolectric.buildActivity(TakeAccountActivity::class.java, intent).setup().get()
        // Waits for more than one child in the bill type list, so the bill types have loaded
        // before a test taps one.
        waitFor { activity.requireViewById<RecyclerView>(R.id.bill_type_list).childCount > 1 }
        return activity
    }

    private fun click(activity: Activity, id: Int) {
        activity.requireViewById<android.view.View>(id).performClick()
        // Idling after the click runs whatever the click posted, so the next step sees its effect.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Presses the keypad: digits, "." "+" "-", "<" deletes, "=" the done key. */
    private fun type(activity: Activity, keys: String) {
        // Indexed by digit value: for '7', key - '0' is 7 and selects R.id.key_7.
        val digits = intArrayOf(R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_5, R.id.key_6,
                R.id.key_7, R.id.key_8, R.id.key_9)
        for (key in keys) {
            // Any character not listed is treated as a digit, so only digits and the five symbols
            // belong in keys; '=' presses the save button, which acts as the equals key while a
            // formula is pending.
            click(activity, when (key) {
                '.' -> R.id.key_dot
                '+' -> R.id.key_add
                '-' -> R.id.key_subtract
                '<' -> R.id.key_delete
                '=' -> R.id.save
                else -> digits[key - '0']
            })
        }
    }

    private fun text(activity: Activity, id: Int) = activity.requireViewById<TextView>(id).text.toString()

    /** Taps the row of a list whose text view [item] shows [name], once the list has it. */
    private fun pick(list: RecyclerView, item: Int, name: String) {
        // A lambda rather than a list, so each check re-reads the children as the list fills.
        val rows = { (0 until list.childCount).map { list.getChildAt(it) } }
        // (a list shows its empty view until its rows load)
        val named = { row: android.view.View -> row.findViewById<TextView>(item)?.text?.toString() == name }
        // Clicks the first matching row only after waitFor has seen one; if none appears, waitFor
        // fails with its timeout.
        waitFor { rows().any(named) }
        rows().first(named).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun pickBillType(activity: Activity, name: String) =
            pick(activity.requireViewById(R.id.bill_type_list), R.id.bill_type_name, name)

    /** Taps a row of the form and the named item in the bottom dialog it opens. */
    private fun pickInDialog(activity: TakeAccountActivity, row: Int, tag: String, list: Int, item: Int, name: String) {
        click(activity, row)
        // The dialog is found by its fragment tag; the !! expects the fragment to have built its
        // Dialog during the click's idle.
        val dialog = (activity.supportFragmentManager.findFragmentByTag(tag) as androidx.fragment.app.DialogFragment).dialog!!
        pick(dialog.requireViewById(list), item, name)
        // Picking an item must also dismiss the dialog.
        assertTrue(!dialog.isShowing)
    }

    /** Opens the date row's picker, turns it to the day (month 1-12) and confirms. */
    private fun pickDate(activity: TakeAccountActivity, year: Int, month: Int, day: Int) {
        click(activity, R.id.date_layout)
        val dialog = (activity.supportFragmentManager.findFragmentByTag("DatePickerDialog") as androidx.fragment.app.DialogFragment).dialog!!
        // The date is set on the picker view directly, and complete_sel confirms it back into the
        // form.
        dialog.requireViewById<DatePicker>(R.id.day_picker).setDate(year, month, day, false)
        dialog.requireViewById<TextView>(R.id.complete_sel).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps the memo row, writes the memo in MemoActivity, saves it there and returns. */
    private fun writeMemo(activity: TakeAccountActivity, memo: String) {
        click(activity, R.id.memo_layout)
        // The memo row starts MemoActivity for a result; building MemoActivity from that same
        // intent gives it the extras the trade screen sent.
        val started = shadowOf(activity).nextStartedActivityForResult
        val memoActivity = Robolectric.buildActivity(MemoActivity::class.java, started.intent).setup().get()
        memoActivity.requireViewById<EditText>(R.id.memo).setText(memo)
        // sub_title is the save action on the memo screen, which finishes it with a result.
        click(memoActivity, R.id.sub_title)
        assertTrue(memoActivity.isFinishing)
        // Delivers MemoActivity's result code and intent back to the trade screen, matched on the
        // intent it started.
        shadowOf(activity).receiveResult(started.intent, shadowOf(memoActivity).resultCode, shadowOf(memoActivity).resultIntent)
    }

    private fun save(activity: Activity) {
        click(activity, R.id.save)
        // Saving ends by finishing the screen; for a signed-in user this happens only after the
        // server call, which is why it waits.
        waitFor { activity.isFinishing }
    }

    private fun stored(tradeId: String): TradeItemData = bg { BkDb.instance.tradeDao().getTradeDataByTradeId(tradeId).blockingGet() }

    /** Records a trade through the screen and answers it as the database now holds it. */
    private fun record(book: Book, income: Boolean, billType: String, keys: String, memo: String): TradeItemData {
        val activity = open(TakeAccountActivity.createIntent(book))
        // Income is chosen before the bill type, because switching the type clears a chosen bill
        // type.
        if (income) click(activity, R.id.in_type)
        pickBillType(activity, billType)
        type(activity, keys)
        // A fixed date, so assertRecorded can compare it with 2024-03-05.
        pickDate(activity, 2024, 3, 5)
        writeMemo(activity, memo)
        save(activity)
        assertEquals("添加成功", toast())
        // Type 0 marks an add; the event's trade id is then used to read the stored row.
        assertEquals(0, events.last().type)
        return stored(events.last().trade!!.tradeId)
    }

    /**
     * Money is compared with zero tolerance, so the stored double must equal the expected sum
     * exactly.
     */
    private fun assertRecorded(data: TradeItemData, book: Book, tradeType: Int, billType: String, money: Double, memo: String) {
        assertEquals(book.bookId, data.bookId)
        assertEquals(tradeType, data.tradeType)
        assertEquals(billType, data.name)
        assertEquals(money, data.money, 0.0)
        assertEquals("2024-03-05", data.date)
        assertEquals(memo, data.memo)
    }

    // ---------------------------------------------------------------- the jobs through the screen

    @Test
    fun visitorRecordsAnExpenseAndAnIncomeInABook() {
        val book = visitor()
        assertRecorded(record(book, false, "餐饮", "25.5", "午饭"), book, TRADE_TYPE_OUT, "餐饮", 25.5, "午饭")
        assertRecorded(record(book, true, "工资", "8000", "三月"), book, TRADE_TYPE_IN, "工资", 8000.0, "三月")
    }

    @Test
    fun signedInUserRecordsAnExpenseAndAnIncomeInABookThroughTheServer() {
        val book = signIn()
        // The keys "12+3.5=" work out 12 + 3.5 = 15.5 on the keypad before save, so the stored
        // amount is the sum and not what was typed.
        val expense = record(book, false, "交通", "12+3.5=", "打车")
        assertRecorded(expense, book, TRADE_TYPE_OUT, "交通", 15.5, "打车")
        val income = record(book, true, "奖金", "600", "季度")
        assertRecorded(income, book, TRADE_TYPE_IN, "奖金", 600.0, "季度")
        // the server holds both, as the database does
        val onServer = synced().tradeList!!.associateBy { it.tradeId }
        assertEquals(15.5, onServer.getValue(expense.tradeId).money, 0.0)
        assertEquals("季度", onServer.getValue(income.tradeId).memo)
    }

    @Test
    fun signedInUserEditsATradeFromItsDetailAndSavesIt() {
        signIn()
        // The trade is first added on the server, then its returned copy is stored locally, so
        // both sides hold it before the edit.
        val trade = Devices.trade("2024-03-01", TRADE_TYPE_OUT, 20.0, "餐饮").apply { memo = "早饭"; state = 1 }
        bg {
            val added = BkApp.requireApiService.addTrade(TradeData(trade)).blockingGet().data!!
            BkDb.instance.tradeDao().addModifyTrade(added.trade)
        }

        // the trade's detail: 编辑, then 修改 in its dialog opens this screen on the trade
        val detail = Robolectric.buildActivity(TradeOneTimeDetailActivity::class.java,
                TradeOneTimeDetailActivity.createBookIntent(stored(trade.tradeId))).setup().get()
        // The detail screen shows an expense with a minus sign and two decimals.
        assertEquals("餐饮 -20.00", text(detail, R.id.bill_type) + " " + text(detail, R.id.money))
        click(detail, R.id.sub_title)
        ShadowDialog.getLatestDialog().requireViewById<android.view.View>(R.id.modify_trade).performClick()
        var editor: Intent? = null
        // The editor is started after posted work, so the started intent is polled; the lambda
        // stores it for the next step.
        waitFor { editor = shadowOf(detail).nextStartedActivity; editor != null }
        val activity = open(editor!!)
        assertEquals("编辑", text(activity, R.id.main_title))
        // The amount field shows 20 without decimals, which is why two deletes clear it.
        assertEquals("20", text(activity, R.id.money))
        assertEquals("早饭", text(activity, R.id.memo))
        // "<<" removes both digits of 20, then 32 is typed as the new amount.
        type(activity, "<<32")
        pickBillType(activity, "购物")
        pickInDialog(activity, R.id.account_layout, "AccountSelDialog", R.id.account_list, R.id.account_name, "支付宝")
        pickInDialog(activity, R.id.member_layout, "TraderSelDialog", R.id.trader_list, R.id.trader_name, "家人")
        pickInDialog(activity, R.id.project_layout, "ProjectSelDialog", R.id.project_list, R.id.project_name, "默认项目")
        assertEquals("支付宝 家人 默认项目", listOf(R.id.account_name, R.id.member_name, R.id.project_name).joinToString(" ") { text(activity, it) })
        save(activity)

        assertEquals("修改成功", toast())
        assertEquals(1, events.last().type)
        val edited = stored(trade.tradeId)
        assertEquals(32.0, edited.money, 0.0)
        assertEquals("购物", edited.name)
        assertEquals("早饭", edited.memo)
        assertEquals("支付宝", edited.accountName)
        assertEquals("默认项目", edited.projectName)
        // The trader is looked up by the edited trade's id with the delete flag ignored, and its
        // name is compared.
        assertEquals("家人", bg { BkDb.instance.traderDao().getTraderByTraderIdIgnoreDelete(edited.traderId!!).blockingGet() }.name)
        // single() requires exactly one trade on the server, so the edit replaced the trade rather
        // than adding a second one.
        assertEquals(32.0, synced().tradeList!!.single().money, 0.0)
        // the detail, told by the event, shows the edited trade
        waitFor { text(detail, R.id.money) == "-32.00" }
        assertEquals("购物 支付宝 默认项目", listOf(R.id.bill_type, R.id.pay_type, R.id.project).joinToString(" ") { text(detail, it) })
    }

    @Test
    fun memoScreenReturnsTheMemoAndCutsItAt140() {
        // Opens the memo screen directly with a PARAM_MEMO extra, which fills the field with the
        // old memo.
        val memoActivity = Robolectric.buildActivity(MemoActivity::class.java,
                Intent().putExtra("PARAM_MEMO", "旧备注")).setup().get()
        val memo = memoActivity.requireViewById<EditText>(R.id.memo)
        assertEquals("旧备注", memo.text.toString())
        // The counter shows the memo's length over the limit: three characters give 3 / 140.
        assertEquals("3 / 140", text(memoActivity, R.id.left_words))
        // Setting 150 characters keeps only the first 140 and shows the limit toast.
        memo.setText("字".repeat(150))
        assertEquals(140, memo.text.length)
        assertEquals("不能超过140字哦~", toast())
        assertEquals("140 / 140", text(memoActivity, R.id.left_words))
        click(memoActivity, R.id.sub_title)
        assertEquals(Activity.RESULT_OK, shadowOf(memoActivity).resultCode)
        assertEquals("字".repeat(140), shadowOf(memoActivity).resultIntent.getStringExtra("PARAM_MEMO"))
    }

    // ---------------------------------------------------------------- the keypad as the screen uses it

    @Test
    fun keypadTypesAmountsAndWorksOutSums() {
        val activity = open(TakeAccountActivity.createIntent(visitor()))
        // A leading dot gets a zero in front: ".5" shows 0.5.
        type(activity, ".5")
        assertEquals("0.5", text(activity, R.id.money))
        // From 0.5, both dots are ignored because the amount already has one, and the delete
        // removes the 5, leaving "0.".
        type(activity, "..<")
        assertEquals("0.", text(activity, R.id.money))
        // Two deletes empty the field; then each operator moves the typed number into the formula,
        // and the save key reads = while a formula is pending.
        type(activity, "<<12+3.25-")
        assertEquals("12 + 3.25 - ", text(activity, R.id.formula))
        assertEquals("=", text(activity, R.id.save))
        // a second operator replaces the first; delete with nothing typed takes the last one back
        type(activity, "+")
        assertEquals("12 + 3.25 + ", text(activity, R.id.formula))
        // With the field empty, delete takes 3.25 back out of the formula along with its operator.
        type(activity, "<")
        assertEquals("3.25", text(activity, R.id.money))
        assertEquals("12 + ", text(activity, R.id.formula))
        // 12 - 20 is worked out against the remaining 12 in the formula: 12 + 3.25 - 20 = -4.75.
        // The formula then clears and the save key returns to its done label.
        type(activity, "-20=")
        assertEquals("-4.75", text(activity, R.id.money))
        assertEquals("", text(activity, R.id.formula))
        assertEquals("完成", text(activity, R.id.save))
        // the field keeps two decimals and nine integer digits
        type(activity, "<<<<<1234567890.129")
        assertEquals("123456789.12", text(activity, R.id.money))
    }

    // ---------------------------------------------------------------- the save rules

    @Test
    fun savingWithoutAmountOrBillTypeOrWithANonPositiveSumIsRefused() {
        val activity = open(TakeAccountActivity.createIntent(visitor()))
        // An amount without a bill type is refused first.
        type(activity, "5")
        click(activity, R.id.save)
        assertEquals("请选择分类", toast())
        pickBillType(activity, "餐饮")
        // Deleting the only digit leaves no amount, which is refused even with a bill type chosen.
        type(activity, "<")
        click(activity, R.id.save)
        assertEquals("金额不能为空哦", toast())
        // 3 - 3 evaluates to 0, which fails the rule that the amount must be above 0.
        type(activity, "3-3=")
        click(activity, R.id.save)
        assertEquals("金额须大于0哦", toast())
        // switching to income clears the expense bill type
        type(activity, "<8")
        click(activity, R.id.in_type)
        click(activity, R.id.save)
        assertEquals("请选择分类", toast())
        // Idles a further 200 ms so a late finish or save would show up before the checks below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertTrue(!activity.isFinishing)
        assertTrue(events.isEmpty())
        // No trade may exist in the current book after all the refused saves.
        assertEquals(0, bg { BkDb.instance.tradeDao().getTradeCountInBook(BkApp.currGroupId, BkApp.currUser.userExtra.currBookId) })
    }

    @Test
    fun visitorSavesWithoutTheNetworkAndSignedInUserNeedsItAndKeepsTheServersStamp() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        // The original network info is kept so it can be restored for the signed-in save.
        val network = manager.activeNetworkInfo
        val connectivity = shadowOf(manager)
        // With no active network the visitor still saves, since a visitor writes only to the
        // database.
        connectivity.setActiveNetworkInfo(null)
        assertRecorded(record(visitor(), false, "购物", "9", "袜子"), currentBook(), TRADE_TYPE_OUT, "购物", 9.0, "袜子")

        clearSession()
        val book = signIn()
        val activity = open(TakeAccountActivity.createIntent(book))
        pickBillType(activity, "购物")
        type(activity, "9")
        click(activity, R.id.save)
        // A signed-in user is refused without a network, and the screen stays open.
        assertEquals("请检查网络连接", toast())
        assertTrue(!activity.isFinishing)
        connectivity.setActiveNetworkInfo(network)
        save(activity)
        val local = bg { BkDb.instance.tradeDao().getTradeByTradeId(events.single().trade!!.tradeId).blockingGet() }
        // The local row must carry the version the server returned, not one set locally.
        assertEquals(synced().tradeList!!.single().version, local.version)
    }

    /** The latest hint dialog's message (BkUtil's "温馨提示" dialogs). */
    private fun hint(): String {
        // Idles first so the dialog opened by the last tap exists before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowDialog.getLatestDialog().requireViewById<TextView>(android.R.id.message).text.toString()
    }

    @Test
    fun receiptImagesAreForVipsWhoGetTheCamera() {
        // The first child of img_list is the slot that adds an image.
        val addImage = { activity: Activity ->
            activity.requireViewById<RecyclerView>(R.id.img_list).getChildAt(0).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        addImage(open(TakeAccountActivity.createIntent(visitor())))
        assertEquals("游客不支持此功能，请先登录哦", hint())

        clearSession()
        val activity = open(TakeAccountActivity.createIntent(signIn()))
        addImage(activity)
        assertEquals("开通会员才能给账单添加图片哦", hint())
        // A signed-in user without VIP status only gets the hint; no activity is started.
        assertNull(shadowOf(activity).nextStartedActivityForResult)

        // a VIP (set here by the test) gets the camera, whose photo comes back under request 528
        BkApp.currUser.userVip = UserVip(BkApp.currUserId, vipType = 1, endTime = "2999-12-31")
        addImage(activity)
        val capture = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
        assertEquals(528, capture.requestCode)
    }

    @Test
    fun aNewTradeInAProjectIsKeptInTheCurrentBookUnderTheProject() {
        val book = signIn()
        // Takes the first project in the book's book set and opens the screen from the project
        // rather than the book.
        val project = bg { BkDb.instance.projectDao().queryAllProjectInBookSet(book.groupId, book.bookSetId).blockingGet() }.first()
        val activity = open(TakeAccountActivity.createIntent(project))
        assertEquals(project.projectName, text(activity, R.id.project_name))
        pickBillType(activity, "居住")
        type(activity, "100")
        save(activity)
        val trade = bg { BkDb.instance.tradeDao().getTradeByTradeId(events.last().trade!!.tradeId).blockingGet() }
        assertEquals(book.bookId, trade.bookId)
        assertEquals(project.projectId, trade.projectId)
        // No account is picked here, and the trade must be stored without a pay type.
        assertNull(trade.payTypeId)
    }
}
