/*
 * Fills each trade's imageList with the images found by its trade id, blocking on the DAO query,
 * and returns the same item.
 */
package com.belnerel.bk.page

import com.belnerel.bk.bean.db.TradeItemData
import com.belnerel.bk.db.BkDb
import io.reactivex.functions.Function

internal object TradeImageLoader : Function<TradeItemData, TradeItemData> {
    override fun apply(tid: TradeItemData): TradeItemData {
        tid.imageList = BkDb.getInstance().imageDao().getImageByForeignId(tid.tradeId).blockingGet()
        return tid
    }
}
