/*
 * Error callback for the project trade-list query: shows a short failure toast and logs the
 * throwable.
 */
package com.belnerel.bk.page.project

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils

import io.reactivex.functions.Consumer

object TradeListErrorHandler : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        ToastUtils.showShort("读取失败")
        LogUtils.e("loadTradeList failed->", t)
    }

}
