package com.belnerel.bk.mine

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import bkserver.BkServer
import com.belnerel.bk.BkApp
import com.belnerel.bk.mine.MineTestSupport.view
import com.belnerel.bk.mine.MineTestSupport.waitFor
import com.belnerel.bk.page.vip.VipActivity
import com.blankj.utilcode.util.SPStaticUtils
import com.torrizo.bk.R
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
 * The VIP screen of a signed-in free user, against the server replacement in this process.
 */
@RunWith(RobolectricTestRunner::class)
class VipActivityTest {

    companion object {
        private lateinit var server: BkServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = MineTestSupport.startServer()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = MineTestSupport.stopServer(server)
    }

    @Before
    fun signIn() {
        MineTestSupport.signIn("小明")
    }

    @Test
    fun showsThePlansAndOrdersTheChosenOne() {
        val activity = Robolectric.buildActivity(VipActivity::class.java).setup().get()
        assertEquals("小明", activity.view<TextView>(R.id.user_name).text.toString())
        assertEquals("会员暂未开通", activity.view<TextView>(R.id.vip_end_date).text.toString())
        val privileges = activity.view<RecyclerView>(R.id.vip_privilege_list)
        assertEquals(6, privileges.adapter!!.itemCount)

        SPStaticUtils.remove("SP_KEY_VIP_ORDER_ID")
        activity.view<View>(R.id.vip_year_layout).performClick()
        activity.view<TextView>(R.id.open_vip).performClick()
        waitFor { SPStaticUtils.getString("SP_KEY_VIP_ORDER_ID").isNotEmpty() }
        // the order stays unpaid at the billing stand-in, and the payment dialog waits for the result
        assertFalse(BkApp.requireApiService.checkOrderSuccess(SPStaticUtils.getString("SP_KEY_VIP_ORDER_ID")).blockingGet().data!!)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }
}
