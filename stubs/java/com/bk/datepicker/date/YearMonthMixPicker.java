/*
 * Replacement written for this project: the com.bk.datepicker date wheels (a fork of the ycuwq
 * DatePicker library) are served by no registry, so this is a small working picker built on
 * android.widget.NumberPicker, with only the members the app calls.
 */
package com.bk.datepicker.date;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One wheel mixing three kinds of period, oldest first: all time (-1, -1), each whole year
 * (year, -1) and each month (year, month) from the min month up to this month. Months here are
 * java.util.Calendar months, 0 to 11, as the caller passes them.
 */
public class YearMonthMixPicker extends NumberPicker {
    private final List<int[]> entries = new ArrayList<>();

    public YearMonthMixPicker(Context context) {
        this(context, null);
    }

    public YearMonthMixPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setWrapSelectorWheel(false);
        setMinMonth(0, 0);
    }

    /** The oldest month offered; a year of 0 or less starts the wheel at this year's January. */
    public void setMinMonth(int year, int month) {
        int[] selected = entries.isEmpty() ? null : getSelectedYearMonth();
        Calendar today = Calendar.getInstance();
        int endYear = today.get(Calendar.YEAR);
        int endMonth = today.get(Calendar.MONTH);
        if (year <= 0) {
            year = endYear;
            month = 0;
        }
        entries.clear();
        List<String> labels = new ArrayList<>();
        entries.add(new int[]{-1, -1});
        labels.add("合计");
        for (int y = year; y <= endYear; y++) {
            entries.add(new int[]{y, -1});
            labels.add(y + "年");
            int last = y == endYear ? endMonth : 11;
            for (int m = y == year ? month : 0; m <= last; m++) {
                entries.add(new int[]{y, m});
                labels.add(y + "年" + (m + 1) + "月");
            }
        }
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(entries.size() - 1);
        setDisplayedValues(labels.toArray(new String[0]));
        setValue(entries.size() - 1);
        if (selected != null) {
            setSelectedYearMonth(selected[0], selected[1], false);
        }
    }

    /** A period the wheel does not offer leaves the selection as it is. */
    public void setSelectedYearMonth(int year, int month, boolean smoothScroll) {
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i)[0] == year && entries.get(i)[1] == month) {
                setValue(i);
                return;
            }
        }
    }

    /** {year, month}: {-1, -1} for all time and {year, -1} for a whole year. */
    public int[] getSelectedYearMonth() {
        return entries.get(getValue()).clone();
    }
}
