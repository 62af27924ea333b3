/*
 * Pairs a TradeItemData with a backMoney amount; data class equality compares both.
 */
package com.belnerel.bk.bean.db

data class RPTradeItemData(
    var tid: TradeItemData,
    var backMoney: Double
)
