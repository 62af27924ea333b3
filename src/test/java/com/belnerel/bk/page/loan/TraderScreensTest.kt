/*
 * Exercises the trader picker and ManageTraderActivity for a visitor and for a signed-in user.
 * Type 4 is the borrower type the loan form's picker passes, and type 3 lists the members. Helpers
 * open the screen for a type, read its rows through the adapter, find a row view by name, and type
 * a name into the last dialog the screen opened for an add or a rename. Each test checks both the
 * rows shown and the traders stored for the current group, so a change on screen is not taken for
 * a saved one.
 */
package com.belnerel.bk.page.loan

import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.belnerel.bk.BkApp
import com.belnerel.bk.bus.TraderChangedEvent
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.table.Trader
import com.belnerel.bk.dialog.TraderSelectDialog
import com.belnerel.bk.page.trader.ManageTraderActivity
import com.belnerel.bk.sync.Devices
import com.belnerel.bk.sync.Devices.bg
import com.belnerel.bk.sync.Devices.waitFor
import com.torrizo.bk.R
import com.chad.library.adapter.base.BaseQuickAdapter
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
 * Members and borrowers, managed from the trader picker the loan screen opens.
 */
@RunWith(RobolectricTestRunner::class)
class TraderScreensTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = Devices.startServer()

        @AfterClass
        @JvmStatic
        fun stopServer() = Devices.stopServer()
    }

    /**
     * Reads the database, not the screen.
     */
    private fun traders(type: Int): List<Trader> = bg { BkDb.instance.traderDao().getTradersByType(BkApp.currGroupId, type).blockingGet() }

    private fun open(type: Int): ManageTraderActivity {
        val activity = Robolectric.buildActivity(ManageTraderActivity::class.java, ManageTraderActivity.createIntent(type)).setup().get()
        // Runs posted work so the list's first load has begun before the caller waits on it.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun rows(activity: ManageTraderActivity): RecyclerView = activity.findViewById<RecyclerView>(R.id.trader_list)!!

    /**
     * Row names in adapter order. The cast fails if a row is not a Trader.
     */
    private fun listed(activity: ManageTraderActivity): List<String> =
        (rows(activity).adapter as BaseQuickAdapter<*, *>).data.map { (it as Trader).name }

    /**
     * The assertion names the missing trader, rather than letting index -1 reach Devices.row.
     */
    private fun row(activity: ManageTraderActivity, name: String): View =
        Devices.row(rows(activity), listed(activity).indexOf(name).also { assertTrue("$name is listed", it >= 0) })

    /**
     * Fills whichever dialog opened last, the add or the rename dialog, and saves it.
     */
    private fun typeName(name: String) {
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.content)!!.setText(name)
        dialog.findViewById<View>(R.id.save)!!.performClick()
    }

    @Test
    fun visitorAddsABorrowerFromTheTraderPicker() {
        Devices.seedVisitor()
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The picker is shown on this bare host, which gets the app theme first.
        host.setTheme(R.style.AppTheme)
        // Type 4 in the arguments makes the picker and the screen it opens manage borrowers.
        val picker = TraderSelectDialog().apply { arguments = Bundle().apply { putInt("TRADER_TYPE", 4) } }
        // The same tag that LoanScreensTest's fill looks the picker up by.
        picker.show(host.supportFragmentManager, "TraderSelDialog")
        shadowOf(Looper.getMainLooper()).idle()
        picker.dialog!!.findViewById<View>(R.id.manager_trader)!!.performClick()
        // The manage button only launches an intent; the screen is built from it below.
        val started = shadowOf(host).nextStartedActivity
        assertEquals(ManageTraderActivity::class.java.name, started.component!!.className)

        val events = ArrayList<Any>()
        // Subscribed before the screen opens, so the add's event is captured.
        BkApp.requireEventBus.observeEvents().subscribe { events.add(it) }
        val manage = Robolectric.buildActivity(ManageTraderActivity::class.java, started).setup().get()
        assertEquals("借款人管理", manage.findViewById<android.widget.TextView>(R.id.main_title)!!.text)
        // sub_title opens the dialog that typeName fills.
        manage.findViewById<View>(R.id.sub_title)!!.performClick()
        typeName("张三")

        waitFor("the borrower is stored") { traders(4).any { it.name == "张三" } }
        waitFor("the screen closes") { manage.isFinishing }
        val added = events.filterIsInstance<TraderChangedEvent>().single()
        assertEquals("张三", added.trader.name)
        // The stored trader keeps the type the picker passed.
        assertEquals(4, added.trader.traderType)
    }

    /** A single tap on a closed row, as the swipe layout reads one. */
    private fun tap(item: View) {
        // Both events share down time t and the point (500, 20), with the up 50 ms later.
        val t = SystemClock.uptimeMillis()
        item.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500f, 20f, 0))
        item.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 500f, 20f, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aVisitorIsAskedToLogInAndTheMemberHimselfCannotBeDeleted() {
        Devices.seedVisitor()
        val visitor = open(3)
        waitFor("members are listed") { listed(visitor) == listOf("本人", "家人", "朋友") }
        // a visitor's delete and a visitor's tap to edit each show the login prompt and change nothing
        for (action in listOf<(View) -> Unit>({ it.findViewById<View>(R.id.tv_delete)!!.performClick() }, { tap(it) })) {
            // Each of the two actions, the delete button and then a tap, runs on 家人 and must show
            // the same login prompt.
            action(row(visitor, "家人"))
            val hint = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals("游客不支持此功能，请先登录哦", hint.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
            // Dismissed before the next action shows its own prompt.
            hint.dismiss()
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("本人", "家人", "朋友"), listed(visitor))
        // The database still holds all three members, so neither prompt hid a change.
        assertEquals(setOf("本人", "家人", "朋友"), traders(3).map { it.name }.toSet())

        // The same device signs in and finds the same three members.
        Devices.signInStored()
        val manage = open(3)
        waitFor("members are listed") { listed(manage) == listOf("本人", "家人", "朋友") }
        row(manage, "本人").findViewById<View>(R.id.tv_delete)!!.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The confirm click goes through, yet the delete of 本人 is refused with a toast and nothing
        // changes.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("成员本人不能删除哦", Devices.lastToast())
        assertTrue(traders(3).any { it.name == "本人" })
        assertEquals(listOf("本人", "家人", "朋友"), listed(manage))
    }

    @Test
    fun signedInUserAddsRenamesAndDeletesABorrowerThroughTheServer() {
        Devices.signInStored()
        val add = open(4)
        // A new borrower is added through the name dialog.
        add.findViewById<View>(R.id.sub_title)!!.performClick()
        typeName("王五")
        waitFor("the server's borrower is stored") { traders(4).any { it.name == "王五" } }

        // Each step opens a fresh screen, as an add closes the screen, as the visitor test shows.
        val edit = open(4)
        waitFor("the borrower is listed") { listed(edit) == listOf("王五") }
        // For a signed-in user a tap opens the rename dialog, where the visitor got the login
        // prompt.
        tap(row(edit, "王五"))
        typeName("王五一")
        // One borrower remains, renamed, and no second row was added.
        waitFor("the rename is stored") { traders(4).map { it.name } == listOf("王五一") }

        val delete = open(4)
        waitFor("the renamed borrower is listed") { listed(delete) == listOf("王五一") }
        row(delete, "王五一").findViewById<View>(R.id.tv_delete)!!.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("the row leaves the list") { listed(delete).isEmpty() }
        // The borrower leaves both the list and the database.
        assertTrue(traders(4).isEmpty())
    }
}
