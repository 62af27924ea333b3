/*
 * Turns one emitted list of trade items into a stream of single items in list order, for per-item
 * operators.
 */
package com.belnerel.bk.page

import com.belnerel.bk.bean.db.TradeItemData
import io.reactivex.Observable
import io.reactivex.functions.Function

internal object TradeItemFlattener : Function<List<TradeItemData>, Observable<TradeItemData>> {
    override fun apply(items: List<TradeItemData>): Observable<TradeItemData> {
        return Observable.fromIterable(items)
    }
}
