/*
 * Shows an about screen with the app logo, name, a version label and contact details read from
 * SPStaticUtils preferences, and handles taps on its rows. The activity is itself the click
 * listener for the contact and document rows, and onClick dispatches on the view id. Ten quick
 * taps on the logo turn on an ad mode flag kept in preferences and announce it on the app event
 * bus. onCreate must set the layout before setupViews and showAppInfo run, because both look up
 * views inside it.
 */
package com.belnerel.bk.page

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SizeUtils
import com.belnerel.bk.BkApp
import com.belnerel.bk.bus.AdModeEvent
import com.belnerel.bk.util.ToolbarHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.torrizo.bk.R
import kotlinx.android.synthetic.main.activity_about_us.*

class AboutUsActivity : BaseActivity(), View.OnClickListener {

    // Copies whatever text the weixin view currently shows, so it relies on showAppInfo having
    // filled that view from preferences, then offers to open the app with package com.tencent.mm.
    private fun copyWeixinToClipboard() {
        val cmb = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val bkWeixin = findViewById<TextView>(R.id.weixin)
        cmb.setPrimaryClip(ClipData.newPlainText("微信号", bkWeixin.text))
        val dialog = AlertDialog.Builder(this)
        dialog.setTitle("温馨提示")
        dialog.setMessage("已复制微信号，快点去加好友吧！")
        dialog.setPositiveButton("打开微信", DialogInterface.OnClickListener { dialogInterface, _ ->
            try {
                // If that launch fails, the exception is caught and a toast is shown, and the
                // dialog stays open because dismiss is skipped.
                startActivity(packageManager.getLaunchIntentForPackage("com.tencent.mm"))
                dialogInterface.dismiss()
            } catch (e: Exception) {
                showToast("未安装微信")
            }
        })
        dialog.setNegativeButton("取消", DismissClickListener)
        dialog.show()
    }

    @SuppressLint("SetTextI18n")
    private fun showAppInfo() {
        val appInfoIcon = findViewById<ImageView>(R.id.app_logo)
        // The launcher icon is center-cropped and then given 12dp rounded corners, converted to
        // pixels for the current screen density.
        Glide.with(this).load(R.mipmap.ic_launcher).transform(CenterCrop(), RoundedCorners(SizeUtils.dp2px(12f))).into(appInfoIcon)
        val appName = findViewById<TextView>(R.id.app_name)
        appName.text = resources.getString(R.string.app_name)
        val appVersion = findViewById<TextView>(R.id.app_version)
        appVersion.text = "版本：2.3.0"
        val weixin = findViewById<TextView>(R.id.weixin)
        // Both contact values come from preferences, so the rows show whatever was last stored
        // under these keys.
        weixin.text = SPStaticUtils.getString("SP_KEY_WEIXIN")
        val qq = findViewById<TextView>(R.id.qq)
        qq.text = SPStaticUtils.getString("SP_KEY_QQ_GROUP")
    }

    private fun setupViews() {
        setupToolbar(toolbar)
        toolbar.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        ToolbarHelper.setTitle("关于我们")
        weixin_layout.setOnClickListener(this)
        qq_layout.setOnClickListener(this)
        protocol_layout.setOnClickListener(this)
        privacy_layout.setOnClickListener(this)
        // The anonymous listener keeps its tap count and last tap time in its own fields, so the
        // counter lasts only as long as this screen.
        app_logo.setOnClickListener(object : View.OnClickListener {
            var times = 0
            var timeTemp: Long = 0

            override fun onClick(v: View?) {
                // Once ad mode is stored, further taps only show a toast and the counter no longer
                // advances.
                if (SPStaticUtils.getBoolean("SP_KEY_MODE_AD", false)) {
                    showToast("您当前已处于广告模式")
                    return
                }
                if (timeTemp == 0L) {
                    // On the first tap the reference time is set 200 ms in the past, so that tap
                    // counts as quick and times becomes 1.
                    timeTemp = System.currentTimeMillis() - 200
                }
                val tempCurrentTime = System.currentTimeMillis()
                // The gap is measured in milliseconds against 500; a slower tap restarts the count.
                if (tempCurrentTime - timeTemp < 500) {
                    times++
                } else {
                    times = 1
                }
                timeTemp = tempCurrentTime
                // Example: ten taps each under 500 ms apart push times to 10, which stores the
                // flag and posts AdModeEvent(true) for other subscribers.
                if (times >= 10) {
                    showToast("您已处于广告模式")
                    SPStaticUtils.put("SP_KEY_MODE_AD", true)

                    BkApp.requireEventBus.post(AdModeEvent(true))
                }
            }
        })
    }

    // The key is appended as the last query value of an already URL-encoded address, and the
    // result reports whether any activity accepted the intent. A failed start is caught and
    // returns false.
    fun openQqGroup(key: String): Boolean {
        val intent = Intent()
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key))
        return try {
            startActivity(intent)
            true
        } catch (e: java.lang.Exception) {
            false
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.weixin_layout -> {
                copyWeixinToClipboard()
            }
            R.id.qq_layout -> {
                val qqGroupKey = SPStaticUtils.getString("SP_KEY_QQ_GROUP_KEY")
                // The Boolean result is ignored here, so nothing is shown when the group cannot be
                // opened.
                openQqGroup(qqGroupKey)
            }
            R.id.protocol_layout -> {
                // The two document rows open the same activity and differ only in the argument, 1
                // for the protocol and 0 for privacy.
                startActivity(PrivacyProtocolActivity.newIntent(1))
            }
            R.id.privacy_layout -> {
                startActivity(PrivacyProtocolActivity.newIntent(0))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)
        setupViews()
        showAppInfo()
    }

    // This is a single shared listener with no state, used only to close the dialog on cancel.
    private object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }
}
