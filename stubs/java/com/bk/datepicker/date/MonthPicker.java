/*
 * Replacement written for this project: the com.bk.datepicker date wheels (a fork of the ycuwq
 * DatePicker library) are served by no registry, so this is a small working picker built on
 * android.widget.NumberPicker, with only the members the app calls. Months here are 1 to 12.
 */
package com.bk.datepicker.date;

import android.content.Context;
import android.widget.NumberPicker;

import java.util.Calendar;

/** The month wheel (1 to 12, starting on this month) that DatePicker and YearMonthPicker hold. */
class MonthPicker extends NumberPicker {
    MonthPicker(Context context) {
        super(context);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setMinValue(1);
        setMaxValue(12);
        setValue(Calendar.getInstance().get(Calendar.MONTH) + 1);
    }
}
