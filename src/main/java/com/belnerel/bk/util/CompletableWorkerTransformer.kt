/*
 * Moves a Completable's subscription and disposal onto the shared IoScheduler pool and delivers
 * completion or error on the Android main thread.
 */
package com.belnerel.bk.util

import io.reactivex.Completable
import io.reactivex.CompletableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers

internal object CompletableWorkerTransformer : CompletableTransformer {
    override fun apply(upstream: Completable): Completable {
        return upstream
            .subscribeOn(IoScheduler.scheduler)
            .observeOn(AndroidSchedulers.mainThread())
            .unsubscribeOn(IoScheduler.scheduler)
    }
}
