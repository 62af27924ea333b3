/*
 * Shows a short toast through ToastUtils; the Activity and Fragment receivers are never used.
 */
package com.belnerel.bk

import android.app.Activity
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.ToastUtils

/**
 * 显示toast的扩展函数
 */
fun Activity.showToast(toast: String) = ToastUtils.showShort(toast)
fun Fragment.showToast(toast: String) = ToastUtils.showShort(toast)
/**
 * Non-extension form that forwards to the Fragment extension.
 */
fun showToastFragment(fragment: Fragment, toast: String) = fragment.showToast(toast)
