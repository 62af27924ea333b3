/*
 * Handles a failed earliest-trade-date query by showing a short failure toast and logging the
 * throwable.
 */
package com.belnerel.bk.page.main

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import io.reactivex.functions.Consumer

internal object MinDateErrorConsumer: Consumer<Throwable> {
    override fun accept (e: Throwable) {
        ToastUtils.showShort("读取失败")
        LogUtils.e("getTradeMinDate failed->", e)
    }
}
