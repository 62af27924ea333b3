package com.belnerel.bk.page

import com.belnerel.bk.bean.db.TradeItemData

import io.reactivex.functions.Function
import io.reactivex.h

/**
 * Used with flatMap so each related trade can be mapped on its own.
 */
internal object TradeListFlattener : Function<List<TradeItemData>, h<TradeItemData>> {
    override fun apply(t: List<TradeItemData>): h<TradeItemData> {
        return h.i(t)
    }
}
