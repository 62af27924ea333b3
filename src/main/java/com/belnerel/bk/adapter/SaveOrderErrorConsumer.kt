/*
 * Handles a failed order save, including the exception SaveOrderMapper throws on a non-OK reply,
 * by showing a short toast and logging the error.
 */
package com.belnerel.bk.adapter

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils

internal class SaveOrderErrorConsumer : io.reactivex.functions.Consumer<Throwable> {

    companion object {
        val instance: SaveOrderErrorConsumer = SaveOrderErrorConsumer()
    }

    override fun accept(e: Throwable) {
        ToastUtils.showShort("保存顺序失败")
        LogUtils.e("saveOrder failed!", e)
    }
}
