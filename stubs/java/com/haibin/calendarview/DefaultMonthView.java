/*
 * Replacement written for this project: haibin's CalendarView library is served by no registry, so
 * this is a small working calendar with only the members the app calls. DefaultMonthView is the
 * month view CalendarView draws with when the layout names none.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

public class DefaultMonthView extends MonthView {
    public DefaultMonthView(Context context) {
        super(context);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        canvas.drawRect(x, y, x + mItemWidth, y + mItemHeight, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        float radius = mItemHeight / 16f;
        canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight - 2 * radius, radius, mSchemePaint);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        float cx = x + mItemWidth / 2f;
        boolean today = calendar.isCurrentDay();
        canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + y - mItemHeight / 6f,
                today ? mCurDayTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + y + mItemHeight / 10f,
                today ? mCurDayLunarTextPaint : mCurMonthLunarTextPaint);
    }
}
