/*
 * Drives VipActivity's purchase flow and the pay result that WXPayEntryActivity receives. Each
 * test signs in and opens the screen, then taps the open button and waits until an order id lands
 * in SPStaticUtils. It then delivers a PayResp with a chosen error code and checks the toast, the
 * progress dialog, the BuyVipResultEvent on the app's event bus and the user's VIP flag. The
 * stored order id is the sign that the buy request went through, and every pay result is sent only
 * after it appears.
 */
package com.belnerel.bk.mine

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belnerel.bk.BkApp
import com.belnerel.bk.bus.BuyVipResultEvent
import com.belnerel.bk.bus.BuyVipResultType
import com.belnerel.bk.mine.MineTestSupport.toast
import com.belnerel.bk.mine.MineTestSupport.view
import com.belnerel.bk.page.vip.VipActivity
import com.belnerel.bk.sync.Devices
import com.belnerel.bk.sync.Devices.waitFor
import com.blankj.utilcode.util.SPStaticUtils
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import com.torrizo.bk.R
import com.torrizo.bk.wxapi.WXPayEntryActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * The VIP screen of a signed-in free user, against the server replacement in this process, whose
 * billing stand-in leaves every order unpaid.
 */
@RunWith(RobolectricTestRunner::class)
class VipActivityTest {

    /**
     * The server runs once for the whole class, and the order requests made by the tests go to it.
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
     * Runs before each test, so each screen opens for the same signed-in user, whose name the plan
     * test reads back from user_name.
     */
    @Before
    fun signIn() {
        MineTestSupport.signIn("小明")
    }

    /**
     * Starts a purchase with the plan selected by default and returns once an order id is stored.
     * The key is removed first so that an id left by an earlier test cannot end the wait at once.
     */
    private fun buy(): VipActivity {
        val activity = Robolectric.buildActivity(VipActivity::class.java).setup().get()
        SPStaticUtils.remove("SP_KEY_VIP_ORDER_ID")
        activity.view<TextView>(R.id.open_vip).performClick()
        assertTrue(waitFor { SPStaticUtils.getString("SP_KEY_VIP_ORDER_ID").isNotEmpty() })
        return activity
    }

    /** The pay result as the WeChat SDK hands it to the app's WXPayEntryActivity; WeChat itself is absent here. */
    private fun payResult(errCode: Int): WXPayEntryActivity =
            Devices.fromWeChat(PayResp().apply { this.errCode = errCode }, WXPayEntryActivity::class.java)

    /**
     * Covers the ERR_OK branch, where WeChat reports success but the server still reports the
     * order unpaid. The result is a FAIL event, a failure toast, a closed dialog and a user who
     * stays non-VIP.
     */
    @Test
    fun thePlansShowAndAPurchaseEndsUnpaid() {
        val activity = Robolectric.buildActivity(VipActivity::class.java).setup().get()
        assertEquals("小明", activity.view<TextView>(R.id.user_name).text.toString())
        assertEquals("会员暂未开通", activity.view<TextView>(R.id.vip_end_date).text.toString())
        assertEquals(6, activity.view<RecyclerView>(R.id.vip_privilege_list).adapter!!.itemCount)
        activity.view<View>(R.id.vip_year_layout).performClick()
        activity.view<TextView>(R.id.open_vip).performClick()
        assertTrue(waitFor { SPStaticUtils.getString("SP_KEY_VIP_ORDER_ID").isNotEmpty() })
        val paying = ShadowDialog.getLatestDialog()
        assertTrue(paying.isShowing)

        // WeChat reports the payment done; the server's order says unpaid
        val events = BkApp.requireEventBus.observeEvents().filter { it is BuyVipResultEvent }.test()
        // Only this branch needs waitFor, because the entry activity finishes after the order
        // check, while cancel and error finish it at once.
        val entry = payResult(BaseResp.ErrCode.ERR_OK)
        assertTrue(waitFor { entry.isFinishing })
        assertEquals("支付失败", toast())
        // single() fails if the event was posted twice or not at all.
        assertEquals(BuyVipResultType.FAIL, (events.values().single() as BuyVipResultEvent).type)
        assertFalse(paying.isShowing)
        assertFalse(BkApp.currUser.isUserVip)
    }

    // ---- the pay result's other branches

    @Test
    fun aCancelledPaymentClosesTheDialog() {
        // The cancel branch finishes the entry activity synchronously, so isFinishing is asserted
        // without waiting.
        buy()
        val paying = ShadowDialog.getLatestDialog()
        val events = BkApp.requireEventBus.observeEvents().filter { it is BuyVipResultEvent }.test()
        val entry = payResult(BaseResp.ErrCode.ERR_USER_CANCEL)
        assertTrue(entry.isFinishing)
        assertEquals("支付取消", toast())
        assertEquals(BuyVipResultType.CANCEL, (events.values().single() as BuyVipResultEvent).type)
        assertFalse(paying.isShowing)
    }

    /**
     * ERR_COMM takes the error branch rather than cancel, and no event is checked for it here.
     */
    @Test
    fun aPaymentErrorFails() {
        buy()
        val paying = ShadowDialog.getLatestDialog()
        val entry = payResult(BaseResp.ErrCode.ERR_COMM)
        assertTrue(entry.isFinishing)
        assertEquals("支付异常", toast())
        assertFalse(paying.isShowing)
    }
}
