/*
 * Runs a Single's subscription and disposal on the IoScheduler pool and delivers its value or
 * error on the Android main thread.
 */
package com.belnerel.bk.util

import io.reactivex.Single
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers

internal object SingleWorkerTransformer : SingleTransformer<Any, Any> {
    override fun apply(upstream: Single<Any>): Single<Any> {
        return upstream
            .subscribeOn(IoScheduler.scheduler)
            .observeOn(AndroidSchedulers.mainThread())
            .unsubscribeOn(IoScheduler.scheduler)
    }
}
