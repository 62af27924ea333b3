/*
 * Mapper that fills each trade item's imageList from the image table using its tradeId, blocks
 * until that query returns, and passes the same item on.
 */
package com.belnerel.bk.page.project

import com.belnerel.bk.bean.db.TradeItemData
import com.belnerel.bk.db.BkDb

import io.reactivex.functions.Function

object TradeImageLoader : Function<TradeItemData, TradeItemData> {

    override fun apply(t: TradeItemData): TradeItemData {
        return attachImages(t)
    }

    fun attachImages(tid: TradeItemData): TradeItemData {
        tid.imageList = BkDb.instance.imageDao().getImageByForeignId(tid.tradeId).blockingGet()
        return tid
    }

}
