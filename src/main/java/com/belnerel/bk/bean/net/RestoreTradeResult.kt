package com.belnerel.bk.bean.net

import com.belnerel.bk.db.table.RecycleBin
import com.belnerel.bk.db.table.Trade

/**
 * Mutable pair of a trade and a recycle-bin record, both starting null.
 */
class RestoreTradeResult {
    var trade: Trade? = null
    var recycleBin: RecycleBin? = null
}
