package com.belnerel.bk.dialog

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import io.reactivex.functions.Consumer

/**
 * Receives any error from the account load and passes it to ToastUtils.showShort and LogUtils.e.
 */
internal object LoadErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable) {
        ToastUtils.showShort("读取失败")
        LogUtils.e("getAllAccount failed->", t)
    }
}
