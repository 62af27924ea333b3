/*
 * Replacement written for this project: haibin's CalendarView library is served by no registry, so
 * this is a small working calendar (CalendarView, Calendar, MonthView, WeekView) with only the
 * members the app calls. Calendar is one day of it; months are 1 to 12.
 */
package com.haibin.calendarview;

import android.os.Build;

import java.io.Serializable;

public final class Calendar implements Serializable {
    private static final String[] LUNAR_MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "冬月", "腊月"};
    private static final String[] LUNAR_TENS = {"初", "十", "廿", "三"};
    private static final String[] LUNAR_DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    private int year;
    private int month;
    private int day;
    private int schemeColor;
    /** Set by the calendar for the days the scheme map holds. */
    boolean scheme;
    /** Whether the day belongs to the month the calendar shows. */
    boolean currentMonth;
    private String lunar;

    static Calendar of(java.util.Calendar date) {
        Calendar calendar = new Calendar();
        calendar.year = date.get(java.util.Calendar.YEAR);
        calendar.month = date.get(java.util.Calendar.MONTH) + 1;
        calendar.day = date.get(java.util.Calendar.DAY_OF_MONTH);
        return calendar;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
        lunar = null;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
        lunar = null;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
        lunar = null;
    }

    public int getSchemeColor() {
        return schemeColor;
    }

    public void setSchemeColor(int schemeColor) {
        this.schemeColor = schemeColor;
    }

    boolean hasScheme() {
        return scheme;
    }

    public boolean isCurrentMonth() {
        return currentMonth;
    }

    public boolean isCurrentDay() {
        return equals(of(java.util.Calendar.getInstance()));
    }

    /**
     * The day in the Chinese lunar calendar: the month's name on its first day (正月, 闰四月 ...),
     * else the day's (初二, 十五, 廿三 ...). Empty below Android 7, which lacks the ICU calendar.
     */
    public String getLunar() {
        if (lunar == null) {
            lunar = "";
            if (Build.VERSION.SDK_INT >= 24) {
                java.util.Calendar noon = new java.util.GregorianCalendar(year, month - 1, day, 12, 0);
                android.icu.util.ChineseCalendar chinese = new android.icu.util.ChineseCalendar();
                chinese.setTimeInMillis(noon.getTimeInMillis());
                int lunarDay = chinese.get(android.icu.util.ChineseCalendar.DAY_OF_MONTH);
                if (lunarDay == 1) {
                    boolean leap = chinese.get(android.icu.util.ChineseCalendar.IS_LEAP_MONTH) == 1;
                    lunar = (leap ? "闰" : "") + LUNAR_MONTHS[chinese.get(android.icu.util.ChineseCalendar.MONTH)];
                } else if (lunarDay % 10 == 0) {
                    lunar = lunarDay == 10 ? "初十" : lunarDay == 20 ? "二十" : "三十";
                } else {
                    lunar = LUNAR_TENS[lunarDay / 10] + LUNAR_DIGITS[lunarDay % 10 - 1];
                }
            }
        }
        return lunar;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Calendar)) {
            return false;
        }
        Calendar other = (Calendar) o;
        return other.year == year && other.month == month && other.day == day;
    }

    @Override
    public int hashCode() {
        return (year * 100 + month) * 100 + day;
    }

    /** yyyyMMdd, the key of the scheme map. */
    @Override
    public String toString() {
        return year + "" + (month < 10 ? "0" + month : month) + (day < 10 ? "0" + day : day);
    }
}
