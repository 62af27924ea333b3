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

/** A wheel of years from 1900 to 2100, starting on this year. */
public class YearPicker extends NumberPicker {
    public YearPicker(Context context) {
        this(context, null);
    }

    public YearPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setMinValue(1900);
        setMaxValue(2100);
        setWrapSelectorWheel(false);
        setValue(Calendar.getInstance().get(Calendar.YEAR));
    }

    /** A year outside the range is clamped into it; the wheel jumps without animation. */
    public void setSelectedYear(int year, boolean smoothScroll) {
        setValue(year);
    }

    public int getSelectedYear() {
        return getValue();
    }
}
