/*
 * Holds an amount with a date string; natural ordering sorts by date string in descending text
 * order.
 */
package com.belnerel.bk.view.curveView

data class CurveListData(
    var money: Double = 0.00,
    var date: String = "",
    var dateType: Int = 1
) : Comparable<CurveListData> {
    override fun compareTo(other: CurveListData): Int { //降序
        return other.date.compareTo(date)
    }
}
