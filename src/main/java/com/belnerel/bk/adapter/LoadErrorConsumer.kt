/*
 * Logs failures from loading a month's rows, acting as the month subscription's error handler.
 */
package com.belnerel.bk.adapter

import com.blankj.utilcode.util.LogUtils
import io.reactivex.functions.Consumer

internal object LoadErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        LogUtils.e("getAccountMonthDatas failed->", t)
    }
}
