/*
 * Shared RxJava error consumer for project loading: it shows a short toast and logs the throwable,
 * which may be null.
 */
package com.belnerel.bk.dialog

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import io.reactivex.functions.Consumer

internal object ProjectLoadErrorHandler : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        ToastUtils.showShort("\u8bfb\u53d6\u5931\u8d25")
        LogUtils.e("loadProjectData failed->", t)
    }
}
