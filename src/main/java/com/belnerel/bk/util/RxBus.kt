/*
 * Relays any posted object to current subscribers on the main thread; objects posted while no one
 * is subscribed are dropped.
 */
package com.belnerel.bk.util

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.processors.PublishProcessor

class RxBus {

    private val subject: PublishProcessor<Any> = PublishProcessor.create()

    fun post(o: Any) {
        subject.onNext(o)
    }

    fun observeEvents(): Flowable<Any> {
        return subject.observeOn(AndroidSchedulers.mainThread())
    }
}
