package com.belnerel.bk.bean.db

/**
 * An account's net money on one day.
 */
data class DayTotalData(
    var date: String = "",
    var dayMoney: Double = 0.0
)
