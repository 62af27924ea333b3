package com.belnerel.bk.view.calnedar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.DisplayMetrics;

import com.blankj.utilcode.util.g;
import com.blankj.utilcode.util.h;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.torrizo.bk.R;

/**
 * Month view that draws selected days as gradient rounded rectangles and schemes as gradient dots.
 */
public class IndexMonthView extends MonthView {

    /**
     * Used only for the dot in s, and its shader is replaced on every call.
     */
    private Paint paint = new Paint();
    private int inset;
    private int dotRadius;

    public IndexMonthView(Context context) {
        super(context);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(0xff333333);
        paint.setFakeBoldText(true);

        // Converted once here so the drawing code works in pixels.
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
        // Adding 0.5 before the int cast rounds to nearest, e.g. 2.5dp at density 3 is 7.5 + 0.5,
        // giving 8px.
        return (int) (dpValue * displayMetrics.density + 0.5f);
    }

    @Override
    protected void s(Canvas canvas, Calendar calendar, int x, int y) {
        // Once the shader below is set it supplies the fill colour, and only this colour's alpha
        // still applies.
        paint.setColor(g.a(R.color.white));
        // The circle has diameter 2 * dotRadius, is centred on x + q / 2, and its bottom edge sits
        // at y + p.
        RectF rectF = new RectF(x + q / 2 - dotRadius, y + p - dotRadius * 2,
                x + q / 2 + dotRadius, y + p);
        LinearGradient shader = new LinearGradient(rectF.left, rectF.top, rectF.right, rectF.bottom,
                g.a(R.color.bg_gradient_start), g.a(R.color.bg_gradient_end),
                Shader.TileMode.CLAMP);
        paint.setShader(shader);
        canvas.drawOval(rectF, paint);
    }

    @Override
    protected boolean t(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        i.setStyle(Paint.Style.FILL);
        i.setColor(0xffffffff);
        // The gradient spans the same inset rectangle drawn below, so its full colour range covers
        // the shape diagonally.
        LinearGradient shader = new LinearGradient(x + inset, y + inset, x + q - inset,
                y + p - inset, g.a(R.color.bg_gradient_start),
                g.a(R.color.bg_gradient_end), Shader.TileMode.CLAMP);
        i.setShader(shader);
        // Every side is inset by 4dp, which leaves a gap between neighbouring highlights.
        canvas.drawRoundRect(x + inset, y + inset, x + q - inset,
                y + p - inset, h.a(12.5f),
                h.a(12.5f), i);
        return true;
    }

    @Override
    protected void u(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + q / 2;
        int cy = y - p / 6;

        // All four paints are reset on every call because the same paints serve selected and
        // unselected days.
        if (isSelected) {
            l.setColor(g.a(R.color.white));
            m.setColor(g.a(R.color.white_dark));
            b.setColor(g.a(R.color.white));
            d.setColor(g.a(R.color.white_dark));
        } else {
            l.setColor(g.a(R.color.text_third));
            m.setColor(g.a(R.color.text_third));
            b.setColor(g.a(R.color.text_primary));
            if (calendar.isCurrentDay()) {
                d.setColor(g.a(R.color.text_third));
            } else {
                d.setColor(g.a(R.color.text_second));
            }
        }

        // The paint is checked for today first, so today's colour wins even for a day outside the
        // current month.
        canvas.drawText(String.valueOf(calendar.getDay()), cx,
                r + cy,
                calendar.isCurrentDay() ? l : calendar.isCurrentMonth() ? b : c);
        canvas.drawText(calendar.getLunar(), cx,
                r + y + p / 10,
                d);
    }

}
