/*
 * The WeChat SDK delivers its auth result to this activity. An IWXAPI made in onCreate is handed
 * each intent, from onCreate or onNewIntent, and calls back onResp. A successful SendAuth response
 * carries its code on to LoginByWX, and any other response shows a toast.
 */
package com.torrizo.bk.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.belnerel.bk.page.login.LoginByWX
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信授权登录的结果由微信 SDK 交到这里; 授权的 code 交回 LoginByWX 完成登录.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    private var api: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(applicationContext, LoginByWX.WX_APP_ID)
        // If the SDK does not take the intent, the activity closes at once rather than waiting for
        // a callback.
        if (api?.handleIntent(intent, this) != true) finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent in step with the latest delivery before the SDK reads it.
        setIntent(intent)
        api?.handleIntent(intent, this)
    }

    override fun onReq(baseReq: BaseReq) {

    }

    override fun onResp(baseResp: BaseResp) {
        if (baseResp is SendAuth.Resp && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            val intent = Intent(this, LoginByWX::class.java)
            intent.putExtra(LoginByWX.PARAM_CODE, baseResp.code)
            // CLEAR_TOP with SINGLE_TOP reuses a LoginByWX already in the task, handing it the
            // code through onNewIntent, instead of stacking a second one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(intent)
        } else {
            ToastUtils.showShort("微信授权失败")
        }
        finish()
    }
}
