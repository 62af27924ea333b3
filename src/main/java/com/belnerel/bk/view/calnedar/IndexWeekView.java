/*
 * Draws each day cell of a single week row, using the same gradient rounded rectangle for a
 * selected day and a gradient dot for a day with a scheme. Vertical positions are measured from
 * the top of the row, since the draw methods get only an x offset. Text drawing writes the day
 * number and lunar text, recolouring the inherited text paints on each call according to
 * selection.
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
import com.haibin.calendarview.WeekView;
import com.torrizo.bk.R;

public class IndexWeekView extends WeekView {
    private Paint paint = new Paint();

    /**
     * Gap in pixels, 4dp, between the cell edges and the selected rectangle; it also lifts the
     * scheme dot off the bottom edge.
     */
    private int inset;
    /**
     * Radius in pixels of the scheme dot, from 2dp.
     */
    private int dotRadius;

    public IndexWeekView(Context context) {
        super(context);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(0xff333333);
        paint.setFakeBoldText(true);

        inset = dpToPx(getContext(), 4f);
        // Converted once so the draw methods reuse pixel values.
        dotRadius = dpToPx(getContext(), 2f);
        int textPadding = dpToPx(getContext(), 8);
    }


    /**
     * The empty body means the superclass implementation of onPreviewHook does not run.
     */
    @Override
    protected void onPreviewHook() {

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
        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 2dp at density 2.75
        // gives 5.5 + 0.5 = 6.
        return (int) (dpValue * displayMetrics.density + 0.5f);
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        // After the shader below is set it supplies the fill colours, so this colour matters only
        // for its alpha.
        paint.setColor(ColorUtils.getColor(R.color.white));
        // The circle is centred vertically on mItemHeight - inset, and its top and bottom are dotRadius
        // either side of that.
        RectF rectF = new RectF(x + mItemWidth / 2 - dotRadius, mItemHeight - dotRadius - inset,
                x + mItemWidth / 2 + dotRadius, mItemHeight + dotRadius - inset);
        // E.g. mItemHeight = 100, inset = 12 and dotRadius = 6 put the dot from 82 to 94, and the
        // gradient spans those same bounds diagonally.
        LinearGradient shader = new LinearGradient(rectF.left, rectF.top, rectF.right, rectF.bottom,
                ColorUtils.getColor(R.color.bg_gradient_start), ColorUtils.getColor(R.color.bg_gradient_end),
                Shader.TileMode.CLAMP);
        paint.setShader(shader);
        canvas.drawOval(rectF, paint);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setColor(0xffffffff);
        // The gradient uses the same bounds as the rectangle, e.g. x = 0, width 100, height 80,
        // inset 12 give (12,12) to (88,68), so its full colour range covers the highlight.
        LinearGradient shader = new LinearGradient(x + inset, inset, x + mItemWidth - inset,
                mItemHeight - inset, ColorUtils.getColor(R.color.bg_gradient_start), ColorUtils.getColor(R.color.bg_gradient_end),
                Shader.TileMode.CLAMP);
        mSelectedPaint.setShader(shader);
        // Corners use a 12.5dp radius, converted on every call.
        canvas.drawRoundRect(x + inset, inset, x + mItemWidth - inset, mItemHeight - inset,
                SizeUtils.dp2px(12.5f), SizeUtils.dp2px(12.5f), mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        // cx is the horizontal middle of the cell, e.g. x = 300 and mItemWidth = 100 give 350.
        int cx = x + mItemWidth / 2;
        // Integer division truncates toward zero, e.g. mItemHeight = 125 gives cy = -20.
        int cy = -mItemHeight / 6;
        // Both branches set the same four paints, so colours from a selected cell do not carry
        // into the next cell.
        if (isSelected) {
            mCurDayTextPaint.setColor(ColorUtils.getColor(R.color.white));
            mCurDayLunarTextPaint.setColor(ColorUtils.getColor(R.color.white_dark));
            mCurMonthTextPaint.setColor(ColorUtils.getColor(R.color.white));
            mCurMonthLunarTextPaint.setColor(ColorUtils.getColor(R.color.white_dark));
        } else {
            mCurDayTextPaint.setColor(ColorUtils.getColor(R.color.text_third));
            mCurDayLunarTextPaint.setColor(ColorUtils.getColor(R.color.text_third));
            mCurMonthTextPaint.setColor(ColorUtils.getColor(R.color.text_primary));
            mCurMonthLunarTextPaint.setColor(ColorUtils.getColor(R.color.text_second));
        }
        // Every day other than today is drawn with mCurMonthTextPaint, whichever month it falls
        // in.
        canvas.drawText(String.valueOf(calendar.getDay()), cx,
                mTextBaseLine + cy,
                calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : mCurMonthTextPaint);
        // Today's lunar text uses mCurDayLunarTextPaint, and every other day uses
        // mCurMonthLunarTextPaint.
        canvas.drawText(calendar.getLunar(), cx,
                mTextBaseLine + mItemHeight / 10,
                calendar.isCurrentDay() ? mCurDayLunarTextPaint : mCurMonthLunarTextPaint);
    }


}
