package com.belnerel.bk.bean.db

/**
 * An account's money in and out in one month; month is the month's first day (yyyy-MM-dd).
 */
data class MonthTotalData(
    var month: String = "",
    var tradeIn: Double = 0.0,
    var tradeOut: Double = 0.0
)
