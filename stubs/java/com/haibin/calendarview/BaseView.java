/*
 * Replacement written for this project: haibin's CalendarView library is served by no registry, so
 * this is a small working calendar with only the members the app calls. BaseView is a grid of days,
 * 7 a row, drawn by its subclass's hooks with the paints and sizes below.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out the days seven to a row, each cell a fixed 56dp high and a seventh of the width wide,
 * hands every day to drawDay, and reports a tapped day to the parent. The library instead takes
 * these colours and sizes from CalendarView's attributes.
 */
public abstract class BaseView extends View {
    protected Paint mCurMonthTextPaint = new Paint();
    protected Paint mOtherMonthTextPaint = new Paint();
    protected Paint mCurMonthLunarTextPaint = new Paint();
    protected Paint mSchemePaint = new Paint();
    protected Paint mSelectedPaint = new Paint();
    protected Paint mCurDayTextPaint = new Paint();
    protected Paint mCurDayLunarTextPaint = new Paint();
    protected int mItemHeight;
    protected int mItemWidth;
    /** The baseline that centres the day text vertically in its cell. */
    protected float mTextBaseLine;

    CalendarView mParent;
    final List<Calendar> mItems = new ArrayList<>();
    private final GestureDetector mGesture;

    public BaseView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mItemHeight = (int) (56 * density);
        initTextPaint(mCurMonthTextPaint, 0xFF111111, 16 * density);
        initTextPaint(mOtherMonthTextPaint, 0xFFE1E1E1, 16 * density);
        initTextPaint(mCurDayTextPaint, Color.RED, 16 * density);
        initTextPaint(mCurMonthLunarTextPaint, 0xFFE1E1E1, 10 * density);
        initTextPaint(mCurDayLunarTextPaint, Color.RED, 10 * density);
        mSchemePaint.setAntiAlias(true);
        mSchemePaint.setStyle(Paint.Style.FILL);
        mSchemePaint.setColor(0xFFEFEFEF);
        mSelectedPaint.setAntiAlias(true);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setColor(0x80CFCFCF);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int column = (int) (e.getX() / Math.max(1, mItemWidth));
                int index = (int) (e.getY() / mItemHeight) * 7 + column;
                if (mParent != null && column < 7 && index >= 0 && index < mItems.size()) {
                    mParent.onDayClicked(mItems.get(index));
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A mostly horizontal fling switches the month here, with a leftward fling going
                // to the next one; the library pages its months with a ViewPager instead.
                if (mParent == null || Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                mParent.switchMonth(velocityX < 0 ? 1 : -1);
                return true;
            }
        });
    }

    private static void initTextPaint(Paint paint, int color, float textSize) {
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(color);
        paint.setTextSize(textSize);
    }

    /** Called once before each drawing pass, after the item sizes are known. */
    protected void onPreviewHook() {
    }

    /** Draws one day whose cell's top left corner is (x, y). */
    abstract void drawDay(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                mItemHeight * ((mItems.size() + 6) / 7));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mItemWidth = getWidth() / 7;
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - metrics.descent + (metrics.bottom - metrics.top) / 2;
        onPreviewHook();
        Calendar selected = mParent == null ? null : mParent.mSelected;
        for (int i = 0; i < mItems.size(); i++) {
            Calendar calendar = mItems.get(i);
            drawDay(canvas, calendar, i % 7 * mItemWidth, i / 7 * mItemHeight, calendar.hasScheme(),
                    calendar.equals(selected));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGesture.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
