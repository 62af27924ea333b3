package com.belnerel.bk.bus

import com.belnerel.bk.db.table.Trader

/**
 * A trader was added (type 0), modified (1) or deleted (2).
 */
class TraderChangedEvent(val trader: Trader, val type: Int)
