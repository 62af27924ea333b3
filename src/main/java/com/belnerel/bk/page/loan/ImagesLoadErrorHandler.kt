/*
 * Logs any error from image loading under a fixed tag; nothing is shown to the user.
 */
package com.belnerel.bk.page.loan

import com.blankj.utilcode.util.LogUtils

import io.reactivex.functions.Consumer

internal class ImagesLoadErrorHandler : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        LogUtils.e("initImages failed->", error)
    }
}
