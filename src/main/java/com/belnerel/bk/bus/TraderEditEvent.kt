package com.belnerel.bk.bus

import com.belnerel.bk.db.table.Trader

/**
 * Asks the trader screen to open its edit dialog for this trader.
 */
class TraderEditEvent(val trader: Trader)
