package com.belnerel.bk.mine

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import bkserver.BkServer
import com.belnerel.bk.BkApp
import com.belnerel.bk.db.table.Group
import com.belnerel.bk.db.table.User
import com.belnerel.bk.page.vip.VipActivity
import com.belnerel.bk.sync.SyncJsonObject
import com.belnerel.bk.util.UuidGenerator
import com.blankj.utilcode.util.SPStaticUtils
import com.torrizo.bk.R
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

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
            server = BkServer(null, File("src/main/res"))
            server.start(0, 0)
            System.setProperty("bk.api.url", "http://127.0.0.1:${server.port()}")
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            System.clearProperty("bk.api.url")
            server.stop()
        }
    }

    @Before
    fun signIn() {
        val code = UuidGenerator.generateId()
        val login = BkApp.requireApiService.loginByWx("open-$code", "union-$code", "小明", "", "1", "").blockingGet().data!!
        val body = BkApp.requireApiService.syncData(login.userId, login.groupId, 0).execute().body()!!.string()
        val data = BkApp.requireBkJackson.readValue(body, SyncJsonObject::class.java).syncData!!
        BkApp.currUser = data.userList!!.single().also {
            it.userExtra = data.userExtraList!!.single()
            it.userVip = data.userVipList!!.single()
        }
        BkApp.currGroup = Group()
        BkApp.setCurrGroupMember(null)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitFor(check: () -> Boolean) {
        for (i in 0 until 100) {
            idle()
            if (check()) return
            Thread.sleep(50)
        }
    }

    @Test
    fun showsThePlansAndOrdersTheChosenOne() {
        val activity = Robolectric.buildActivity(VipActivity::class.java).setup().get()
        assertEquals("小明", activity.findViewById<TextView>(R.id.user_name)!!.text.toString())
        assertEquals("会员暂未开通", activity.findViewById<TextView>(R.id.vip_end_date)!!.text.toString())
        val privileges = activity.findViewById<RecyclerView>(R.id.vip_privilege_list)!!
        assertEquals(6, privileges.adapter!!.itemCount)

        SPStaticUtils.remove("SP_KEY_VIP_ORDER_ID")
        activity.findViewById<android.view.View>(R.id.vip_year_layout)!!.performClick()
        activity.findViewById<TextView>(R.id.open_vip)!!.performClick()
        waitFor { SPStaticUtils.getString("SP_KEY_VIP_ORDER_ID").isNotEmpty() }
        // the order stays unpaid at the billing stand-in, and the payment dialog waits for the result
        assertFalse(BkApp.requireApiService.checkOrderSuccess(SPStaticUtils.getString("SP_KEY_VIP_ORDER_ID")).blockingGet().data!!)
        assert(ShadowDialog.getLatestDialog().isShowing)
    }
}
