/*
 * Tests SelectAccountFragment hosted on its own in a bare FragmentActivity. The tests cover each
 * account's balance, the total over the accounts chosen in a popup, navigation from a row and from
 * the footer, reloading on an AccountEvent, and saving the order after a drag. Trades are inserted
 * directly with a fixed date before the page is built. page commits the fragment synchronously and
 * marks it visible, and the tests then wait for the asynchronous totals or row counts. Each test's
 * groupId comes from either the seeded visitor or a freshly signed-in user.
 */
package com.belnerel.bk.page.account

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.belnerel.bk.BkApp
import com.belnerel.bk.adapter.AccountListAdapter
import com.belnerel.bk.bus.AccountEvent
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.table.Account
import com.belnerel.bk.db.table.Trade
import com.belnerel.bk.page.account.AccountsEnv.signIn
import com.belnerel.bk.page.account.AccountsEnv.view
import com.belnerel.bk.page.account.AccountsEnv.visitor
import com.belnerel.bk.page.main.SelectAccountFragment
import com.belnerel.bk.sync.Devices
import com.belnerel.bk.sync.Devices.bg
import com.belnerel.bk.sync.Devices.lastToast
import com.belnerel.bk.sync.Devices.waitFor
import com.belnerel.bk.util.UuidGenerator
import com.torrizo.bk.R
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The accounts page of the fund tab, standalone in a FragmentActivity: balances, the total of the
 * chosen accounts, and reordering by drag.
 */
@RunWith(RobolectricTestRunner::class)
class SelectAccountFragmentTest {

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

    /**
     * Set at the start of each test; accounts and spend both read it.
     */
    private lateinit var groupId: String

    /**
     * Returns the accounts in the order the DAO gives them. The drag test relies on that order
     * reflecting the saved order.
     */
    private fun accounts(): List<Account> = bg { BkDb.instance.accountDao().getAllAccount(groupId) }

    /**
     * tradeType 1 takes money from the account and 0 adds it. Every trade carries the same date.
     */
    private fun spend(account: Account, tradeType: Int, money: Double) {
        val trade = Trade(UuidGenerator.generateId(), money, tradeType, account.accountId, "2024-05-01", bookId = "book",
                groupId = groupId, userId = BkApp.currUserId, billTypeId = UuidGenerator.generateId(), state = 1)
        bg { BkDb.instance.tradeDao().insert(trade) }
    }

    /**
     * commitNow creates the fragment's view before this returns, so requireView works at once. The
     * tests then wait for the balances to appear after setPageVisible(true).
     */
    private fun page(): Pair<FragmentActivity, SelectAccountFragment> {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = SelectAccountFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        fragment.setPageVisible(true)
        return Pair(host, fragment)
    }

    /**
     * Unlike the detail test's version, positions that get no holder after layout are skipped
     * rather than failing.
     */
    private fun rows(list: RecyclerView): List<View> {
        list.measure(0, 0)
        list.layout(0, 0, 1080, 5000)
        return (0 until list.adapter!!.itemCount).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }
    }

    @Test
    fun thePageShowsEachBalanceAndTheTotalOfTheChosenAccounts() {
        groupId = visitor()
        // The first two accounts in the visitor's order, which the row names below show are cash
        // and then Alipay.
        val (cash, alipay) = accounts()
        spend(cash, 1, 30.0)
        spend(alipay, 0, 100.0)
        val (host, fragment) = page()
        val root = fragment.requireView()
        val list = root.view<RecyclerView>(R.id.account_list)
        // 70.00 = -30 on cash + 100 on Alipay. The visitor's other accounts have no trades.
        waitFor("the balances") { root.view<TextView>(R.id.total_left_money).text.toString() == "70.00" }
        val rows = rows(list)
        assertEquals("现金", rows[0].view<TextView>(R.id.name).text.toString())
        assertEquals("-30.00", rows[0].view<TextView>(R.id.money).text.toString())

        // an account opens its detail
        rows[1].performClick()
        // The row tap starts AccountDetailActivity, passing that account's id as PARAM_ACCOUNT_ID.
        val detail = shadowOf(host).nextStartedActivity
        assertEquals(AccountDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(alipay.accountId, detail.getStringExtra("PARAM_ACCOUNT_ID"))

        // a visitor gets the login hint from the footer
        rows.last().view<View>(R.id.container).performClick()
        assertTrue((ShadowDialog.getLatestDialog() as AlertDialog).isShowing)

        // only Alipay chosen in the popup: the total is its balance
        root.view<View>(R.id.account_layout).performClick()
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        val selList = popup.contentView.view<RecyclerView>(R.id.account_list)
        // Row 0 is the all-or-none toggle, so tapping it clears the choice. Row 2 is then Alipay,
        // since cash sits at row 1.
        rows(selList)[0].performClick()
        rows(selList)[2].performClick()
        // Closing the popup applies the choice: the total becomes Alipay's 100.00, and the
        // description counts one account.
        popup.dismiss()
        waitFor("the total of Alipay") { root.view<TextView>(R.id.total_left_money).text.toString() == "100.00" }
        assertEquals("1个账户", root.view<TextView>(R.id.account_desc).text.toString())

        // an added account brings the whole list back
        bg { BkDb.instance.accountDao().insert(Account(UuidGenerator.generateId(), UuidGenerator.generateId(), "零钱",
                userId = BkApp.currUserId, groupId = groupId, orderNum = 9)) }
        BkApp.requireEventBus.post(AccountEvent())
        // 7 = six accounts + the footer. The total stays 70.00 because the new account has no
        // trades.
        waitFor("six accounts") { list.adapter!!.itemCount == 7 }
        assertEquals("70.00", root.view<TextView>(R.id.total_left_money).text.toString())
    }

    @Test
    fun dragMovesAnAccountAndTheOrderIsSaved() {
        // A fresh signed-in group with no accounts, so the page has to get the default ones from
        // the server.
        groupId = signIn()
        val (_, fragment) = page()
        val list = fragment.requireView().view<RecyclerView>(R.id.account_list)
        // a group without accounts gets the default ones from the server first
        waitFor("the default accounts") { list.adapter!!.itemCount == 6 }
        val adapter = list.adapter as AccountListAdapter
        // Called only for its layout, so that holders exist for positions 0 and 1.
        rows(list)
        val first = list.findViewHolderForAdapterPosition(0)!!
        val second = list.findViewHolderForAdapterPosition(1)!!
        // Start, move the first holder over the second, then end. This swaps the first two
        // accounts, and ending the drag saves the new order.
        adapter.onItemDragStart(first)
        adapter.onItemDragMoving(first, second)
        adapter.onItemDragEnd(first)
        // After the save the first two have swapped, so Alipay leads and 微信钱包 stays third.
        waitFor("the saved order") { accounts()[0].name == "支付宝" }
        assertEquals(listOf("支付宝", "现金", "微信钱包"), accounts().take(3).map { it.name })
    }

    @Test
    fun anEmptyChoiceIsRefusedAndTheAccountsChosenBeforeStay() {
        groupId = visitor()
        // 40 in on the first account makes the total 40.00.
        spend(accounts()[0], 0, 40.0)
        val root = page().second.requireView()
        val total = { root.view<TextView>(R.id.total_left_money).text.toString() }
        waitFor("the balances") { total() == "40.00" }
        root.view<View>(R.id.account_layout).performClick()
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        // the first row chooses all or none
        rows(popup.contentView.view(R.id.account_list))[0].performClick()
        // The toast is cleared just before dismissing, so lastToast reports only the refusal that
        // the dismiss raises.
        ShadowToast.reset()
        popup.dismiss()
        assertEquals("请至少选择一个账户", lastToast())
        // The empty choice is refused: the description still reads 全部账户 and the total is
        // unchanged.
        assertEquals("全部账户", root.view<TextView>(R.id.account_desc).text.toString())
        assertEquals("40.00", total())
    }
}
