/*
 * Turns a list of trade items into a Flowable that emits each item in order, so a stream can map
 * them one by one.
 */
package com.belnerel.bk.page

import com.belnerel.bk.bean.db.TradeItemData

import io.reactivex.functions.Function
import io.reactivex.Flowable

internal object TradeListFlattener : Function<List<TradeItemData>, Flowable<TradeItemData>> {
    override fun apply(t: List<TradeItemData>): Flowable<TradeItemData> {
        return Flowable.fromIterable(t)
    }
}
