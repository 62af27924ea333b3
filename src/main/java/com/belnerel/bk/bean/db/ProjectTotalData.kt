/*
 * Pairs a possibly null book type id with a money total starting at zero.
 */
package com.belnerel.bk.bean.db

class ProjectTotalData {
    var bookTypeId: String? = null
    var totalMoney: Double = 0.toDouble()
}
