/*
 * Shows the current user's avatar, nickname and membership end date, fills a privilege list from a
 * string-array resource, and lets the user pick a plan and pay through WeChat. onCreate builds the
 * views, registers the WeChat API and then subscribes to app events. A SyncResultEvent reruns
 * initViews so the header shows refreshed user data. Tapping a plan tile sets selectedVipType,
 * which startPayment sends to the server, and the server's reply is turned into a PayReq for
 * WeChat. The progress dialog opened before paying is closed by a failed request, or by a sync,
 * fail or cancel event.
 */
package com.belnerel.bk.page.vip

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.SpanUtils
import com.belnerel.bk.BkApp
import com.belnerel.bk.bus.BuyVipResultEvent
import com.belnerel.bk.bus.BuyVipResultType
import com.belnerel.bk.bus.SyncResultEvent
import com.belnerel.bk.page.BaseActivity
import com.belnerel.bk.util.DrawableUtils
import com.belnerel.bk.util.MoneyFormatter
import com.belnerel.bk.util.workerThreadChangeSingle
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.torrizo.bk.R
import de.hdodenhof.circleimageview.CircleImageView

class VipActivity : BaseActivity(), View.OnClickListener {

    /**
     * Plan code passed to buyVip, starting at 1 (the monthly tile); the codes do not follow tile
     * order: month 1, year 2, quarter 3, forever 5.
     */
    private var selectedVipType = 1

    private var privilegeAdapter: PrivilegeAdapter? = null

    private var wxApi: IWXAPI? = null

    /**
     * One row of the privilege list: a drawable resource name and its label.
     */
    data class VipPrivilege(val privilegeIcon: String, val privilegeName: String)

    private class PrivilegeAdapter constructor(layoutResId: Int) :
        BaseQuickAdapter<VipPrivilege, BaseViewHolder>(layoutResId) {

        override fun convert(helper: BaseViewHolder, item: VipPrivilege) {
            // The icon is found by resource name, so the first field of each string-array entry
            // must name a drawable.
            helper.setImageDrawable(R.id.iv_vip_privilege, DrawableUtils.loadDrawableByName(item.privilegeIcon))
            helper.setText(R.id.tv_vip_privilege, item.privilegeName)
        }
    }

    /**
     * Opts out of the base status-bar tint, because initViews makes the status bar transparent and
     * pads the toolbar instead.
     */
    override fun shouldApplyStatusBarTint(): Boolean = false

    private fun initViews() {
        val toolbarLayout = findViewById<RelativeLayout>(R.id.toolbar)
        setupToolbar(toolbarLayout)
        // Top padding equal to the status bar height keeps the toolbar's content below the
        // transparent status bar.
        toolbarLayout.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        setTransparentStatusBar(this)
        val user = BkApp.currUser

        // 头像
        val userIcon = user.icon
        // The same default avatar is shown while loading and when the icon is null or fails to
        // load.
        Glide.with(this)
            .load(userIcon)
            .placeholder(R.drawable.ic_touxiang)
            .error(R.drawable.ic_touxiang)
            .into(findViewById<CircleImageView>(R.id.user_image))

        // 用户名
        val userName = user.nickname
        findViewById<TextView>(R.id.user_name).text =
            if (TextUtils.isEmpty(userName)) "呱呱小王子" else userName

        // 会员类型
        val userVip = user.userVip
        // Any vipType other than 0 or 5 counts as a dated membership, and both paid branches offer
        // renewal instead of opening.
        when (userVip.vipType) {
            0 -> { //免费用户
                findViewById<TextView>(R.id.vip_end_date).text = "会员暂未开通"
                findViewById<TextView>(R.id.open_vip).text = "立即开通"
            }
            5 -> { //永久会员
                val spanUtils = SpanUtils.with(findViewById<TextView>(R.id.vip_end_date))
                // Unlike the dated branch, this one also appends endMinute after a space, and only
                // the appended date gets the gold colour, because setForegroundColor styles the
                // last appended segment.
                spanUtils.append("会员截止日期：").append(userVip.endTime + " " + userVip.endMinute)
                    .setForegroundColor(MoneyFormatter.ColorUtils.parseColor("#FFD98D0C"))
                // create() writes the built spans into the TextView passed to SpanUtils.with.
                spanUtils.create()
                findViewById<TextView>(R.id.open_vip).text = "立即续费"
            }
            else -> {
                val spanUtils = SpanUtils.with(findViewById<TextView>(R.id.vip_end_date))
                val endTime = userVip.endTime
                spanUtils.append("会员截止日期：").append(endTime).setForegroundColor(MoneyFormatter.ColorUtils.parseColor("#FFD98D0C"))
                spanUtils.create()
                findViewById<TextView>(R.id.open_vip).text = "立即续费"
            }
        }

        // 会员特权列表
        findViewById<RecyclerView>(R.id.vip_privilege_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.vip_privilege_list).setHasFixedSize(true)

        // 会员特权列表初始化
        privilegeAdapter = PrivilegeAdapter(R.layout.view_vip_privilege_list_item)
        findViewById<RecyclerView>(R.id.vip_privilege_list).adapter = privilegeAdapter

        // Each array entry must have the form "iconName,label". For example, "ic_ad,No ads"
        // becomes VipPrivilege("ic_ad", "No ads"). An entry without a comma throws on vipStr[1],
        // and a label containing a comma is cut at the first comma.
        val vipPrivileges = mutableListOf<VipPrivilege>()
        val vipPrivileges2 = resources.getStringArray(R.array.vip_privilege)
        for (item in vipPrivileges2) {
            val vipStr = item.split(",")
            vipPrivileges.add(VipPrivilege(vipStr[0], vipStr[1]))
        }
        // setNewData replaces the list rather than adding to it, so rerunning initViews after a
        // sync does not duplicate rows.
        privilegeAdapter?.setNewData(vipPrivileges)
        findViewById<RelativeLayout>(R.id.vip_month_layout).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.vip_quarterly_layout).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.vip_year_layout).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.vip_forever_layout).setOnClickListener(this)
        findViewById<TextView>(R.id.open_vip).setOnClickListener(this)
    }

    /**
     * Must run before startPayment, because sendReq goes through wxApi, and a null wxApi silently
     * skips the payment.
     */
    private fun registerWxApi() {
        wxApi = WXAPIFactory.createWXAPI(applicationContext, "YOUR_WX_APP_ID")
        wxApi?.registerApp("YOUR_WX_APP_ID")
    }

    /**
     * Exactly one tile gets the selected background, the one whose code matches selectedVipType.
     */
    private fun updateVipTypeSelection() {
        findViewById<RelativeLayout>(R.id.vip_month_layout)
            .setBackgroundResource(if (selectedVipType == 1) R.drawable.bg_vip_type_sel else R.drawable.bg_vip_type_nor)
        findViewById<RelativeLayout>(R.id.vip_quarterly_layout)
            .setBackgroundResource(if (selectedVipType == 3) R.drawable.bg_vip_type_sel else R.drawable.bg_vip_type_nor)
        findViewById<RelativeLayout>(R.id.vip_year_layout)
            .setBackgroundResource(if (selectedVipType == 2) R.drawable.bg_vip_type_sel else R.drawable.bg_vip_type_nor)
        findViewById<RelativeLayout>(R.id.vip_forever_layout)
            .setBackgroundResource(if (selectedVipType == 5) R.drawable.bg_vip_type_sel else R.drawable.bg_vip_type_nor)
    }

    /**
     * Without a connection, only a toast is shown. Otherwise the order request runs off the main
     * thread and is tied to the activity lifecycle through bindLifecycle.
     */
    private fun startPayment(vipType: Int) {
        if (!NetworkUtils.isConnected()) {
            showToast("请检查网络连接")
            return
        }

        showDialog("正在支付中，请稍后...")
        BkApp.requireApiService.buyVip(BkApp.currUserId, vipType)
            .workerThreadChangeSingle()
            .`as`(bindLifecycle())
            .subscribe({
                // On success, the dialog is left open: a later BuyVipResultEvent of FAIL or
                // CANCEL, or a SyncResultEvent, closes it.
                if (it.isResultOk() && it.data != null) {
                    val map = it.data
                    val req = PayReq()
                    // Each WeChat pay field is copied from the server map by its key; a missing
                    // key leaves that field null.
                    req.appId = map["appid"]
                    req.partnerId = map["partnerid"]
                    req.prepayId = map["prepayid"]
                    req.nonceStr = map["noncestr"]
                    req.timeStamp = map["timestamp"]
                    req.packageValue = map["package"]
                    req.sign = map["sign"]
                    wxApi?.sendReq(req)
                    // The order id is stored in shared preferences under a fixed key, so it can be
                    // read after this screen is gone.
                    SPStaticUtils.put("SP_KEY_VIP_ORDER_ID", map["orderid"])
                    LogUtils.i("orderId is", map["orderid"])
                } else {
                    // A non-OK result or null data shows the server's message and closes the
                    // dialog.
                    showToast(it.desc)
                    dismissProgressDialog()
                }
            }, {
                // Network or parsing errors end up here.
                showToast("购买失败")
                dismissProgressDialog()
                LogUtils.e("buyVip failed->", it)
            })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.back -> onBackPressed()
            R.id.vip_month_layout -> {
                selectedVipType = 1
                updateVipTypeSelection()
            }
            R.id.vip_quarterly_layout -> {
                selectedVipType = 3
                updateVipTypeSelection()
            }
            R.id.vip_year_layout -> {
                selectedVipType = 2
                updateVipTypeSelection()
            }
            R.id.vip_forever_layout -> {
                selectedVipType = 5
                updateVipTypeSelection()
            }
            // Pays for the last plan tapped, or monthly (1) if no tile was tapped.
            R.id.open_vip -> startPayment(selectedVipType)
            else -> {}
        }
    }

    private fun subscribeEvents() {
        BkApp.requireEventBus.observeEvents()
            .`as`(bindLifecycle())
            .subscribe {
                // A SUCCESS result is not handled here, so after a successful payment the dialog
                // stays until a SyncResultEvent rebuilds the views.
                when (it) {
                    is SyncResultEvent -> {
                        initViews()
                        dismissProgressDialog()
                    }
                    is BuyVipResultEvent -> {
                        if (it.type == BuyVipResultType.FAIL || it.type == BuyVipResultType.CANCEL) {
                            dismissProgressDialog()
                        }
                    }
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setContentView must come before initViews, because every findViewById call there needs
        // the inflated layout.
        setContentView(R.layout.activity_vip)
        initViews()
        registerWxApi()
        subscribeEvents()
    }
}
