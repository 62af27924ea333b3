/*
 * Logs any error from the bill type delete request; one shared instance serves as the error
 * callback.
 */
package com.belnerel.bk.adapter

import com.blankj.utilcode.util.LogUtils

internal class BillTypeDeleteErrorHandler : io.reactivex.functions.Consumer<Throwable> {

    companion object {
        val instance : BillTypeDeleteErrorHandler = BillTypeDeleteErrorHandler()
    }

    override fun accept(e : Throwable) {
        LogUtils.e("deleteBillType failed->", e)
    }
}
