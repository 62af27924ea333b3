/*
 * Blocks on the API service's deleteTrade call to turn one trade into the server's delete result.
 */
package com.belnerel.bk.page

import com.belnerel.bk.BkApp
import com.belnerel.bk.bean.net.TradeDeleteResult
import com.belnerel.bk.db.table.Trade
import com.belnerel.bk.net.ApiResult

import io.reactivex.functions.Function

internal object DeleteTradeMapper : Function<Trade, ApiResult<TradeDeleteResult>> {
    override fun apply(t: Trade): ApiResult<TradeDeleteResult> {
        return BkApp.requireApiService.deleteTrade(t).blockingGet()
    }
}
