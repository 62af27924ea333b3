/*
 * Follows a lent loan from the loan list through its open detail, the settlement form and the
 * settled detail. At each step it checks the three sums the detail shows and what the database
 * holds. Loans are made with LoanScreensTest's helpers. Screens are chained with started, which
 * takes the intent the previous screen launched and builds the next activity from it. settle opens
 * the form from a detail button, types principal, interest and account, saves, and returns the
 * form. The caller can then tell a refusal (a toast, form still open) from a success (form
 * finishing). Every step waits for the detail's text to change before the next one, so no test
 * assumes a save shows up at once.
 */
package com.belnerel.bk.page.loan

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.belnerel.bk.bean.db.LoanData
import com.belnerel.bk.bean.db.LoanTradeListData
import com.belnerel.bk.page.TradeOneTimeDetailActivity
import com.belnerel.bk.db.table.Account
import com.belnerel.bk.page.loan.LoanScreensTest.Companion.borrower
import com.belnerel.bk.page.loan.LoanScreensTest.Companion.fill
import com.belnerel.bk.page.loan.LoanScreensTest.Companion.loanTrades
import com.belnerel.bk.page.loan.LoanScreensTest.Companion.open
import com.belnerel.bk.page.loan.LoanScreensTest.Companion.openLoans
import com.belnerel.bk.page.loan.LoanSession.pick
import com.belnerel.bk.page.main.LoanFragment
import com.belnerel.bk.sync.Devices
import com.belnerel.bk.sync.Devices.lastToast
import com.belnerel.bk.sync.Devices.waitFor
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torrizo.bk.R
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The loan list, an open loan's detail, its settlement and the settled
 * loan; then the settlement sums and the open/settled split.
 */
@RunWith(RobolectricTestRunner::class)
class LoanSettlementTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = Devices.startServer()

        @AfterClass
        @JvmStatic
        fun stopServer() = Devices.stopServer()
    }

    private inline fun <reified A : Activity> started(from: Activity): A {
        // nextStartedActivity removes the intent it returns, so each launched screen can be taken
        // only once. The waits elsewhere use peekNextStartedActivity, which leaves the intent in
        // place for this call.
        val intent = shadowOf(from).nextStartedActivity
        // Fails early, with both class names, when a different screen was launched.
        assertEquals(A::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(A::class.java, intent).setup().get()
    }

    /**
     * Compares what is shown as a string, for example "1000.00" with two decimals.
     */
    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id)!!.text.toString()

    /**
     * Each call lends through a fresh type-0 form using the 现金 account. It waits for a loan to
     * that trader among open loans, so two lent loans can be told apart by name.
     */
    private fun lend(name: String, money: String, rate: String = "") {
        borrower(name)
        fill(open(LoanActivity.createIntent(0)), name, "现金", money, rate = rate)
        waitFor("the loan is stored") { openLoans(0, 0).any { it.traderName == name } }
    }

    private fun detail(loan: LoanData): LoanDetailActivity {
        val activity = Robolectric.buildActivity(LoanDetailActivity::class.java, LoanDetailActivity.createIntent(loan)).setup().get()
        // Waits for both the total and at least one trade row, so sums and row picks read a loaded
        // detail.
        waitFor("the loan's trades are listed") { text(activity, R.id.total_loan_money) != "" && activity.findViewById<RecyclerView>(R.id.trade_list)!!.adapter!!.itemCount > 0 }
        return activity
    }

    /** Opens a settlement from the detail's button and fills it as a user would. */
    private fun settle(detail: LoanDetailActivity, button: Int, money: String?, interest: String? = null, account: String? = null): LoanSettlementActivity {
        detail.findViewById<View>(button)!!.performClick()
        val settlement = started<LoanSettlementActivity>(detail)
        // Typing starts only once the form shows its pending-sum hint.
        waitFor("the pending sum is shown") { text(settlement, R.id.text_hint) != "" }
        // A null money or interest leaves that field as the form filled it, which gives an
        // interest-only or principal-only settlement.
        if (money != null) settlement.findViewById<EditText>(R.id.money)!!.setText(money)
        if (interest != null) settlement.findViewById<EditText>(R.id.interest)!!.setText(interest)
        if (account != null) {
            settlement.findViewById<View>(R.id.account_layout)!!.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // The same account picker as on the loan form, found by its tag. An account is picked
            // by name only once the list holds more than one row.
            val list = (settlement.supportFragmentManager.findFragmentByTag("AccountSelDialog") as DialogFragment).dialog!!.findViewById<RecyclerView>(R.id.account_list)!!
            waitFor("accounts are listed") { list.adapter!!.itemCount > 1 }
            pick(list) { (it as Account?)?.name == account }
        }
        settlement.findViewById<View>(R.id.save)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The form is returned even if its save was refused, so callers can check lastToast or
        // isFinishing.
        return settlement
    }

    /**
     * Remaining principal, principal received and interest received, in that order.
     */
    private fun sums(detail: LoanDetailActivity) =
        listOf(text(detail, R.id.left_loan_money), text(detail, R.id.back_loan_money), text(detail, R.id.loan_interest))

    @Test
    fun visitorSettlesALoanInPartsThenInFull() {
        Devices.seedVisitor()
        lend("张三", "1000", rate = "1")
        val detail = detail(openLoans(0, 0).single())
        // A fresh loan has all 1000 pending and nothing back.
        assertEquals(listOf("1000.00", "0.00", "0.00"), sums(detail))

        // principal: strictly below what is pending
        assertTrue(settle(detail, R.id.part_settlement_money, "1000").let { lastToast() == "收款金额超出限制" && !it.isFinishing })
        // The part payment of 1000 just before was refused because it equals the pending 1000
        // instead of staying below it. 300 is accepted, and 1000 - 300 leaves 700 pending and 300
        // back.
        settle(detail, R.id.part_settlement_money, "300").let { waitFor("the principal is saved") { it.isFinishing } }
        waitFor("the detail shows the principal back") { sums(detail) == listOf("700.00", "300.00", "0.00") }

        // interest: an account is needed; it leaves the principal pending as it is
        assertEquals("请选择账户", settle(detail, R.id.part_settlement_interest, null, "50").let { lastToast() })
        // The same 50 was refused just before, when no account was picked. With 支付宝 it is saved,
        // and only the third sum moves, from 0.00 to 50.00.
        settle(detail, R.id.part_settlement_interest, null, "50", "支付宝").let { waitFor("the interest is saved") { it.isFinishing } }
        waitFor("the detail shows the interest") { sums(detail) == listOf("700.00", "300.00", "50.00") }

        // in full: exactly what is pending, with the interest of a loan that has a rate
        assertEquals("收款金额须等于待收款", settle(detail, R.id.final_settlement, "600", "20", "现金").let { lastToast() })
        // The try with 600 just before was refused because 600 is not the 700 pending. 700 with 20
        // of interest settles the loan.
        val final = settle(detail, R.id.final_settlement, "700", "20", "现金")
        waitFor("the loan is settled") { final.isFinishing }
        assertEquals("结清成功", lastToast())
        // Settling in full closes both the form and the open detail behind it.
        waitFor("the open detail closes") { detail.isFinishing }

        // The settled detail is launched by the final form, not by the detail.
        val settled = started<LoanFinishDetailActivity>(final)
        // The interest adds up to 50 + 20 = 70, while the loan amount shown stays the original
        // 1000.
        waitFor("the settled detail lists the trades") { text(settled, R.id.loan_interest) == "70.00" }
        assertEquals("1000.00", text(settled, R.id.loan_money))
        assertEquals(View.VISIBLE, settled.findViewById<View>(R.id.ic_jieqing)!!.visibility)
        val loan = openLoans(0, 1).single()
        assertEquals(loan.endTime, text(settled, R.id.end_time))
        // Sorted by addTime, the bills follow the order of the saves: the loan's own "3", then "4"
        // and "5" for the part principal and the interest, then "4" and "5" again for the final
        // settlement.
        assertEquals(listOf("3", "4", "5", "4", "5"), loanTrades(loan.loanId).sortedBy { it.addTime }.map { it.billTypeId })
        assertTrue(openLoans(0, 0).isEmpty())
    }

    @Test
    fun decimalPaymentsLeaveAPendingSumThatSettlesExactly() {
        Devices.seedVisitor()
        lend("张三", "1000")
        val detail = detail(openLoans(0, 0).single())
        // Each part payment is awaited, so the next settlement form opens on the updated pending
        // sum.
        for (part in listOf("0.1", "0.2")) settle(detail, R.id.part_settlement_money, part).let { waitFor("the principal is saved") { it.isFinishing } }
        // 0.1 + 0.2 shows as 0.30 received, and 1000 minus that shows as 999.70.
        waitFor("the detail shows the principal back") { sums(detail) == listOf("999.70", "0.30", "0.00") }
        // The final amount must equal the pending sum exactly, and 999.7 typed is accepted against
        // what the two decimal parts left.
        val final = settle(detail, R.id.final_settlement, "999.7", null, "现金")
        waitFor("the loan is settled") { final.isFinishing }
        assertEquals("结清成功", lastToast())
    }

    private fun listed(fragment: LoanFragment): List<String> {
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.loan_list)!!
        // Reads the trader names of the rows the adapter holds, in list order.
        return (list.adapter as BaseQuickAdapter<*, *>).data.map { (it as com.belnerel.bk.adapter.LoanListItem).loanData.traderName }
    }

    @Test
    fun theLoanListSplitsOpenAndSettledLoans() {
        Devices.seedVisitor()
        lend("张三", "1000")
        lend("李四", "200")
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = LoanFragment()
        // A bare activity hosts the fragment. commitNow attaches it at once, so requireView works
        // right after.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        fragment.setPageVisible(true)
        waitFor("open loans are listed") { listed(fragment).size == 2 }
        val summary = { fragment.requireView().findViewById<TextView>(R.id.loan_out_money)!!.text.toString() }
        // The open sum of both loans is 1000 + 200.
        waitFor("open sum") { summary() == "1200.00" }

        // the open loan of 张三 opens its detail; 300 comes back, then the rest
        pick(fragment.requireView().findViewById(R.id.loan_list)!!) { (it as com.belnerel.bk.adapter.LoanListItem?)?.loanData?.traderName == "张三" }
        // The list tap above launched the detail from the host activity.
        val detail = started<LoanDetailActivity>(host)
        settle(detail, R.id.part_settlement_money, "300")
        // 1200 - 300 = 900, so the open sum counts only what is still pending.
        waitFor("what is open drops by what came back") { summary() == "900.00" }
        // 700 is all that is pending on 张三's loan, so this settles it in full without interest or
        // an account.
        settle(detail, R.id.final_settlement, "700")
        waitFor("the settled loan leaves the open list") { listed(fragment) == listOf("李四") && summary() == "200.00" }

        // the state popup switches the list to settled loans, summed by their whole amount
        fragment.requireView().findViewById<View>(R.id.loan_state_layout)!!.performClick()
        // The state layout opens a popup window, and its settled item switches the list.
        shadowOf(host.application).latestPopupWindow.contentView.findViewById<View>(R.id.loan_finish_layout)!!.performClick()
        // The settled view sums 张三's whole 1000, not the 0 left pending.
        waitFor("settled loans are listed") { listed(fragment) == listOf("张三") && summary() == "1000.00" }
        assertEquals("已结清", fragment.requireView().findViewById<TextView>(R.id.loan_state_desc)!!.text.toString())
        // The only settled row opens the settled detail, not the open one.
        pick(fragment.requireView().findViewById(R.id.loan_list)!!) { it != null }
        started<LoanFinishDetailActivity>(host)
    }

    private fun menu(activity: Activity, item: Int) {
        // sub_title opens a dialog, the item is clicked in the latest dialog, and idle runs what
        // that click posted.
        activity.findViewById<View>(R.id.sub_title)!!.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(item)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun signedInUserEditsOneLoanAndDeletesAnother() {
        Devices.signInStored()
        lend("王五", "1000")
        lend("赵六", "500")
        // Both loans are open and of type 0, so each is picked by its trader.
        val edited = detail(openLoans(0, 0).first { it.traderName == "王五" })
        menu(edited, R.id.modify_loan)
        // The edit screen is launched after the menu click. peek leaves its intent for started.
        waitFor("the loan opens for editing") { shadowOf(edited).peekNextStartedActivity() != null }
        val form = started<LoanActivity>(edited)
        assertEquals("编辑借出款", text(form, R.id.main_title))
        // The edit form opens filled with the stored amount.
        assertEquals("1000.00", text(form, R.id.money))
        // Null pickers keep the stored borrower and account.
        fill(form, null, null, "1200", memo = "加借")
        // With nothing received yet, the edit moves the total and the remainder together, to 1200.
        waitFor("the open detail shows the new sum") { text(edited, R.id.total_loan_money) == "1200.00" && text(edited, R.id.left_loan_money) == "1200.00" }
        assertEquals("加借", text(edited, R.id.memo))

        // once money has come back, the loan can no longer be edited
        settle(edited, R.id.part_settlement_money, "200").let { waitFor("the principal is saved") { it.isFinishing } }
        // 1200 - 200 leaves 1000.
        waitFor("the detail shows the principal back") { text(edited, R.id.left_loan_money) == "1000.00" }
        menu(edited, R.id.modify_loan)
        // Once principal has come back, the menu's edit item only gives this toast.
        assertEquals("交易进行中，不支持修改哦", lastToast())

        val deleted = detail(openLoans(0, 0).first { it.traderName == "赵六" })
        menu(deleted, R.id.delete_loan)
        Devices.confirmDelete()
        waitFor("the deleted loan's detail closes") { deleted.isFinishing }
        // Only 王五's loan remains, and its trades are untouched by the other deletion.
        assertEquals(listOf("王五"), openLoans(0, 0).map { it.traderName })
        assertTrue(loanTrades(openLoans(0, 0).single().loanId).isNotEmpty())
    }

    @Test
    fun editingALoanKeepsItsYearlyTermAndRate() {
        Devices.signInStored()
        borrower("王五")
        val form = open(LoanActivity.createIntent(0))
        // The year toggles are set before fill, which never touches them.
        form.findViewById<View>(R.id.time_year)!!.performClick()
        form.findViewById<View>(R.id.rate_year)!!.performClick()
        fill(form, "王五", "现金", "1000", rate = "5", time = "2")
        waitFor("the loan is stored") { openLoans(0, 0).isNotEmpty() }
        val edited = detail(openLoans(0, 0).single())
        menu(edited, R.id.modify_loan)
        waitFor("the loan opens for editing") { shadowOf(edited).peekNextStartedActivity() != null }
        // The same rate and term are retyped with a new sum.
        fill(started<LoanActivity>(edited), null, null, "1200", rate = "5", time = "2")
        waitFor("the edit is stored") { openLoans(0, 0).single().money == 1200.0 }
        // After the edit both types still hold 2, the value the year toggles stored. The untouched
        // form in LoanScreensTest stores timeType 1.
        assertEquals(2 to 2, openLoans(0, 0).single().let { it.timeType to it.rateType })
    }

    @Test
    fun signedInUserReworksASettlementThenDeletesTheSettledLoan() {
        Devices.signInStored()
        lend("王五", "1000")
        val detail = detail(openLoans(0, 0).single())
        settle(detail, R.id.part_settlement_money, "300").let { waitFor("the principal is saved") { it.isFinishing } }
        waitFor("the detail shows the principal back") { sums(detail) == listOf("700.00", "300.00", "0.00") }

        // the settlement trade opens on its own page: edited there, then deleted
        pick(detail.findViewById(R.id.trade_list)!!) { (it as LoanTradeListData?)?.data?.billId == "4" }
        // The row with bill "4" is the 300 of principal, by the bill order checked in the first
        // test.
        val trade = started<TradeOneTimeDetailActivity>(detail)
        assertEquals("借款人", text(trade, R.id.person_desc))
        menu(trade, R.id.modify_trade)
        waitFor("the settlement opens for editing") { shadowOf(trade).peekNextStartedActivity() != null }
        val rework = started<LoanSettlementActivity>(trade)
        // The settlement form reopens filled with the saved 300.
        assertEquals("300.00", text(rework, R.id.money))
        rework.findViewById<EditText>(R.id.money)!!.setText("250")
        rework.findViewById<View>(R.id.save)!!.performClick()
        // 250 instead of 300 gives 1000 - 250 = 750 pending.
        waitFor("the detail shows the edited settlement") { sums(detail) == listOf("750.00", "250.00", "0.00") }

        // The delete item asks for confirmation in an AlertDialog, which the next line accepts.
        menu(trade, R.id.delete_trade)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("the settlement's page closes") { trade.isFinishing }
        // Without that settlement, all 1000 is pending again.
        waitFor("the detail shows the principal pending again") { sums(detail) == listOf("1000.00", "0.00", "0.00") }

        // No interest and no account: as in the loan list test, a settlement in full is accepted
        // without them.
        val final = settle(detail, R.id.final_settlement, "1000")
        waitFor("the loan is settled") { final.isFinishing }
        val settled = started<LoanFinishDetailActivity>(final)
        waitFor("the settled detail lists the trades") { settled.findViewById<RecyclerView>(R.id.trade_list)!!.adapter!!.itemCount > 0 }
        // The loan is now among the type-0 settled loans.
        assertEquals(1, openLoans(0, 1).size)
        // On the settled detail, sub_title leads to the delete that Devices.confirmDelete accepts.
        settled.findViewById<View>(R.id.sub_title)!!.performClick()
        Devices.confirmDelete()
        waitFor("the settled detail closes") { settled.isFinishing }
        // The loan is gone from both states.
        assertTrue(openLoans(0, 1).isEmpty() && openLoans(0, 0).isEmpty())
    }
}
