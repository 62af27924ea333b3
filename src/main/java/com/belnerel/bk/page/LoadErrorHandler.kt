/*
 * Handles a failed trade-list load by showing a short failure toast and logging the throwable at
 * error level.
 */
package com.belnerel.bk.page

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import io.reactivex.functions.Consumer

internal object LoadErrorHandler : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        ToastUtils.showShort("读取失败")
        LogUtils.e("loadTradeData failed->", throwable)
    }
}
