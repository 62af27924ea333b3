/*
 * Tests transfers between two accounts. TransferActivity creates and edits them,
 * TransferListActivity lists them, and TransferDetailActivity shows, edits and deletes them.
 * Balances are read back through accountDao.getAccountListMoney. Before each test a user signs in
 * on the local server, and a bank account and a wallet are inserted with order 0 and 1, so
 * position 0 in the account dialog is the bank and position 1 is the wallet. The helpers follow
 * the screens in order: pick the out and in accounts, fill the amount and fee, save, then reach
 * the detail through the history. The tests cover the fee types, the validation toasts, editing,
 * deleting, the bookkeeping right and loss of network.
 */
package com.belnerel.bk.page.account

import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.belnerel.bk.BkApp
import com.belnerel.bk.adapter.TransferListAdapter
import com.belnerel.bk.bean.db.TransferItem
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.table.Account
import com.belnerel.bk.db.table.Transfer
import com.belnerel.bk.dialog.AccountSelectDialog
import com.belnerel.bk.page.account.AccountsEnv.signIn
import com.belnerel.bk.page.account.AccountsEnv.view
import com.belnerel.bk.page.main.SelectAccountFragment
import com.belnerel.bk.sync.Devices
import com.belnerel.bk.sync.Devices.bg
import com.belnerel.bk.sync.Devices.confirmDelete
import com.belnerel.bk.sync.Devices.lastToast
import com.belnerel.bk.sync.Devices.waitFor
import com.belnerel.bk.util.DateUtils
import com.belnerel.bk.util.UuidGenerator
import com.bk.datepicker.date.DatePicker
import com.torrizo.bk.R
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

/**
 * A transfer between two accounts through TransferActivity, its history in TransferListActivity,
 * and its detail, edit and delete in TransferDetailActivity, with the balances
 * accountDao.getAccountListMoney gives.
 */
@RunWith(RobolectricTestRunner::class)
class TransferTest {

    /**
     * Starts the local server once for the class and stops it after the last test.
     */
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = Devices.startServer()

        @AfterClass
        @JvmStatic
        fun stopServer() = Devices.stopServer()
    }

    private lateinit var groupId: String
    private lateinit var bank: Account
    private lateinit var wallet: Account

    /**
     * Runs before each test. orderNum 0 and 1 fix the bank before the wallet, both in the account
     * lists and in balances.
     */
    @Before
    fun twoAccounts() {
        groupId = signIn()
        bank = Account(UuidGenerator.generateId(), UuidGenerator.generateId(), "银行卡", userId = BkApp.currUserId, groupId = groupId, orderNum = 0)
        wallet = Account(UuidGenerator.generateId(), UuidGenerator.generateId(), "钱包", userId = BkApp.currUserId, groupId = groupId, orderNum = 1)
        bg { BkDb.instance.accountDao().insert(listOf(bank, wallet)) }
    }

    /** The balances of the bank account and the wallet. */
    private fun balances(): List<Double> =
            bg { BkDb.instance.accountDao().getAccountListMoney(groupId, mutableListOf(bank.accountId, wallet.accountId)).blockingGet() }
                    .map { it.accountMoney }

    /**
     * Every transfer stored for the current group.
     */
    private fun transfers(): List<Transfer> = bg { BkDb.instance.transferDao().getAllTransfer(groupId).blockingGet() }

    /**
     * Opens the account dialog fragment from the given layout, waits for both accounts to be
     * listed, taps the row at position, then waits until the dialog has closed.
     */
    private fun pickAccount(activity: TransferActivity, layoutId: Int, position: Int) {
        activity.view<android.view.View>(layoutId).performClick()
        waitFor("the account dialog") { activity.supportFragmentManager.findFragmentByTag("AccountSelDialog")?.isAdded == true }
        val dialog = activity.supportFragmentManager.findFragmentByTag("AccountSelDialog") as AccountSelectDialog
        val list = dialog.dialog!!.view<RecyclerView>(R.id.account_list)
        waitFor("the accounts") { list.adapter!!.itemCount == 2 }
        Devices.row(list, position).performClick()
        waitFor("the dialog to close") { !dialog.isAdded }
    }

    /**
     * An empty fee string leaves the transfer without a fee.
     */
    private fun fill(activity: TransferActivity, money: String, fee: String) {
        activity.view<EditText>(R.id.money).setText(money)
        activity.view<EditText>(R.id.fee).setText(fee)
    }

    /**
     * Clears the toasts first, so lastToast only reports this save. Returns the activity so the
     * caller can check whether it finished or was refused.
     */
    private fun save(activity: TransferActivity): TransferActivity {
        ShadowToast.reset()
        activity.view<TextView>(R.id.save).performClick()
        waitFor("the save") { activity.isFinishing || lastToast() != null }
        return activity
    }

    /**
     * Picks the bank as the out account and the wallet as the in account, then fills the fields.
     * It does not save, so the caller can change the transfer or check a refusal first.
     */
    private fun addTransfer(money: String, fee: String, intent: Intent = TransferActivity.newAddIntent()): TransferActivity {
        val activity = Robolectric.buildActivity(TransferActivity::class.java, intent).setup().get()
        pickAccount(activity, R.id.account_out_layout, 0)
        pickAccount(activity, R.id.account_in_layout, 1)
        fill(activity, money, fee)
        return activity
    }

    /**
     * Goes from the transfer screen's subtitle to the history, checks that its one row names both
     * accounts, taps the row, and returns the TransferItem that the detail is started with.
     */
    private fun historyItem(): TransferItem {
        // the history opens from the transfer screen's subtitle
        val transfer = Robolectric.buildActivity(TransferActivity::class.java, TransferActivity.newAddIntent()).setup().get()
        transfer.view<TextView>(R.id.sub_title).performClick()
        val history = Robolectric.buildActivity(TransferListActivity::class.java, shadowOf(transfer).nextStartedActivity).setup().get()
        val list = history.view<RecyclerView>(R.id.transfer_list)
        // (the list counts its empty view as a row until the history loads)
        waitFor("the history") { (list.adapter as TransferListAdapter).data.size == 1 }
        val row = Devices.row(list, 0)
        assertEquals("银行卡", row.view<TextView>(R.id.account_out_name).text.toString())
        assertEquals("钱包", row.view<TextView>(R.id.account_in_name).text.toString())
        row.performClick()
        val started = shadowOf(history).nextStartedActivity
        assertEquals(TransferDetailActivity::class.java.name, started.component!!.className)
        return started.getParcelableExtra<TransferItem>("PARAM_TRANSFER_ITEM")!!
    }

    /**
     * Builds the detail directly from the item, without the history in between.
     */
    private fun detail(item: TransferItem): TransferDetailActivity =
            Robolectric.buildActivity(TransferDetailActivity::class.java, Intent().putExtra("PARAM_TRANSFER_ITEM", item)).setup().get()

    @Test
    fun aTransferWithAFeeMovesMoneyBetweenTheTwoAccounts() {
        // started from the accounts page, which shows both balances change
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val page = SelectAccountFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        page.setPageVisible(true)
        val list = page.requireView().view<RecyclerView>(R.id.account_list)
        waitFor("the accounts") { list.adapter!!.itemCount == 3 }
        // The page's add button starts TransferActivity. That intent is then used to build the
        // screen.
        page.requireView().view<TextView>(R.id.add_transfer).performClick()
        val transfer = addTransfer("100", "2.5", shadowOf(host).nextStartedActivity)
        assertEquals("本金外扣款", transfer.view<TextView>(R.id.fee_type).text.toString())
        assertTrue(save(transfer).isFinishing)
        // the fee comes out of the bank account on top of the amount
        assertEquals(listOf(-102.5, 100.0), balances())
        assertEquals(100.0, transfers().single().money, 0.0)
        // Total -102.5 + 100 = -2.50, which the page shows after it reloads.
        waitFor("the page's balances") { page.requireView().view<TextView>(R.id.total_left_money).text.toString() == "-2.50" }
        assertEquals(listOf("-102.50", "100.00"), (0..1).map { Devices.row(list, it).view<TextView>(R.id.money).text.toString() })
    }

    @Test
    fun theHistoryShowsTheTransferAndOpensItsDetail() {
        save(addTransfer("100", "2.5"))
        val item = historyItem()
        // The fee travels inside the parcelled TransferItem.
        assertEquals(2.5, item.transfer.fee!!, 0.0)
        val detail = detail(item)
        assertEquals("100.00", detail.view<TextView>(R.id.money).text.toString())
        assertEquals("手续费（本金外扣款）", detail.view<TextView>(R.id.fee_desc).text.toString())
        assertEquals("2.50", detail.view<TextView>(R.id.fee).text.toString())
    }

    @Test
    fun theDetailEditsTheTransferAndDeletesIt() {
        save(addTransfer("100", "2.5"))
        val detail = detail(historyItem())

        // edit: the detail's edit dialog opens TransferActivity on this transfer
        detail.view<TextView>(R.id.sub_title).performClick()
        // The subtitle opens a dialog, and its modify item starts TransferActivity on this
        // transfer.
        ShadowDialog.getLatestDialog().view<TextView>(R.id.modify_transfer).performClick()
        val editIntent = shadowOf(detail).nextStartedActivity
        val edit = Robolectric.buildActivity(TransferActivity::class.java, editIntent).setup().get()
        waitFor("the transfer") { edit.view<TextView>(R.id.account_out_name).text.toString() == "银行卡" }
        assertEquals("100.00", edit.view<EditText>(R.id.money).text.toString())
        // Amount 60 with fee 1 gives -61 for the bank and 60 for the wallet.
        fill(edit, "60", "1")
        assertTrue(save(edit).isFinishing)
        assertEquals(listOf(-61.0, 60.0), balances())
        waitFor("the detail to reload") { detail.view<TextView>(R.id.money).text.toString() == "60.00" }

        // delete, after typing the code the warning shows
        detail.view<TextView>(R.id.sub_title).performClick()
        ShadowDialog.getLatestDialog().view<TextView>(R.id.delete_transfer).performClick()
        // confirmDelete answers the confirmation. Once the delete is done, both balances return to
        // 0 and no transfer is left.
        confirmDelete()
        waitFor("the delete") { detail.isFinishing }
        assertEquals(listOf(0.0, 0.0), balances())
        assertTrue(transfers().isEmpty())
    }

    // ------------------------------------------------------------------ balance and fee rules

    @Test
    fun aFeeInsideThePrincipalLeavesTheAmountLessTheFeeToArrive() {
        val activity = addTransfer("100", "2.5")
        // Switches the fee type through the popup to the option that takes the fee out of the
        // principal.
        activity.view<android.view.View>(R.id.fee_type_layout).performClick()
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        popup.contentView.view<android.view.View>(R.id.type_in_money_layout).performClick()
        assertEquals("本金内扣除", activity.view<TextView>(R.id.fee_type).text.toString())
        assertTrue(save(activity).isFinishing)
        // The bank loses only 100, and the wallet gets 100 - 2.5 = 97.5.
        assertEquals(listOf(-100.0, 97.5), balances())
        assertEquals(Transfer.FeeType.TypeInMoney.type, transfers().single().feeType)
    }

    @Test
    fun aZeroFeeIsStoredAsNoFeeAndOneAccountCannotPayItself() {
        // A fee of 0 is saved with both fee and feeType null, and the balances move by the amount
        // alone.
        assertTrue(save(addTransfer("50", "0")).isFinishing)
        val transfer = transfers().single()
        assertNull(transfer.fee)
        assertNull(transfer.feeType)
        assertEquals(listOf(-50.0, 50.0), balances())

        val same = Robolectric.buildActivity(TransferActivity::class.java, TransferActivity.newAddIntent()).setup().get()
        // Position 1 for both sides picks the wallet twice, so the save is refused with a toast
        // and no second transfer is stored.
        pickAccount(same, R.id.account_out_layout, 1)
        pickAccount(same, R.id.account_in_layout, 1)
        fill(same, "10", "")
        assertFalse(save(same).isFinishing)
        assertEquals("转出和转入账户不能相同", lastToast())
        assertEquals(1, transfers().size)
    }

    @Test
    fun anEditThatAddsAFeeTakesItFromTheOutAccountOnTopOfTheAmount() {
        // Saved without a fee, then edited through newModifyIntent to add a fee of 3, which the
        // bank pays on top: -103.
        save(addTransfer("100", ""))
        assertEquals(listOf(-100.0, 100.0), balances())
        val edit = Robolectric.buildActivity(TransferActivity::class.java, TransferActivity.newModifyIntent(transfers().single())).setup().get()
        waitFor("the transfer") { edit.view<TextView>(R.id.account_out_name).text.toString() == "银行卡" }
        edit.view<EditText>(R.id.fee).setText("3")
        assertTrue(save(edit).isFinishing)
        assertEquals(listOf(-103.0, 100.0), balances())
        assertEquals(3.0, transfers().single().fee!!, 0.0)
    }

    @Test
    fun aTransferNeedsBothAccountsAnAmountAboveZeroAndADayNotAfterToday() {
        val activity = Robolectric.buildActivity(TransferActivity::class.java, TransferActivity.newAddIntent()).setup().get()
        // Saves, asserts the screen stayed open, and returns the toast that explains why.
        val refused = { save(activity); assertFalse(activity.isFinishing); lastToast() }
        assertEquals("请选择转出账户", refused())
        pickAccount(activity, R.id.account_out_layout, 0)
        assertEquals("请选择转入账户", refused())
        pickAccount(activity, R.id.account_in_layout, 1)
        assertEquals("转账金额不能为空", refused())
        fill(activity, "0", "")
        assertEquals("转账金额必须大于0", refused())

        // Calendar.MONTH is zero-based, so it is raised by one before being passed to the picker's
        // setDate.
        val pickDay = { day: Calendar ->
            ShadowToast.reset()
            activity.view<View>(R.id.date_layout).performClick()
            waitFor("the date picker") { activity.supportFragmentManager.findFragmentByTag("DatePickerDialog")?.isAdded == true }
            val dialog = (activity.supportFragmentManager.findFragmentByTag("DatePickerDialog") as DialogFragment).dialog!!
            dialog.view<DatePicker>(R.id.day_picker).setDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH), false)
            dialog.view<TextView>(R.id.complete_sel).performClick()
            waitFor("the picker to close") { activity.supportFragmentManager.findFragmentByTag("DatePickerDialog")?.isAdded != true }
        }
        // The date shown when the screen opens, used to confirm that a refused day leaves it
        // unchanged.
        val today = activity.view<TextView>(R.id.date).text.toString()
        // Tomorrow is refused with a toast, and the date label keeps its earlier value.
        pickDay(Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) })
        assertEquals("不能大于当前时间哦", lastToast())
        assertEquals(today, activity.view<TextView>(R.id.date).text.toString())
        val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -1) }
        // Yesterday is accepted, and the label shows it in DateUtils.format2's form.
        pickDay(yesterday)
        val day = DateUtils.format2(yesterday.time)
        assertEquals(day, activity.view<TextView>(R.id.date).text.toString())

        fill(activity, "10", "")
        assertTrue(save(activity).isFinishing)
        val transfer = transfers().single()
        assertEquals(day, transfer.date)
        // Every trade linked to the transfer by its id carries the chosen day, not today.
        assertEquals(setOf(day), bg { BkDb.instance.tradeDao().getTradesByTypeId(groupId, transfer.transferId).blockingGet() }.map { it.date }.toSet())
    }

    @Test
    fun theDetailIsEditedOnlyByAMemberWithTheBookkeepingRight() {
        // A transfer of 10 without a fee to open the detail on.
        save(addTransfer("10", ""))
        val detail = detail(historyItem())
        // Taps the subtitle, takes the AlertDialog it shows, closes it, and returns its message.
        val hint = {
            detail.view<TextView>(R.id.sub_title).performClick()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            dialog.dismiss()
            dialog.view<TextView>(android.R.id.message).text.toString()
        }
        // With userIsVisitor set to 0, the detail answers with the visitor hint rather than the
        // edit dialog.
        BkApp.currUser.userIsVisitor = 0
        assertEquals("游客不支持此功能，请先登录哦", hint())
        BkApp.currUser.userIsVisitor = 1
        // A copy of the current member without the bookkeeping right gets the no-right hint
        // instead.
        BkApp.setCurrGroupMember(BkApp.getCurrGroupMember()!!.copy(hasBkAuthority = 0))
        assertEquals("您还没有记账权限，请联系群组管理员授权哦", hint())
    }

    @Test
    fun withoutTheNetworkNoTransferOrAccountIsSavedOrDeleted() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        // The current network is saved so that the finally block can restore it even if an
        // assertion fails.
        val network = manager.activeNetworkInfo
        save(addTransfer("10", ""))
        val detail = detail(historyItem())
        // With no active network the app sees itself as offline.
        shadowOf(manager).setActiveNetworkInfo(null)
        try {
            // Saving a new transfer is refused with the network toast.
            assertFalse(save(addTransfer("20", "")).isFinishing)
            assertEquals("请检查网络连接", lastToast())
            ShadowToast.reset()
            detail.view<TextView>(R.id.sub_title).performClick()
            ShadowDialog.getLatestDialog().view<TextView>(R.id.delete_transfer).performClick()
            // Deleting is refused as well, so the first transfer's -10 and 10 remain.
            confirmDelete()
            waitFor("the toast") { lastToast() != null }
            assertEquals("请检查网络连接", lastToast())
            assertFalse(detail.isFinishing)
            assertEquals(listOf(-10.0, 10.0), balances())

            ShadowToast.reset()
            // Saving a new account in AccountActivity is refused the same way, and that screen
            // stays open.
            val account = Robolectric.buildActivity(AccountActivity::class.java, AccountActivity.createIntent()).setup().get()
            account.view<EditText>(R.id.name).setText("零钱")
            account.view<TextView>(R.id.save).performClick()
            assertEquals("请检查网络连接", lastToast())
            assertFalse(account.isFinishing)
        } finally {
            shadowOf(manager).setActiveNetworkInfo(network)
        }

        // a transfer refused offline with a fee is saved without it once online
        val retry = addTransfer("20", "3")
        shadowOf(manager).setActiveNetworkInfo(null)
        assertFalse(save(retry).isFinishing)
        assertEquals("请检查网络连接", lastToast())
        shadowOf(manager).setActiveNetworkInfo(network)
        fill(retry, "20", "")
        assertTrue(save(retry).isFinishing)
        assertEquals(listOf(-30.0, 30.0), balances())
    }
}
