/*
 * PinLockView drives this view through setPinLength and updateDots. onMeasure always sizes the
 * view for the whole PIN length. onDraw centers dotCount dots in that width and fills the first
 * ones up to the typed count, so with a nonzero type the row grows from the middle as digits
 * arrive.
 */
package com.belnerel.bk.view.pinLockView

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.torrizo.bk.R

/**
 * One dot per PIN digit, filled for the digits typed. Type 0 always shows a dot for every digit of
 * the PIN length; any other type shows only the typed digits.
 */
class IndicatorDots @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val dotSize = 14 * resources.displayMetrics.density
    private val dotSpacing = 16 * resources.displayMetrics.density
    private var indicatorType = 0
    private var pinLength = 4
    private var filled = 0

    init {
        paint.color = ContextCompat.getColor(context, R.color.text_primary)
        paint.strokeWidth = resources.displayMetrics.density
    }

    fun setIndicatorType(type: Int) {
        indicatorType = type
        requestLayout()
        invalidate()
    }

    internal fun setPinLength(length: Int) {
        pinLength = length
        requestLayout()
        invalidate()
    }

    internal fun updateDots(length: Int) {
        filled = length
        if (indicatorType != 0) requestLayout()
        invalidate()
    }

    private fun dotCount() = if (indicatorType == 0) pinLength else filled

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // At least one dot is measured. For example, PIN length 4 at density 2 gives 4×28 + 3×32 +
        // 2×2 = 212px wide. The stroke width is added on each side so outlined dots aren't
        // clipped.
        val count = Math.max(pinLength, 1)
        val width = count * dotSize + (count - 1) * dotSpacing + paint.strokeWidth * 2
        setMeasuredDimension(resolveSize(width.toInt(), widthMeasureSpec),
            resolveSize((dotSize + paint.strokeWidth * 2).toInt(), heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val count = dotCount()
        val radius = dotSize / 2
        val rowWidth = count * dotSize + (count - 1) * dotSpacing
        // Centering the row leaves equal room on both sides. A count of 0 draws nothing.
        var cx = (width - rowWidth) / 2 + radius
        for (i in 0 until count) {
            paint.style = if (i < filled) Paint.Style.FILL else Paint.Style.STROKE
            canvas.drawCircle(cx, height / 2f, radius, paint)
            cx += dotSize + dotSpacing
        }
    }
}
