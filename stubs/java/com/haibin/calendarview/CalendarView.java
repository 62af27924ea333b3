/*
 * Replacement written for this project: haibin's CalendarView library is served by no registry, so
 * this is a small working calendar with only the members the app calls: a month of days (weeks
 * from Sunday) that selects a day on a tap, turns the month on a sideways fling, and marks the
 * days of its scheme map. It draws through the MonthView subclass the layout names in its
 * month_view attribute (a class name), or DefaultMonthView.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public class CalendarView extends FrameLayout {
    private static final int MIN_YEAR = 1971;
    private static final int MAX_YEAR = 2055;

    private final MonthView mMonthView;
    private final Map<String, Calendar> mSchemeDates = new HashMap<>();
    private OnCalendarSelectListener mListener;
    /** The selected day, today at first. */
    Calendar mSelected;
    private int mYear;
    private int mMonth;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMonthView = newMonthView(context, attributeValue(attrs, "month_view"));
        mMonthView.mParent = this;
        addView(mMonthView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mSelected = Calendar.of(java.util.Calendar.getInstance());
        showMonth(mSelected.getYear(), mSelected.getMonth());
    }

    private static String attributeValue(AttributeSet attrs, String name) {
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if (name.equals(attrs.getAttributeName(i))) {
                return attrs.getAttributeValue(i);
            }
        }
        return null;
    }

    private static MonthView newMonthView(Context context, String className) {
        if (TextUtils.isEmpty(className)) {
            return new DefaultMonthView(context);
        }
        try {
            return (MonthView) Class.forName(className).getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("month_view " + className + " is no MonthView", e);
        }
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mListener = listener;
    }

    /** Marks the days whose yyyyMMdd keys (Calendar.toString) the map holds, in their scheme colours. */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        mSchemeDates.clear();
        mSchemeDates.putAll(schemeDates);
        applySchemes();
    }

    public void clearSchemeDate() {
        mSchemeDates.clear();
        applySchemes();
    }

    private void applySchemes() {
        for (Calendar day : mMonthView.mItems) {
            Calendar scheme = mSchemeDates.get(day.toString());
            day.scheme = scheme != null;
            day.setSchemeColor(scheme == null ? 0 : scheme.getSchemeColor());
        }
        mMonthView.invalidate();
    }

    private void showMonth(int year, int month) {
        mYear = year;
        mMonth = month;
        java.util.Calendar date = java.util.Calendar.getInstance();
        date.clear();
        date.set(year, month - 1, 1);
        int lastDay = date.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        int lead = date.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
        int cells = (lead + lastDay + 6) / 7 * 7;
        date.add(java.util.Calendar.DAY_OF_MONTH, -lead);
        mMonthView.mItems.clear();
        for (int i = 0; i < cells; i++) {
            Calendar day = Calendar.of(date);
            day.currentMonth = day.getYear() == year && day.getMonth() == month;
            mMonthView.mItems.add(day);
            date.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        mMonthView.requestLayout();
        applySchemes();
    }

    private static boolean inRange(int year) {
        return year >= MIN_YEAR && year <= MAX_YEAR;
    }

    /** A tap on a day selects it, turning to its month when it lies in a neighbour month. */
    void onDayClicked(Calendar day) {
        if (!inRange(day.getYear())) {
            if (mListener != null) {
                mListener.onCalendarOutOfRange(day);
            }
            return;
        }
        mSelected = day;
        if (day.getYear() != mYear || day.getMonth() != mMonth) {
            showMonth(day.getYear(), day.getMonth());
        } else {
            mMonthView.invalidate();
        }
        if (mListener != null) {
            mListener.onCalendarSelect(day, true);
        }
    }

    /** Turns by months (+1 next, -1 previous) and selects today there, or else the month's first day. */
    void switchMonth(int delta) {
        int index = mYear * 12 + mMonth - 1 + delta;
        if (!inRange(index / 12)) {
            return;
        }
        showMonth(index / 12, index % 12 + 1);
        Calendar today = Calendar.of(java.util.Calendar.getInstance());
        if (today.getYear() == mYear && today.getMonth() == mMonth) {
            mSelected = today;
        } else {
            mSelected = new Calendar();
            mSelected.setYear(mYear);
            mSelected.setMonth(mMonth);
            mSelected.setDay(1);
        }
        if (mListener != null) {
            mListener.onCalendarSelect(mSelected, false);
        }
    }

    public interface OnCalendarSelectListener {
        /** A day out of the calendar's range (1971 to 2055) was tapped. */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }
}
