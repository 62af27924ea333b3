/*
 * Checks CurveDataBuilder.build, which gives one value per day or per month from start to end
 * inclusive, with 0 where no row falls. The fourth and fifth arguments, 1 and 0 in the first case
 * and 2 and 2 in the second, pick day points on the 结余 line or month points on the 支出 line.
 */
package com.belnerel.bk.view.curveView

import com.belnerel.bk.util.DateUtils
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/**
 * The trend curve's points: one per day (or month) of the range, the day's sum or 0.
 */
class CurveDataBuilderTest {

    @Test
    fun dayPointsFillTheRangeWithZeros() {
        val rows = listOf(CurveListData(10.0, "2024-03-05"), CurveListData(-4.5, "2024-03-02"))

        // 1 to 6 March gives 6 points: the -4.5 on the 2nd lands at index 1 and the 10.0 on the
        // 5th at index 4, with their signs kept.
        val result = CurveDataBuilder.build(rows, DateUtils.parseDate("2024-03-01"), DateUtils.parseDate("2024-03-06"), 1, 0).result!!

        assertEquals(6, result.pointCount)
        assertEquals(listOf("1日", "2日", "3日", "4日", "5日", "6日"), result.xAxisItems)
        assertArrayEquals(floatArrayOf(0f, -4.5f, 0f, 0f, 10f, 0f), result.lineDatas[0], 0f)
        assertEquals(listOf("结余"), result.lineTypesByName.keys.toList())
    }

    @Test
    fun payoutMonthsAreDrawnAsAmountsPaid() {
        val rows = listOf(CurveListData(-20.0, "2023-12-01"), CurveListData(-7.0, "2024-02-01"))

        // 15 November to 10 February still spans four whole months; -20 in December shows as 20
        // and -7 in February as 7.
        val result = CurveDataBuilder.build(rows, DateUtils.parseDate("2023-11-15"), DateUtils.parseDate("2024-02-10"), 2, 2).result!!

        assertEquals(listOf("23年11月", "23年12月", "24年1月", "24年2月"), result.xAxisItems)
        assertArrayEquals(floatArrayOf(0f, 20f, 0f, 7f), result.lineDatas[0], 0f)
        assertEquals(listOf("支出"), result.lineTypesByName.keys.toList())
    }

    @Test
    fun noPointsWhenTheRangeIsEmpty() {
        // An end before the start yields a null result rather than an empty curve.
        assertNull(CurveDataBuilder.build(emptyList(), DateUtils.parseDate("2024-03-02"), DateUtils.parseDate("2024-03-01"), 1, 1).result)
    }
}
