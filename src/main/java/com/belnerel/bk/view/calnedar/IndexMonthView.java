/*
 * Draws each day cell of a month grid: a selected day gets a rounded rectangle inset from the cell
 * edges and filled with a diagonal gradient, and a day with a scheme gets a small gradient dot at
 * the bottom of its cell. Text drawing writes the day number and the lunar text into the cell at
 * offsets set by the cell height, recolouring the inherited text paints on each call according to
 * selection and whether the day is today.
 */
package com.belnerel.bk.view.calnedar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.DisplayMetrics;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.torrizo.bk.R;

/**
 * Month view that draws selected days as gradient rounded rectangles and schemes as gradient dots.
 */
public class IndexMonthView extends MonthView {

    /**
     * Used only for the dot in onDrawScheme, and its shader is replaced on every call.
     */
    private Paint paint = new Paint();
    /**
     * Gap in pixels, 4dp, between the cell edges and the selected rectangle and its gradient.
     */
    private int inset;
    /**
     * Radius in pixels of the scheme dot, from 2.5dp.
     */
    private int dotRadius;

    public IndexMonthView(Context context) {
        super(context);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(0xff333333);
        paint.setFakeBoldText(true);

        // Converted once here, so the draw methods reuse pixel values instead of converting for
        // every cell.
        inset = dpToPx(getContext(), 4f);
        dotRadius = dpToPx(getContext(), 2.5f);
        int textPadding = dpToPx(getContext(), 8);
    }

    /**
     * dp转px
     *
     * @param context 上下文
     * @param dpValue dp值
     * @return px值
     */
    private static int dpToPx(Context context, float dpValue) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel, e.g. 2.5dp
        // at density 3 gives 7.5 + 0.5 = 8, and at density 1.5 gives 3.75 + 0.5 = 4.25, cut to 4.
        return (int) (dpValue * displayMetrics.density + 0.5f);
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        // Once the shader below is set it supplies the fill colours, so this colour matters only
        // for its alpha.
        paint.setColor(ColorUtils.getColor(R.color.white));
        // The circle has diameter 2 * dotRadius, is centred on x + mItemWidth / 2, and its bottom
        // edge sits at y + mItemHeight.
        RectF rectF = new RectF(x + mItemWidth / 2 - dotRadius, y + mItemHeight - dotRadius * 2,
                x + mItemWidth / 2 + dotRadius, y + mItemHeight);
        // The gradient runs diagonally across the dot's own bounds, e.g. x = 0, mItemWidth = 100
        // and dotRadius = 8 give a box from 42 to 58, so the dot shows the full colour range.
        LinearGradient shader = new LinearGradient(rectF.left, rectF.top, rectF.right, rectF.bottom,
                ColorUtils.getColor(R.color.bg_gradient_start), ColorUtils.getColor(R.color.bg_gradient_end),
                Shader.TileMode.CLAMP);
        paint.setShader(shader);
        canvas.drawOval(rectF, paint);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setColor(0xffffffff);
        // Gradient endpoints match the rectangle drawn below, e.g. x = 0, y = 0, width 100, height
        // 80, inset 12 give (12,12) to (88,68).
        LinearGradient shader = new LinearGradient(x + inset, y + inset, x + mItemWidth - inset,
                y + mItemHeight - inset, ColorUtils.getColor(R.color.bg_gradient_start),
                ColorUtils.getColor(R.color.bg_gradient_end), Shader.TileMode.CLAMP);
        mSelectedPaint.setShader(shader);
        // Corners use a 12.5dp radius, converted on every call.
        canvas.drawRoundRect(x + inset, y + inset, x + mItemWidth - inset,
                y + mItemHeight - inset, SizeUtils.dp2px(12.5f),
                SizeUtils.dp2px(12.5f), mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        // cy lifts the day number a sixth of the cell height above y, e.g. y = 200 and mItemHeight
        // = 120 give cy = 180.
        int cx = x + mItemWidth / 2;
        int cy = y - mItemHeight / 6;

        // Both branches set the same four paints, so colours chosen for a selected cell do not
        // carry into the next cell drawn.
        if (isSelected) {
            mCurDayTextPaint.setColor(ColorUtils.getColor(R.color.white));
            mCurDayLunarTextPaint.setColor(ColorUtils.getColor(R.color.white_dark));
            mCurMonthTextPaint.setColor(ColorUtils.getColor(R.color.white));
            mCurMonthLunarTextPaint.setColor(ColorUtils.getColor(R.color.white_dark));
        } else {
            mCurDayTextPaint.setColor(ColorUtils.getColor(R.color.text_third));
            mCurDayLunarTextPaint.setColor(ColorUtils.getColor(R.color.text_third));
            mCurMonthTextPaint.setColor(ColorUtils.getColor(R.color.text_primary));
            // Among unselected days, today's lunar paint gets text_third and every other day gets
            // text_second.
            if (calendar.isCurrentDay()) {
                mCurMonthLunarTextPaint.setColor(ColorUtils.getColor(R.color.text_third));
            } else {
                mCurMonthLunarTextPaint.setColor(ColorUtils.getColor(R.color.text_second));
            }
        }

        // Today uses mCurDayTextPaint, other days of the shown month mCurMonthTextPaint, and days
        // outside it mOtherMonthTextPaint, which this method does not recolour.
        canvas.drawText(String.valueOf(calendar.getDay()), cx,
                mTextBaseLine + cy,
                calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        // Lunar text for every day uses mCurMonthLunarTextPaint and sits a tenth of the cell
        // height below y.
        canvas.drawText(calendar.getLunar(), cx,
                mTextBaseLine + y + mItemHeight / 10,
                mCurMonthLunarTextPaint);
    }

}
