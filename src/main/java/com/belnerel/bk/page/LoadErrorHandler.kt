package com.belnerel.bk.page

import com.blankj.utilcode.util.o
import com.blankj.utilcode.util.z
import io.reactivex.functions.Consumer

/**
 * On a failed page load this shows a toast and logs the throwable. Adapter data is left unchanged.
 */
internal object LoadErrorHandler : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        z.n("读取失败")
        o.k("loadTradeData failed->", throwable)
    }
}
