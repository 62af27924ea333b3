/*
 * Logs a failed all-types curve data load under a fixed tag, with no user-visible message.
 */
package com.belnerel.bk.page.main

import com.blankj.utilcode.util.LogUtils
import io.reactivex.functions.Consumer

internal object CurveTotalErrorConsumer: Consumer<Throwable> {
    override fun accept (e: Throwable) {
        LogUtils.e("loadCurveViewTotalData failed->", e)
    }
}
