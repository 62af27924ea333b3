/*
 * Replacement written for this project: the com.bk.datepicker date wheels (a fork of the ycuwq
 * DatePicker library) are served by no registry, so this is a small working picker built on
 * android.widget.NumberPicker, with only the members the app calls. Months here are 1 to 12.
 */
package com.bk.datepicker.date;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.Calendar;

/** A wheel of day numbers from 1 to the max day (31 unless set), starting on today's day. */
public class DayPicker extends NumberPicker {
    public DayPicker(Context context) {
        this(context, null);
    }

    public DayPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setMinValue(1);
        setMaxValue(31);
        setValue(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
    }

    /** A selected day past the new max moves to the max. */
    public void setMaxDay(int maxDay) {
        setMaxValue(maxDay);
    }

    /** A day outside 1..max is clamped into it; the wheel jumps without animation. */
    public void setSelectedDay(int day, boolean smoothScroll) {
        setValue(Math.max(getMinValue(), Math.min(getMaxValue(), day)));
    }

    public int getSelectedDay() {
        return getValue();
    }
}
