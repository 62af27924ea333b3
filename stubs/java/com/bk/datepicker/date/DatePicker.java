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
import android.widget.NumberPicker;

import java.util.Calendar;

/** Year, month and day wheels; the day wheel ends on the last day of the chosen month. */
public class DatePicker extends LinearLayout {
    private final YearPicker yearPicker;
    private final MonthPicker monthPicker;
    private final DayPicker dayPicker;

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        yearPicker = new YearPicker(context);
        monthPicker = new MonthPicker(context);
        dayPicker = new DayPicker(context);
        addView(yearPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(monthPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(dayPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        NumberPicker.OnValueChangeListener monthLength = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateMaxDay();
            }
        };
        yearPicker.setOnValueChangedListener(monthLength);
        monthPicker.setOnValueChangedListener(monthLength);
        updateMaxDay();
    }

    private void updateMaxDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(getYear(), getMonth() - 1, 1);
        dayPicker.setMaxDay(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /** month is 1 to 12; a day past the month's end moves to its last day. */
    public void setDate(int year, int month, int day, boolean smoothScroll) {
        yearPicker.setSelectedYear(year, smoothScroll);
        monthPicker.setValue(month);
        updateMaxDay();
        dayPicker.setSelectedDay(day, smoothScroll);
    }

    public int getYear() {
        return yearPicker.getSelectedYear();
    }

    /** 1 to 12. */
    public int getMonth() {
        return monthPicker.getValue();
    }

    public int getDay() {
        return dayPicker.getSelectedDay();
    }
}
