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
import com.haibin.calendarview.WeekView;
import com.torrizo.bk.R;

/**
 * Same drawing as IndexMonthView, but with no y argument, so the vertical positions are absolute.
 */
public class IndexWeekView extends WeekView {
    private Paint paint = new Paint();

    private int inset;
    private int dotRadius;

    public IndexWeekView(Context context) {
        super(context);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(0xff333333);
        paint.setFakeBoldText(true);

        inset = dpToPx(getContext(), 4f);
        // The dot radius here is 2dp, against 2.5dp in IndexMonthView.
        dotRadius = dpToPx(getContext(), 2f);
        int textPadding = dpToPx(getContext(), 8);
    }


    /**
     * The empty body means the superclass implementation of n does not run.
     */
    @Override
    protected void n() {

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
        // Rounds to nearest, e.g. 2dp at density 2.75 is 5.5 + 0.5, giving 6px.
        return (int) (dpValue * displayMetrics.density + 0.5f);
    }

    @Override
    protected void s(Canvas canvas, Calendar calendar, int x) {
        paint.setColor(g.a(R.color.white));
        // The circle is centred vertically on p - inset, and its top and bottom are dotRadius
        // either side of that.
        RectF rectF = new RectF(x + q / 2 - dotRadius, p - dotRadius - inset,
                x + q / 2 + dotRadius, p + dotRadius - inset);
        LinearGradient shader = new LinearGradient(rectF.left, rectF.top, rectF.right, rectF.bottom,
                g.a(R.color.bg_gradient_start), g.a(R.color.bg_gradient_end),
                Shader.TileMode.CLAMP);
        paint.setShader(shader);
        canvas.drawOval(rectF, paint);
    }

    @Override
    protected boolean t(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        i.setStyle(Paint.Style.FILL);
        i.setColor(0xffffffff);
        // The gradient spans exactly the rounded rectangle drawn below.
        LinearGradient shader = new LinearGradient(x + inset, inset, x + q - inset,
                p - inset, g.a(R.color.bg_gradient_start), g.a(R.color.bg_gradient_end),
                Shader.TileMode.CLAMP);
        i.setShader(shader);
        canvas.drawRoundRect(x + inset, inset, x + q - inset, p - inset,
                h.a(12.5f), h.a(12.5f), i);
        return true;
    }

    @Override
    protected void u(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        int cx = x + q / 2;
        // Integer division truncates toward zero, e.g. p = 125 gives cy = -20.
        int cy = -p / 6;
        // Colours are reset on every call because the paints are shared between selected and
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
            d.setColor(g.a(R.color.text_second));
        }
        canvas.drawText(String.valueOf(calendar.getDay()), cx,
                r + cy,
                calendar.isCurrentDay() ? l : calendar.isCurrentMonth() ? b : b);
        // Today's lunar text uses m, and every other day uses d.
        canvas.drawText(calendar.getLunar(), cx,
                r + p / 10,
                calendar.isCurrentDay() ? m : d);
    }


}
