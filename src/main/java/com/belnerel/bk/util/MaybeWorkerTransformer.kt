/*
 * Runs a Maybe's subscription and disposal on the IoScheduler pool and emits its success,
 * completion or error on the Android main thread.
 */
package com.belnerel.bk.util

import io.reactivex.Maybe
import io.reactivex.MaybeTransformer
import io.reactivex.android.schedulers.AndroidSchedulers

internal object MaybeWorkerTransformer : MaybeTransformer<Any, Any> {
    override fun apply(upstream: Maybe<Any>): Maybe<Any> {
        return upstream
            .subscribeOn(IoScheduler.scheduler)
            .observeOn(AndroidSchedulers.mainThread())
            .unsubscribeOn(IoScheduler.scheduler)
    }
}
