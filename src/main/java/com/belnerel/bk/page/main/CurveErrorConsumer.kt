/*
 * Logs a failed single-type curve data load under a fixed tag, without notifying the user.
 */
package com.belnerel.bk.page.main

import com.blankj.utilcode.util.LogUtils
import io.reactivex.functions.Consumer

internal object CurveErrorConsumer: Consumer<Throwable> {
    override fun accept (e: Throwable) {
        LogUtils.e("loadCurveViewData failed->", e)
    }
}
