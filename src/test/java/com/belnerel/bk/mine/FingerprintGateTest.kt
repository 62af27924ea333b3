/*
 * Checks the conditions in front of the fingerprint switch on the account and password screen.
 * seed starts every test from the seeded visitor, declares the fingerprint system feature and
 * reports detected hardware with one enrolled fingerprint. A test narrows that through vipUntil
 * and fingerprints before open builds the screen. Each tap is then judged three ways: whether the
 * switch stays checked, the dialog or toast shown, and the openFingerprintPwd value stored for the
 * user, read through bg.
 */
package com.belnerel.bk.mine

import android.content.pm.PackageManager
import android.hardware.fingerprint.FingerprintManager
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.belnerel.bk.BkApp
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.table.UserVip
import com.belnerel.bk.mine.MineTestSupport.toast
import com.belnerel.bk.mine.MineTestSupport.view
import com.belnerel.bk.page.AccountPwdActivity
import com.belnerel.bk.sync.Devices
import com.belnerel.bk.sync.Devices.bg
import com.belnerel.bk.sync.Devices.waitFor
import com.torrizo.bk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowFingerprintManager
import android.widget.CompoundButton
import android.widget.TextView

/**
 * The fingerprint switch of the account and password screen: VIP only; a VIP needs an enrolled
 * fingerprint to turn it on.
 */
@RunWith(RobolectricTestRunner::class)
class FingerprintGateTest {

    @Before
    fun seed() {
        Devices.seedVisitor()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true)
        fingerprints(hardware = true, enrolled = 1)
    }

    /**
     * Configures the Robolectric shadow behind the application's FingerprintManager. hardware sets
     * whether hardware is reported as detected, and enrolled sets how many fingerprints are
     * reported as enrolled.
     */
    private fun fingerprints(hardware: Boolean, enrolled: Int) {
        val manager = RuntimeEnvironment.getApplication().getSystemService(FingerprintManager::class.java)!!
        val shadow = Shadow.extract<ShadowFingerprintManager>(manager)
        shadow.setIsHardwareDetected(hardware)
        shadow.setDefaultFingerprints(enrolled)
    }

    // only a test makes a user VIP
    private fun vipUntil(endTime: String) {
        // Only the in-memory user gets this VIP row; nothing is written here. The tests pass a
        // far-future end for an active VIP and a past end for an expired one.
        BkApp.currUser.userVip = UserVip(userId = BkApp.currUserId, vipType = 1, startTime = "2020-01-01", endTime = endTime)
    }

    /**
     * Reads 0 for off and 1 for on, as the assertions use it. The !! fails the test if the current
     * user has no extra row.
     */
    private fun storedState(): Int = bg { BkDb.instance.userExtraDao().getUserExtra(BkApp.currUserId)!!.openFingerprintPwd }

    private fun open(): AccountPwdActivity = Robolectric.buildActivity(AccountPwdActivity::class.java).setup().get()

    private fun AccountPwdActivity.switch(): CompoundButton = view(R.id.fingerprint_pwd_switch)

    @Test
    fun aFreeUserIsAskedToBecomeVip() {
        val screen = open()
        screen.switch().performClick()
        assertFalse(screen.switch().isChecked)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("开通会员才能开启指纹密码保护哦", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals(0, storedState())
    }

    // ---- the VIP gate

    @Test
    fun aVipTurnsItOnAndOff() {
        vipUntil("2999-12-31")
        val screen = open()
        screen.switch().performClick()
        assertTrue(screen.switch().isChecked)
        assertEquals("已开启指纹密码保护", toast())
        // The stored value is polled with waitFor rather than read once, because the switch shows
        // the change before the write is seen.
        assertTrue(waitFor { storedState() == 1 })

        screen.switch().performClick()
        assertFalse(screen.switch().isChecked)
        assertTrue(waitFor { storedState() == 0 })
    }

    @Test
    fun anExpiredVipIsRefused() {
        vipUntil("2020-12-31")
        val screen = open()
        screen.switch().performClick()
        assertFalse(screen.switch().isChecked)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // An expired VIP is refused like a free user, with a dialog, an unchecked switch and no
        // stored change.
        assertEquals(0, storedState())
    }

    @Test
    fun aVipWithoutAnEnrolledFingerprintIsToldToAddOne() {
        vipUntil("2999-12-31")
        fingerprints(hardware = true, enrolled = 0)
        val screen = open()
        screen.switch().performClick()
        assertFalse(screen.switch().isChecked)
        // The refusal here is a toast, not the VIP dialog, so the VIP check has passed and the
        // zero enrolled count is what stops it.
        assertEquals("请先添加并开启指纹功能", toast())
        assertEquals(0, storedState())
    }

    @Test
    fun noFingerprintHardwareHidesTheSwitch() {
        fingerprints(hardware = false, enrolled = 0)
        // Without fingerprint hardware the whole row is GONE, so there is no switch to tap.
        assertEquals(View.GONE, open().view<View>(R.id.fingerprint_pwd_layout).visibility)
    }
}
