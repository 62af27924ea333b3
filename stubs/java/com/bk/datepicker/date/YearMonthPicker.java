/*
 * Replacement written for this project: the com.bk.datepicker date wheels (a fork of the ycuwq
 * DatePicker library) are served by no registry, so this is a small working picker built on
 * android.widget.NumberPicker, with only the members the app calls. Months here are 1 to 12.
 */
package com.bk.datepicker.date;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

/** A year wheel and a month wheel side by side. */
public class YearMonthPicker extends LinearLayout {
    private final YearPicker yearPicker;
    private final MonthPicker monthPicker;

    public YearMonthPicker(Context context) {
        this(context, null);
    }

    public YearMonthPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        yearPicker = new YearPicker(context);
        monthPicker = new MonthPicker(context);
        addView(yearPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(monthPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /** month is 1 to 12. */
    public void setYearMonth(int year, int month, boolean smoothScroll) {
        yearPicker.setSelectedYear(year, smoothScroll);
        monthPicker.setValue(month);
    }

    public int getYear() {
        return yearPicker.getSelectedYear();
    }

    /** 1 to 12. */
    public int getMonth() {
        return monthPicker.getValue();
    }
}
