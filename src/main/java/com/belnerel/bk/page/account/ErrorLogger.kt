/*
 * Rx error consumer that logs any received throwable at error level under one fixed message.
 */
package com.belnerel.bk.page.account

import com.blankj.utilcode.util.LogUtils
import io.reactivex.functions.Consumer

internal object ErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        LogUtils.e("initData failed->", t)
    }

}
