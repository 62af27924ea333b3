/*
 * Turns one list of trade items into a Flowable that emits them one at a time, in list order, so
 * each can be mapped.
 */
package com.belnerel.bk.page.project

import com.belnerel.bk.bean.db.TradeItemData

import io.reactivex.Flowable
import io.reactivex.functions.Function

object TradeItemFlattener : Function<List<TradeItemData>, Flowable<TradeItemData>> {

    override fun apply(t: List<TradeItemData>): Flowable<TradeItemData> {
        return Flowable.fromIterable(t)
    }

}
