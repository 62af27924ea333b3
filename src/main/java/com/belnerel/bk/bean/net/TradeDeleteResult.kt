package com.belnerel.bk.bean.net

import com.belnerel.bk.db.table.RecycleBin
import com.belnerel.bk.db.table.Trade

/**
 * Holds a trade, an rpTrade, a recycle-bin record and a related trade list, all mutable and
 * starting null.
 */
class TradeDeleteResult {
    var trade: Trade? = null
    var rpTrade: Trade? = null
    var recycleBin: RecycleBin? = null
    var relatedTradeList: List<Trade>? = null
}
