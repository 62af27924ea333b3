package com.belnerel.bk.page

import com.belnerel.bk.bean.db.TradeItemData
import com.belnerel.bk.db.BkDb

import io.reactivex.functions.Function

internal object TradeImageLoader : Function<TradeItemData, TradeItemData> {
    /**
     * Fills the same item's images with a blocking query and returns that same instance.
     */
    override fun apply(t: TradeItemData): TradeItemData {
        t.imageList = BkDb.instance.imageDao().getImageByForeignId(t.tradeId).blockingGet()
        return t
    }
}
