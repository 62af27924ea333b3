/*
 * Receives WeChat Pay results through the WeChat open SDK and turns them into a VIP purchase
 * outcome. onCreate and onNewIntent hand each intent to the SDK, which calls back onResp. A
 * successful payment is confirmed with the server in checkVipOrder before success is reported.
 * Each handled outcome shows a toast, posts a BuyVipResultEvent with SUCCESS, FAIL or CANCEL, and
 * closes the activity.
 */
package com.torrizo.bk.wxapi

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.ToastUtils
import com.belnerel.bk.BkApp
import com.belnerel.bk.bus.BuyVipResultEvent
import com.belnerel.bk.bus.BuyVipResultType
import com.belnerel.bk.sync.SyncManager.SyncGroupHelper
import com.belnerel.bk.util.workerThreadChangeSingle
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    private var api: IWXAPI? = null

    @SuppressLint("AutoDispose", "CheckResult")
    private fun checkVipOrder() {
        // The order id comes from shared preferences under a fixed key, so it must be stored there
        // before the payment result arrives.
        val orderId = SPStaticUtils.getString("SP_KEY_VIP_ORDER_ID")
        BkApp.requireApiService.checkOrderSuccess(orderId)
            .workerThreadChangeSingle()
            .subscribe({
                // SUCCESS needs both an OK server result and a true data flag; any other
                // combination reports FAIL.
                if (it.isResultOk()) {
                    if (it.data!!) {
                        ToastUtils.showShort("支付成功")
                        SyncGroupHelper.syncGroup(BkApp.currGroup, BkApp.currUser)
                        BkApp.requireEventBus.post(BuyVipResultEvent(BuyVipResultType.SUCCESS))
                    } else {
                        ToastUtils.showShort("支付失败")
                        BkApp.requireEventBus.post(BuyVipResultEvent(BuyVipResultType.FAIL))
                    }
                } else {
                    ToastUtils.showShort("支付失败")
                    BkApp.requireEventBus.post(BuyVipResultEvent(BuyVipResultType.FAIL))
                }
                // finish waits for the server's answer, so the activity stays open while the check
                // runs.
                finish()
            }, {
                ToastUtils.showShort("支付失败")
                LogUtils.e("byVip failed->", it)
                BkApp.requireEventBus.post(BuyVipResultEvent(BuyVipResultType.FAIL))
                finish()
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration comes before handleIntent, which dispatches the intent's payload to onReq
        // or onResp here.
        api = WXAPIFactory.createWXAPI(applicationContext, WX_APP_ID)
        api?.registerApp(WX_APP_ID)
        api?.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent keeps getIntent in step with the newest result delivered to
        // a running activity.
        setIntent(intent)
        api?.handleIntent(intent, this)
    }

    override fun onReq(baseReq: BaseReq) {

    }

    @SuppressLint("LongLogTag")
    override fun onResp(baseResp: BaseResp) {
        Log.d(TAG, "onPayFinish, errCode = " + baseResp.errCode)

        // Other command types are ignored, and among pay responses only these three codes post an
        // event and finish.
        if (baseResp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            when (baseResp.errCode) {
                // 支付成功
                BaseResp.ErrCode.ERR_OK -> {
                    checkVipOrder()
                }
                // 用户主动取消支付
                BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    ToastUtils.showShort("支付取消")
                    BkApp.requireEventBus.post(BuyVipResultEvent(BuyVipResultType.CANCEL))
                    finish()
                }
                // 支付错误
                BaseResp.ErrCode.ERR_COMM -> {
                    ToastUtils.showShort("支付异常")
                    BkApp.requireEventBus.post(BuyVipResultEvent(BuyVipResultType.FAIL))
                    finish()
                }
            }
        }
    }

    companion object {
        private const val TAG = "WXPayEntryActivity"
        private const val WX_APP_ID = "YOUR_WX_APP_ID"
    }

}
