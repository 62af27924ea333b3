package com.belnerel.bk.bus

import com.belnerel.bk.db.table.Trade

/**
 * A trade was added (type 0), modified (1) or deleted (2).
 */
class TradeChangedEvent(val trade: Trade?, val type: Int) {
    val tradeData: Trade?
        get() = trade
}
