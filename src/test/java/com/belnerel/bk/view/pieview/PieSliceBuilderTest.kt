package com.belnerel.bk.view.pieview

import com.belnerel.bk.bean.db.PieViewListData
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The pie's slices: each category's share of all amounts; past the largest five (compact) the
 * rest fold into one "other" slice.
 */
class PieSliceBuilderTest {

    private fun payout(name: String, money: Double) = PieViewListData(name = name, money = money, color = "#ff000000", tradeType = 1)

    @Test
    fun compactPieKeepsLargestFiveAndFoldsTheRest() {
        val rows = mutableListOf(payout("餐饮", -50.0), payout("交通", -10.0), payout("购物", -30.0),
                payout("居住", -4.0), payout("医疗", -3.0), payout("教育", -2.0), payout("娱乐", -1.0))

        val slices = PieSliceBuilder.buildSlices(rows, true)

        assertEquals(listOf("餐饮", "交通", "购物", "居住", "医疗", "其余类别"), slices.map { it.label })
        assertEquals(listOf(0.5f, 0.1f, 0.3f, 0.04f, 0.03f, 0.03f), slices.map { it.percent })
        // The folded rows leave the caller's list; the other slice has no colour of its own yet.
        assertEquals(6, rows.size)
        assertEquals(-1, slices.last().color)
    }

    @Test
    fun fullPieKeepsTwelve() {
        val rows = (1..13).map { payout("类别$it", -it.toDouble()) }.toMutableList()

        val slices = PieSliceBuilder.buildSlices(rows, false)

        assertEquals(13, slices.size)
        assertEquals("其余类别", slices.last().label)
        assertEquals(1f / 91, slices.last().percent, 1e-6f)
    }
}
