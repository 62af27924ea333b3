/*
 * Extension functions that apply the matching worker transformer to a Completable, Maybe or
 * Single.
 */
package com.belnerel.bk.util

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

/**
 * Utils extension function
 */
fun Completable.workerThreadChangeCompletable(): Completable {
    return compose(CompletableWorkerTransformer)
}

@Suppress("UNCHECKED_CAST")
fun <T : Any> Maybe<T>.workerThreadChangeMaybe(): Maybe<T> {
    // The transformer is typed on Any, so its result is cast back to the caller's element type.
    return compose(MaybeWorkerTransformer) as Maybe<T>
}

@Suppress("UNCHECKED_CAST")
fun <T : Any> Single<T>.workerThreadChangeSingle(): Single<T> {
    return compose(SingleWorkerTransformer) as Single<T>
}
