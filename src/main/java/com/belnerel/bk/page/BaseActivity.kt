/*
 * Base activity that other screens extend, supplying toolbar and status bar setup, a reusable
 * progress dialog, toasts and an AutoDispose converter for Rx subscriptions. setupToolbar binds
 * the given toolbar through ToolbarHelper, and onDestroy clears it. onResume and onPause report to
 * the Umeng MobclickAgent for session analytics. onCreate stores the instance in mActivity and
 * sets the shared window background, so subclasses must call super before using either.
 */
package com.belnerel.bk.page

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.RomUtils
import com.blankj.utilcode.util.ToastUtils
import com.belnerel.bk.util.AutoDisposeUtils
import com.belnerel.bk.util.ToolbarHelper
import com.belnerel.bk.view.BkImageView
import com.uber.autodispose.AutoDisposeConverter
import com.umeng.analytics.MobclickAgent
import com.torrizo.bk.R

@SuppressLint("Registered")
open class BaseActivity : AppCompatActivity() {

    protected lateinit var mActivity: Activity
    private var progressDialog: Dialog? = null

    private fun supportsDarkStatusBar(): Boolean {
        // Dark status bar icons need API 23+, or KitKat+ on Xiaomi or Meizu.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ||
            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                (RomUtils.isXiaomi() || RomUtils.isMeizu()))
    }

    /**
     * Draws content behind a transparent status bar on Lollipop and later. Other versions leave
     * the window unchanged.
     */
    protected fun setTransparentStatusBar(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = activity.window
            window.statusBarColor = Color.TRANSPARENT
            val decorView: View = window.decorView
            decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
    }

    /**
     * 绑定标题栏，并在支持时设置状态栏颜色
     */
    open fun setupToolbar(toolbar: RelativeLayout) {
        ToolbarHelper.bindToolbar(this, toolbar)

        // Subclasses can override shouldApplyStatusBarTint to return false and keep their own
        // status bar colour.
        if (supportsDarkStatusBar() && shouldApplyStatusBarTint()) {
            setToolbarColor()
        }
    }

    open fun shouldApplyStatusBarTint(): Boolean = true

    open fun setToolbarColor(@ColorRes colorRes: Int = R.color.white, alpha: Int = 0) {
        // The colour is blended toward black by alpha/255; for example, alpha 0 keeps the colour
        // unchanged, while 255 gives pure black. Light mode then requests dark status bar icons.
        BarUtils.setStatusBarColor(this, ColorUtils.blendARGB(ContextCompat.getColor(this, colorRes), Color.BLACK, alpha / 255f))
        BarUtils.setStatusBarLightMode(this, true)
    }

    /**
     * Returns a converter that ties an Rx stream's disposal to this activity's lifecycle, used
     * through as() in subclasses.
     */
    fun <T> bindLifecycle(): AutoDisposeConverter<T> = AutoDisposeUtils.autoDispose(this)

    fun showDialog(dialogText: String = "数据处理中，请稍后...") {

        // Runs on the UI thread, so it can be called from background work.
        runOnUiThread {

            // The dialog is built once and reused, and only its text changes on later calls.
            if (progressDialog == null) {
                progressDialog = Dialog(this, R.style.progressDialog)
                progressDialog?.setCancelable(true)
                progressDialog?.setContentView(R.layout.progress_dialog_content)
                // The later setCancelable(false) overrides the earlier true, so back presses and
                // outside taps cannot close the dialog.
                progressDialog?.setCancelable(false)
                progressDialog?.setCanceledOnTouchOutside(false)
            }

            val tv = progressDialog?.findViewById<TextView>(R.id.dialog_text)
            tv?.text = dialogText

            if (!(progressDialog?.isShowing!!))
                progressDialog?.show()
        }
    }

    fun dismissProgressDialog() {
        progressDialog?.let {

            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    fun showToast(toast: String) {
        ToastUtils.showShort(toast)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = this
        window.setBackgroundDrawableResource(R.drawable.bg_activity)
    }

    override fun onDestroy() {
        super.onDestroy()
        ToolbarHelper.setToolbar(null)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return when (keyCode) {
            // A long press of the menu key is consumed and does nothing, while a short press goes
            // through the normal handling.
            KeyEvent.KEYCODE_MENU -> if (event.isLongPress) {
                true
            } else super.onKeyDown(keyCode, event)

            else -> super.onKeyDown(keyCode, event)
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // Frees the shared image cache of BkImageView when the system reports low memory.
        BkImageView.clearCache()
    }

    fun asContext(): Context {
        return this
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home arrow behaves the same as the system back button in every subclass.
        if (item.itemId == android.R.id.home) { // 统一处理返回箭头点击事件
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(asContext())
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(asContext())
    }
}
