package com.belnerel.bk.view.curveView

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Turns the per-date sums of the curve queries into CurveView's lines: one point for every day,
 * month or year from the start date to the end date, 0 where no row falls.
 */
object CurveDataBuilder {

    /**
     * granularity: 1 day, 2 month, 3 year. lineType: 1 income, 2 payout (drawn as the amount
     * paid, the rows holding it negative), any other the balance of both.
     */
    fun build(list: List<CurveListData>, startDate: Date, endDate: Date, granularity: Int, lineType: Int): Builder {
        return Builder(list, startDate, endDate, granularity, lineType)
    }

    /**
     * lineTypesByName maps each line's name to its color, in the order of lineDatas; each line
     * has pointCount values, one per x axis item.
     */
    class Result(
        val lineTypesByName: LinkedHashMap<String, Int>,
        val lineDatas: List<FloatArray>,
        val pointCount: Int,
        val xAxisItems: List<String>
    )

    class Builder(list: List<CurveListData>, startDate: Date, endDate: Date, granularity: Int, lineType: Int) {

        /**
         * null when the end date lies before the start date.
         */
        val result: Result?

        init {
            val field: Int
            val keyPattern: String
            when (granularity) {
                1 -> {
                    field = Calendar.DAY_OF_MONTH
                    keyPattern = "yyyy-MM-dd"
                }
                2 -> {
                    field = Calendar.MONTH
                    keyPattern = "yyyy-MM"
                }
                3 -> {
                    field = Calendar.YEAR
                    keyPattern = "yyyy"
                }
                else -> throw IllegalArgumentException("unKnown granularity")
            }
            // Row dates are yyyy-MM-dd (a month's and a year's rows carry their first day).
            val sums = HashMap<String, Double>()
            for (data in list) {
                val key = data.date.take(keyPattern.length)
                sums[key] = (sums[key] ?: 0.0) + data.money
            }

            val calendar = Calendar.getInstance()
            calendar.time = startDate
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            if (granularity >= 2) calendar.set(Calendar.DAY_OF_MONTH, 1)
            if (granularity == 3) calendar.set(Calendar.MONTH, Calendar.JANUARY)
            val endCalendar = Calendar.getInstance()
            endCalendar.time = endDate
            val sameYear = calendar.get(Calendar.YEAR) == endCalendar.get(Calendar.YEAR)
            val labelPattern = when (granularity) {
                1 -> "d日"
                2 -> if (sameYear) "M月" else "yy年M月"
                else -> "yyyy年"
            }
            val keyFormat = SimpleDateFormat(keyPattern, Locale.US)
            val labelFormat = SimpleDateFormat(labelPattern, Locale.CHINA)

            val values = ArrayList<Float>()
            val labels = ArrayList<String>()
            while (!calendar.time.after(endDate)) {
                val money = sums[keyFormat.format(calendar.time)] ?: 0.0
                values.add((if (lineType == 2) -money else money).toFloat())
                labels.add(labelFormat.format(calendar.time))
                calendar.add(field, 1)
            }

            val lineTypes = LinkedHashMap<String, Int>()
            when (lineType) {
                1 -> lineTypes["收入"] = 0xFF00BE9B.toInt()
                2 -> lineTypes["支出"] = 0xFFFF6B71.toInt()
                else -> lineTypes["结余"] = 0xFFF5A623.toInt()
            }
            result = if (values.isEmpty()) null else Result(lineTypes, listOf(values.toFloatArray()), values.size, labels)
        }
    }
}
