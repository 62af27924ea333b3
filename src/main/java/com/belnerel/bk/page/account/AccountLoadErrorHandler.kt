package com.belnerel.bk.page.account

import com.blankj.utilcode.util.LogUtils
import io.reactivex.functions.Consumer

// Logs failures while loading the accounts of a transfer.
internal class AccountLoadErrorHandler<T> : Consumer<Throwable> {

    /**
     * Holds no state, so one shared instance serves every subscription.
     */
    companion object {
        val instance = AccountLoadErrorHandler<Any>()
    }

    override fun accept(err: Throwable) {
        LogUtils.e("getAccountById failed->", err)
    }

}
