package com.belnerel.bk.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.WindowManager
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.belnerel.bk.BkApp
import com.torrizo.bk.R
import java.io.File

object BkUtil {

    // for the visitor (local guest)
    private const val LOGIN_HINT = "游客不支持此功能，请先登录哦"

    // for a group member without the bookkeeping right
    private const val LOCKED_HINT = "您还没有记账权限，请联系群组管理员授权哦"

    /**
     * application 的 meta-data
     */
    fun getMetaData(ctx: Context, key: String): String? {
        val info = ctx.packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.getString(key)
    }

    fun formatMoney(money: Double): String = MoneyFormatter.formatMoney(money)

    fun showVisitorDialog(ctx: Context) = showHint(ctx, LOGIN_HINT)

    fun showVisitorHint(ctx: Context) = showVisitorDialog(ctx)

    fun showVisitorTip(ctx: Context) = showVisitorDialog(ctx)

    fun showVisitorLoginTip(ctx: Context) = showVisitorDialog(ctx)

    fun showBindLoginDialog(ctx: Context) = showVisitorDialog(ctx)

    fun showLoginDialog(ctx: Context) = showVisitorDialog(ctx)

    fun info3Login(ctx: Context) = showVisitorDialog(ctx)

    fun showLockedHint(ctx: Context) = showHint(ctx, LOCKED_HINT)

    fun showLoginTip(ctx: Context) = showLockedHint(ctx)

    fun goLogin(ctx: Context) = showLockedHint(ctx)

    fun info3SettingDetail(ctx: Context) = showLockedHint(ctx)

    fun showVipHint(ctx: Context, @StringRes hint: Int) = showVipHint(ctx, ctx.getString(hint))

    /**
     * Tells that the action needs VIP; buying it is on the Mine page.
     */
    fun showVipHint(ctx: Context, hint: String) = showHint(ctx, hint)

    private fun showHint(ctx: Context, hint: String) {
        AlertDialog.Builder(ctx)
            .setTitle("温馨提示")
            .setMessage(hint)
            .setPositiveButton("知道了", null)
            .show()
    }

    /**
     * A centred dialog, 80% of the screen wide, showing the layout; the caller shows it.
     */
    fun createDialog(ctx: Context, content: Int, cancelable: Boolean = true): Dialog {
        val dialog = Dialog(ctx, R.style.dialog1)
        dialog.setContentView(content)
        dialog.setCancelable(cancelable)
        dialog.window?.let {
            val lp = it.attributes
            lp.width = (ctx.resources.displayMetrics.widthPixels * 0.8).toInt()
            it.attributes = lp
        }
        return dialog
    }

    fun createDialog(ctx: Context, layoutId: Int): Dialog = createDialog(ctx, content = layoutId)

    /**
     * Writes a response body to the app's files directory under name, replacing an older one.
     */
    fun saveToFile(bytes: ByteArray, name: String): File {
        val file = File(BkApp.requireAppContext.filesDir, name)
        file.writeBytes(bytes)
        return file
    }

    fun saveResponseFile(bytes: ByteArray, name: String): File = saveToFile(bytes, name)

    fun goToMarket(ctx: Context) {
        ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ctx.packageName)))
    }

    /**
     * Dims the window behind a popup (alpha below 1) or undoes it (1).
     */
    fun setBackgroundAlpha(activity: Activity, alpha: Float) {
        val lp = activity.window.attributes
        lp.alpha = alpha
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        activity.window.attributes = lp
    }
}
