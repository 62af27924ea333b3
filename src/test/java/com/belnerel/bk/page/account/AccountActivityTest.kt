/*
 * Drives AccountActivity and AccountSelectDialog against the in-process server and reads results
 * straight from BkDb's accountDao. A test first signs in or enters as a visitor, which sets
 * groupId. open() and save() then wrap each screen: open() waits for an edited account to load,
 * and save() waits for the screen to finish or show a toast. A visitor's group already holds the
 * five default accounts, while a signed-in group starts empty until BkService's check action adds
 * them.
 */
package com.belnerel.bk.page.account

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.belnerel.bk.BkApp
import com.belnerel.bk.BkService
import com.belnerel.bk.bus.AccountEvent
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.table.Account
import com.belnerel.bk.dialog.AccountSelectDialog
import com.belnerel.bk.page.account.AccountsEnv.signIn
import com.belnerel.bk.page.account.AccountsEnv.view
import com.belnerel.bk.page.account.AccountsEnv.visitor
import com.belnerel.bk.sync.Devices
import com.belnerel.bk.sync.Devices.bg
import com.belnerel.bk.sync.Devices.confirmDelete
import com.belnerel.bk.sync.Devices.lastToast
import com.belnerel.bk.sync.Devices.waitFor
import com.bk.datepicker.date.DayPicker
import com.torrizo.bk.R
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Adding, renaming and deleting accounts through AccountActivity, and choosing one in
 * AccountSelectDialog.
 */
@RunWith(RobolectricTestRunner::class)
class AccountActivityTest {

    /**
     * The server runs for the whole class and serves the signed-in tests.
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
     * Each test sets this through its sign-in step before accounts() is called, since the query
     * reads this group.
     */
    private lateinit var groupId: String

    /**
     * Queries the DAO on every call, so later asserts see the saves made since.
     */
    private fun accounts(): List<Account> = bg { BkDb.instance.accountDao().getAllAccount(groupId) }

    /**
     * Opens the screen for the given intent, where an edit intent carries PARAM_ACCOUNT_ID.
     */
    private fun open(intent: Intent): AccountActivity {
        val activity = Robolectric.buildActivity(AccountActivity::class.java, intent).setup().get()
        // an account to edit shows its delete button once it is read
        if (intent.getStringExtra("PARAM_ACCOUNT_ID") != null) {
            waitFor("the account") { activity.view<TextView>(R.id.delete).isShown }
        }
        return activity
    }

    /**
     * ShadowToast.reset clears earlier toasts, so the wait ends only on this save's outcome. A
     * finished screen means the save succeeded, and a new toast means it was refused.
     */
    private fun save(activity: AccountActivity, name: String): AccountActivity {
        ShadowToast.reset()
        activity.view<EditText>(R.id.name).setText(name)
        activity.view<TextView>(R.id.save).performClick()
        waitFor("the save") { activity.isFinishing || lastToast() != null }
        return activity
    }

    /**
     * A signed-in group has no accounts until the service runs ACTION_CHECK_DEF_ACCOUNT, which
     * adds five in a fixed order.
     */
    @Test
    fun theServiceBringsTheDefaultAccountsToAGroupWithoutThem() {
        groupId = signIn()
        assertTrue(accounts().isEmpty())
        // create followed by startCommand delivers the intent the way a started service receives
        // it.
        Robolectric.buildService(BkService::class.java, Intent("ACTION_CHECK_DEF_ACCOUNT")).create().startCommand(0, 1)
        waitFor("the default accounts") { accounts().size == 5 }
        assertEquals(listOf("现金", "支付宝", "微信钱包", "储蓄卡", "信用卡"), accounts().map { it.name })
    }

    @Test
    fun twoAccountsAreAddedOneRenamedAndASecondOfTheSameNameRefused() {
        groupId = signIn()
        assertTrue(save(open(AccountActivity.createIntent()), "工资卡").isFinishing)
        assertTrue(save(open(AccountActivity.createIntent()), "零钱").isFinishing)

        val edit = open(AccountActivity.createIntent(accounts().first { it.name == "零钱" }.accountId))
        assertEquals("零钱", edit.view<EditText>(R.id.name).text.toString())
        // The rename finishes the screen, and a later add with the taken name 工资卡 is refused with
        // a toast while the screen stays open.
        assertTrue(save(edit, "零钱包").isFinishing)

        val again = save(open(AccountActivity.createIntent()), "工资卡")
        assertFalse(again.isFinishing)
        assertEquals("已存在同名账户", lastToast())
        // Only two names remain, so the rename changed the row instead of adding one.
        assertEquals(setOf("工资卡", "零钱包"), accounts().map { it.name }.toSet())
    }

    /**
     * The dialog marks the account given to setAccountId, and its add button starts
     * AccountActivity on the host. A row click reports that account and closes the dialog.
     */
    @Test
    fun theSelectDialogListsTheAccountsMarksTheChosenOneAndItsAddButtonOpensTheAccountScreen() {
        groupId = visitor()
        val cash = accounts().first { it.name == "现金" }
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var chosen: Account? = null
        val dialog = AccountSelectDialog()
        dialog.setAccountId(cash.accountId)
        dialog.setListener(object : AccountSelectDialog.OnAccountSelectListener {
            override fun onAccountSelected(account: Account) {
                chosen = account
            }
        })
        dialog.show(host.supportFragmentManager, "AccountSelDialog")
        // dialog.dialog stays null until the fragment creates its dialog, and the list fills only
        // after the accounts load.
        waitFor("the dialog") { dialog.dialog != null }
        val list = dialog.dialog!!.view<RecyclerView>(R.id.account_list)
        waitFor("the accounts") { list.adapter!!.itemCount == 5 }
        val cashRow = Devices.row(list, 0)
        assertEquals("现金", cashRow.view<TextView>(R.id.account_name).text.toString())
        assertTrue(cashRow.view<android.view.View>(R.id.account_sel).isShown)

        dialog.dialog!!.view<TextView>(R.id.add_account).performClick()
        assertEquals(AccountActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)

        Devices.row(list, 1).performClick()
        assertEquals("支付宝", chosen!!.name)
        // isAdded turns false once the dialog is dismissed after the choice.
        waitFor("the dialog to close") { !dialog.isAdded }
    }

    // ------------------------------------------------------------------ the rules the job rests on

    @Test
    fun aVisitorAddsLocallyAndANameLeftEmptyOrTakenIsRefused() {
        // A visitor's group starts with five accounts. A name of one space and a taken name are
        // both refused, and only the third save adds an account, giving six. The single
        // AccountEvent shows that refused saves post none.
        groupId = visitor()
        val events = ArrayList<Any>()
        BkApp.requireEventBus.observeEvents().subscribe { events.add(it) }
        assertFalse(save(open(AccountActivity.createIntent()), " ").isFinishing)
        assertEquals("请输入账户名称", lastToast())
        assertFalse(save(open(AccountActivity.createIntent()), "现金").isFinishing)
        assertEquals("已存在同名账户", lastToast())
        assertTrue(save(open(AccountActivity.createIntent()), "零钱").isFinishing)
        assertEquals(6, accounts().size)
        assertEquals(1, events.filterIsInstance<AccountEvent>().size)
    }

    @Test
    fun aCreditAccountKeepsTheBillDayPickedAndADeletedAccountLeavesTheList() {
        groupId = signIn()
        val add = open(AccountActivity.createIntent())
        // The bill day row stays hidden until a credit type is chosen.
        assertFalse(add.view<android.view.View>(R.id.bill_day_layout).isShown)
        add.view<android.view.View>(R.id.type_layout).performClick()
        val types = ShadowDialog.getLatestDialog() as AlertDialog
        // List item 4 gives the type name 信用卡, which brings up the bill day row.
        shadowOf(types.listView).performItemClick(4)
        assertEquals("信用卡", add.view<TextView>(R.id.type_name).text.toString())
        add.view<android.view.View>(R.id.bill_day_layout).performClick()
        waitFor("the day picker") { ShadowDialog.getLatestDialog()?.findViewById<DayPicker>(R.id.day_picker) != null }
        val dayDialog = ShadowDialog.getLatestDialog()
        // setSelectedDay(15, false) followed by complete_sel writes 每月15日 into the bill day field.
        dayDialog.view<DayPicker>(R.id.day_picker).setSelectedDay(15, false)
        dayDialog.view<TextView>(R.id.complete_sel).performClick()
        assertEquals("每月15日", add.view<TextView>(R.id.bill_day).text.toString())
        assertTrue(save(add, "招行信用卡").isFinishing)
        // The signed-in group started empty, so the new card is the only account.
        val card = accounts().single()
        assertEquals(1, card.type)
        assertEquals(15, card.billDay)

        val edit = open(AccountActivity.createIntent(card.accountId))
        edit.view<TextView>(R.id.delete).performClick()
        // confirmDelete answers the confirmation dialog, and after the delete getAllAccount no
        // longer returns the card.
        confirmDelete()
        waitFor("the delete") { edit.isFinishing }
        assertTrue(accounts().isEmpty())
    }
}
