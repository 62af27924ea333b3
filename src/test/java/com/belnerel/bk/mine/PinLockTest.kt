/*
 * Drives PinLockActivity through its operations on the seeded visitor and checks the prompts, the
 * error texts and the PIN stored in the user's extra row. open builds each screen from
 * createIntent, and type enters one four-digit code per call. setPin runs the set operation with
 * the same code twice and waits for the screen to finish, leaving a known PIN for later tests.
 * storedPin reads the row through bg: null means no PIN was ever set, and an empty string means
 * one was removed.
 */
package com.belnerel.bk.mine

import android.widget.TextView
import com.belnerel.bk.BkApp
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.mine.MineTestSupport.type
import com.belnerel.bk.mine.MineTestSupport.view
import com.belnerel.bk.page.AccountPwdActivity
import com.belnerel.bk.page.PinLockActivity
import com.belnerel.bk.page.SetupActivity
import com.belnerel.bk.sync.Devices
import com.belnerel.bk.sync.Devices.bg
import com.belnerel.bk.sync.Devices.waitFor
import com.torrizo.bk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The digital password of the seeded visitor: set from the settings, then changed, removed and
 * asked for on the lock screen (PinLockActivity opType 0 set, 1 change, 2 remove, 3 unlock).
 */
@RunWith(RobolectricTestRunner::class)
class PinLockTest {

    @Before
    fun seed() {
        // The visitor starts without a PIN, which
        // aMismatchedConfirmationStartsOverAndStoresNothing relies on when it expects null.
        Devices.seedVisitor()
    }

    private fun storedPin(): String? = bg { BkDb.instance.userExtraDao().getUserExtra(BkApp.currUserId)!!.digitalPwd }

    private fun open(opType: Int): PinLockActivity =
            Robolectric.buildActivity(PinLockActivity::class.java, PinLockActivity.createIntent(opType)).setup().get()

    private fun PinLockActivity.hint(): String = view<TextView>(R.id.title_hint).text.toString()
    private fun PinLockActivity.error(): String = view<TextView>(R.id.error_hint).text.toString()

    private fun setPin(pin: String) {
        val lock = open(0)
        lock.type(pin)
        lock.type(pin)
        assertTrue(waitFor { lock.isFinishing })
    }

    @Test
    fun setFromTheSettingsThenChangeAndRemove() {
        // This test reaches the lock screen as a user does, from the settings screen through the
        // account and password screen, so every intent comes from a click.
        val setup = Robolectric.buildActivity(SetupActivity::class.java).setup().get()
        setup.view<android.view.View>(R.id.account_pwd_layout).performClick()
        val accountPwdIntent = shadowOf(setup).nextStartedActivity
        val accountPwd = Robolectric.buildActivity(AccountPwdActivity::class.java, accountPwdIntent).setup().get()
        assertEquals("未设置", accountPwd.view<TextView>(R.id.digital_pwd).text.toString())

        accountPwd.view<android.view.View>(R.id.digital_pwd_layout).performClick()
        val lockIntent = shadowOf(accountPwd).nextStartedActivity
        assertEquals(0, lockIntent.getIntExtra(PinLockActivity.PARAM_OP_TYPE, -1))
        val lock = Robolectric.buildActivity(PinLockActivity::class.java, lockIntent).setup().get()
        lock.type("1234")
        // After the first entry of a set, the title asks for the code again; the PIN is stored
        // only after the second entry matches.
        assertEquals("再次输入密码", lock.hint())
        lock.type("1234")
        assertTrue(waitFor { lock.isFinishing })
        assertEquals("1234", storedPin())
        // the settings row follows the DigitalPwdEvent
        assertEquals("已设置", accountPwd.view<TextView>(R.id.digital_pwd).text.toString())

        // with a PIN set, the row offers change and remove
        accountPwd.view<android.view.View>(R.id.digital_pwd_layout).performClick()
        // opType 1 first checks the current PIN and then asks for the new one twice, as the two
        // hints show.
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.modify_pwd)!!.performClick()
        val change = Robolectric.buildActivity(PinLockActivity::class.java, shadowOf(accountPwd).nextStartedActivity).setup().get()
        change.type("1234")
        assertEquals("输入新密码", change.hint())
        change.type("5678")
        assertEquals("再次输入新密码", change.hint())
        change.type("5678")
        assertTrue(waitFor { change.isFinishing })
        assertEquals("5678", storedPin())

        accountPwd.view<android.view.View>(R.id.digital_pwd_layout).performClick()
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.delete_pwd)!!.performClick()
        // Removal asks for the current PIN once. Afterwards the stored value is an empty string,
        // not null, and the settings row goes back to unset.
        val remove = Robolectric.buildActivity(PinLockActivity::class.java, shadowOf(accountPwd).nextStartedActivity).setup().get()
        remove.type("5678")
        assertTrue(waitFor { remove.isFinishing })
        assertEquals("", storedPin())
        assertEquals("未设置", accountPwd.view<TextView>(R.id.digital_pwd).text.toString())
    }

    // ---- the PIN rules

    @Test
    fun unlockRefusesAWrongPinAndCannotBeLeftByBack() {
        setPin("2468")
        val lock = open(3)
        // In unlock mode back does nothing, and the screen is still running afterwards.
        lock.onBackPressed()
        assertFalse(lock.isFinishing)
        // A wrong PIN shows the error and keeps the screen open for another try. The right one
        // finishes it at once, so no waitFor is needed.
        lock.type("1357")
        assertEquals("密码错误，请重试", lock.error())
        assertFalse(lock.isFinishing)
        lock.type("2468")
        assertTrue(lock.isFinishing)
    }

    @Test
    fun aMismatchedConfirmationStartsOverAndStoresNothing() {
        val lock = open(0)
        lock.type("1111")
        // A confirmation that differs from the first entry returns to the first prompt with an
        // error and stores nothing, so storedPin stays null.
        lock.type("2222")
        assertEquals("两次输入不一致，请重试", lock.error())
        assertEquals("输入密码", lock.hint())
        assertFalse(lock.isFinishing)
        assertNull(storedPin())
        // The retry starts from scratch, and two matching entries of a new code are then accepted.
        lock.type("3333")
        lock.type("3333")
        assertTrue(waitFor { lock.isFinishing })
        assertEquals("3333", storedPin())
    }

    @Test
    fun changeAndRemoveNeedTheOldPin() {
        setPin("4321")
        val change = open(1)
        // Change and remove both verify the old PIN first. A wrong one leaves change at its first
        // prompt and remove open, and the stored PIN stays unchanged.
        change.type("0000")
        assertEquals("密码错误，请重试", change.error())
        assertEquals("输入密码", change.hint())
        val remove = open(2)
        remove.type("0000")
        assertEquals("密码错误，请重试", remove.error())
        assertFalse(remove.isFinishing)
        assertEquals("4321", storedPin())
    }
}
