/*
 * Runs once SaveOrderMapper has stored the server's order locally without throwing, then shows a
 * short toast and logs the success.
 */
package com.belnerel.bk.adapter

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils

internal class SaveOrderSuccessConsumer : io.reactivex.functions.Consumer<Unit> {

    companion object {
        val instance: SaveOrderSuccessConsumer = SaveOrderSuccessConsumer()
    }

    override fun accept(t: Unit) {
        ToastUtils.showShort("保存顺序成功")
        LogUtils.i("saveOrder ok")
    }
}
