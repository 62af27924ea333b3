/*
 * Formats and parses dates with three fixed China-locale patterns at day, minute and millisecond
 * precision, and counts days between dates. Each pattern's SimpleDateFormat is created lazily and
 * cached per thread, because SimpleDateFormat holds mutable state and cannot be shared across
 * threads. Parse failures are rethrown as unchecked RuntimeExceptions. setDayZeroTime2 is the
 * shared step that truncates a Calendar to midnight for daysBetween and todayCalendar.
 */
package com.belnerel.bk.util

import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.abs

object DateUtils {

    private val dateFormat: ThreadLocal<DateFormat>
    private val timeFormat: ThreadLocal<DateFormat>
    private val minuteFormat: ThreadLocal<DateFormat>

    init {

        ThreadLocal<DateFormat>()
        dateFormat = ThreadLocal()
        timeFormat = ThreadLocal()
        minuteFormat = ThreadLocal()
    }

    private val dateFormatFormat: DateFormat
        get() {

            // On a thread's first access, the formatter is built and stored; later calls on that
            // thread reuse it.
            var df = dateFormat.get()
            if (df == null) {

                df = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                dateFormat.set(df)
            }
            return df
        }

    private val minuteFormatFormat: DateFormat
        get() {

            var df = minuteFormat.get()
            if (df == null) {

                df = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
                minuteFormat.set(df)
            }
            return df
        }

    fun format2(date: Date): String {

        return dateFormatFormat.format(date)
    }

    fun formatWithPattern(date: Date, formatString: String): String {

        // Builds a new formatter on every call and uses the device's default locale, unlike the
        // cached formatters.
        return SimpleDateFormat(formatString, Locale.getDefault()).format(date)
    }

    fun formatToday(): String {

        return dateFormatFormat.format(Date())
    }

    fun daysBetween(d1: Date, d2: Date): Int {

        val cal1 = Calendar.getInstance()
        cal1.time = d1
        setDayZeroTime2(cal1)
        val diff1 = cal1.timeInMillis

        val cal2 = Calendar.getInstance()
        cal2.time = d2
        setDayZeroTime2(cal2)
        val diff2 = cal2.timeInMillis

        // Both times are truncated to local midnight before subtracting, integer division drops
        // any remainder, and abs makes argument order irrelevant. For example, 23:00 on one day
        // and 01:00 two days later give 2 rather than 1.
        val day = abs((diff1 - diff2) / (24 * 60 * 60 * 1000))
        return day.toInt()
    }

    val todayCalendar: Calendar
        get() {

            // Returns a new Calendar each time, so callers may modify it freely.
            val today = Calendar.getInstance()
            return setDayZeroTime2(today)
        }

    fun getTodayDate(): Date {

        val todayCalendar = todayCalendar
        return todayCalendar.time
    }

    val timeFormatFormat: DateFormat
        get() {

            var df = timeFormat.get()
            if (df == null) {

                df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA)
                timeFormat.set(df)
            }
            return df
        }

    fun formatCurrentTime(): String {

        return timeFormatFormat.format(Date())
    }

    fun parseDate(date: String?): Date {

        if (date == null) {
            throw IllegalArgumentException("date can't be null")
        }

        return try {
            var dstr = date
            // Keeps only the first 10 characters, the length of yyyy-MM-dd, so text in the form
            // yyyy-MM-dd HH:mm:ss parses as its date part.
            if (dstr.length > 10) {
                dstr = dstr.substring(0, 10)
            }
            dateFormatFormat.parse(dstr)
        } catch (e: ParseException) {
            throw RuntimeException(e)
        }

    }

    fun parseMinute(time: String): Date {

        return try {
            minuteFormatFormat.parse(time)
        } catch (e: ParseException) {
            throw RuntimeException(e)
        }

    }

    fun parseTime(time: String): Date {

        return try {
            timeFormatFormat.parse(time)
        } catch (e: ParseException) {
            throw RuntimeException(e)
        }

    }

    /**
     * Mutates and returns the same Calendar, keeping its date and time zone.
     */
    fun setDayZeroTime2(calendar: Calendar): Calendar {

        calendar.set(Calendar.MILLISECOND, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        return calendar
    }
}
