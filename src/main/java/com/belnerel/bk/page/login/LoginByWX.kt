/*
 * Sign-in runs in an order that matters. requestAuth asks the installed WeChat app for
 * authorization, and the code comes back through onNewIntent. signIn then does all the network
 * work on a worker thread. Finally syncGroups waits for one SyncResultEvent per group before
 * opening the main page. signIn puts the token, user id and a fresh current user and group in
 * place before any sync starts. The visitor path skips the network: it either reuses the stored
 * visitor or generates default data.
 */
package com.belnerel.bk.page.login

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import com.belnerel.bk.BkApp
import com.belnerel.bk.bus.SyncResultEvent
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.GenerateDefUserData
import com.belnerel.bk.db.table.Group
import com.belnerel.bk.db.table.User
import com.belnerel.bk.page.BaseActivity
import com.belnerel.bk.page.main.MainActivity
import com.belnerel.bk.sync.SyncManager
import com.belnerel.bk.util.workerThreadChangeSingle
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.fasterxml.jackson.databind.JsonNode
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.torrizo.bk.R
import io.reactivex.Single
import kotlinx.android.synthetic.main.activity_login_by_wx.*
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * 微信登录: 微信授权后 WXEntryActivity 带回 code, 向微信换取 openid 和用户信息, 登录到服务端,
 * 保存 token 和用户 id, 同步用户所在群组的数据, 进入主页. 也可以游客身份进入.
 */
class LoginByWX : BaseActivity() {

    /**
     * Created and registered in onCreate; every use goes through a safe call, so a missing
     * instance does nothing.
     */
    private var api: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_by_wx)

        // 1: 服务端已让这次登录失效, 保存的登录不再进入主页
        if (intent.getIntExtra(PARAM_TYPE, 0) == 1) {
            SPStaticUtils.remove("SP_KEY_ACCESS_TOKEN")
            SPStaticUtils.remove("SP_KEY_USER_ID")
        }

        api = WXAPIFactory.createWXAPI(applicationContext, WX_APP_ID, true)
        api?.registerApp(WX_APP_ID)

        wx_login.setOnClickListener { requestAuth() }
        visitor_login.setOnClickListener { visitorLogin() }
    }

    // WXEntryActivity 带回授权的 code
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Intents without a code are ignored.
        intent.getStringExtra(PARAM_CODE)?.let { login(it) }
    }

    private fun requestAuth() {
        // A null api does not compare equal to true, so it is handled as a missing client.
        if (api?.isWXAppInstalled != true) {
            showToast("您还未安装微信客户端")
            return
        }
        val req = SendAuth.Req()
        // The userinfo scope is what allows signIn's second request to read the profile.
        req.scope = "snsapi_userinfo"
        req.state = "bk_wx_login"
        api?.sendReq(req)
    }

    /**
     * On success the progress dialog stays open; syncGroups closes it once all sync results are
     * in.
     */
    @SuppressLint("CheckResult")
    private fun login(code: String) {
        showDialog("登录中...")
        Single.fromCallable { signIn(code) }
                .workerThreadChangeSingle()
                .`as`(bindLifecycle())
                .subscribe({ syncGroups(it) }, {
                    LogUtils.e("loginByWx failed->", it)
                    dismissProgressDialog()
                    showToast("登录失败")
                })
    }

    /**
     * 在工作线程上: 微信 OAuth 换取用户信息, 再登录到服务端. 返回用户所在的群组, 当前群组在最后.
     */
    private fun signIn(code: String): List<String> {
        // Exchanges the code for an access token and openid; the second request uses both to read
        // the profile.
        val token = wxGet("/sns/oauth2/access_token", "appid" to WX_APP_ID, "secret" to WX_APP_SECRET,
                "code" to code, "grant_type" to "authorization_code")
        val info = wxGet("/sns/userinfo", "access_token" to token.path("access_token").asText(),
                "openid" to token.path("openid").asText())
        // Jackson's path returns a missing node whose text is empty, so absent fields become empty
        // strings. location keeps the non-empty parts joined by single spaces, and is empty when
        // none are set.
        val location = listOf("country", "province", "city").map { info.path(it).asText() }.filter { it.isNotEmpty() }
        val result = BkApp.requireApiService.loginByWx(info.path("openid").asText(), info.path("unionid").asText(),
                info.path("nickname").asText(), info.path("headimgurl").asText(), info.path("sex").asText(),
                location.joinToString(" ")).blockingGet()
        val login = result.data
        // The exception fails the Single, so login shows its failure toast.
        if (!result.isResultOk() || login == null) throw IllegalStateException(result.desc)

        SPStaticUtils.put("SP_KEY_ACCESS_TOKEN", login.token)
        SPStaticUtils.put("SP_KEY_USER_ID", login.userId)
        // 用户的数据随同步而来
        BkApp.currUser = User(userId = login.userId, userIsVisitor = 1)
        BkApp.currGroup = Group()
        BkApp.setCurrGroupMember(null)

        val groups = BkApp.requireApiService.getUserGroupInfo(login.userId).blockingGet().data?.userGroupInfoList.orEmpty()
        // Puts the current group last: groups a, b, c with current group b become a, c, b. The
        // current group is appended even if the list lacks it, and a missing list leaves only that
        // group.
        return groups.map { it.group.groupId }.filter { it != login.groupId } + login.groupId
    }

    private fun wxGet(path: String, vararg params: Pair<String, String>): JsonNode {
        // A system property can override the base URL; addQueryParameter encodes each value.
        val url = HttpUrl.get(System.getProperty("bk.wx.api.url", "https://api.weixin.qq.com") + path).newBuilder()
        params.forEach { url.addQueryParameter(it.first, it.second) }
        val body = OkHttpClient().newCall(Request.Builder().url(url.build()).build()).execute().body()!!.string()
        val node = BkApp.requireBkJackson.readTree(body)
        // Replies with no errcode, or with errcode 0, pass; any other errcode throws, with errmsg
        // as the message.
        if (node.has("errcode") && node.path("errcode").asInt() != 0) throw IllegalStateException(node.path("errmsg").asText())
        return node
    }

    @SuppressLint("CheckResult")
    private fun syncGroups(groupIds: List<String>) {
        // Subscribed before the syncs start so that no result is missed. take followed by toList
        // emits once, after exactly as many results as there are groups.
        BkApp.requireEventBus.observeEvents().ofType(SyncResultEvent::class.java).take(groupIds.size.toLong()).toList()
                .`as`(bindLifecycle())
                .subscribe({ results ->
                    dismissProgressDialog()
                    // Any status other than 1 keeps the user on this screen with a retry message.
                    if (results.all { it.status == 1 }) startMain() else showToast("数据同步失败，请重试")
                }, {})
        // Only the last entry, which is the current group, gets true as the second argument.
        groupIds.forEach { SyncManager.SyncGroupHelper.syncGroup(it, it == groupIds.last()) }
    }

    @SuppressLint("CheckResult")
    private fun visitorLogin() {
        showDialog()
        // 已保存的游客继续使用, 没有时才生成新的游客数据
        Single.defer {
            val visitor: User? = BkDb.instance.userDao().getVisitorUser()
            if (visitor == null) GenerateDefUserData.generateDefUserData()
            else Single.fromCallable { SPStaticUtils.put("SP_KEY_USER_ID", visitor.userId); true }
        }
                .map {
                    // A visitor session keeps no access token.
                    SPStaticUtils.remove("SP_KEY_ACCESS_TOKEN")
                    BkApp.currUser = User()
                    BkApp.currGroup = Group()
                    BkApp.setCurrGroupMember(null)
                    // 在工作线程上读出, 之后在主线程使用时不再查库
                    BkApp.currUser.userExtra
                    BkApp.getCurrGroupMember()
                    it
                }
                .workerThreadChangeSingle()
                .`as`(bindLifecycle())
                .subscribe({
                    dismissProgressDialog()
                    startMain()
                }, {
                    LogUtils.e("generateDefUserData failed->", it)
                    dismissProgressDialog()
                    showToast("登录失败")
                })
    }

    private fun startMain() {
        // Finishing here keeps Back from returning to the login screen.
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    companion object {
        const val WX_APP_ID = "YOUR_WX_APP_ID"
        const val WX_APP_SECRET = "YOUR_WX_APP_SECRET"
        const val PARAM_TYPE = "type"
        const val PARAM_CODE = "code"

        // type 1: 服务端让当前登录失效 (被移出群组, 退出了最后一个群组)
        fun createIntent(type: Int): Intent {
            val intent = Intent(BkApp.requireAppContext, LoginByWX::class.java)
            intent.putExtra(PARAM_TYPE, type)
            // NEW_TASK lets a caller that holds only a non-activity context start this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            return intent
        }
    }
}
