package com.belnerel.bk.dialog

import com.blankj.utilcode.util.o
import com.blankj.utilcode.util.z
import io.reactivex.functions.Consumer

/**
 * Receives any error from the account load and passes it to z.n and o.k.
 */
internal object LoadErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable) {
        z.n("读取失败")
        o.k("getAllAccount failed->", t)
    }
}
