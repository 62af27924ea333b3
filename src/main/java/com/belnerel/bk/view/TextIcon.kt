package com.belnerel.bk.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * A round icon showing one letter (a name's first character) in white on a colored circle.
 */
class TextIcon @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var text = ""

    init {
        textPaint.color = Color.WHITE
        textPaint.textAlign = Paint.Align.CENTER
    }

    fun setTextAndColor(text: String, color: Int) {
        this.text = text
        circlePaint.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val cy = height / 2f
        val radius = Math.min(width, height) / 2f
        canvas.drawCircle(cx, cy, radius, circlePaint)
        textPaint.textSize = radius
        // The baseline that centres the text vertically on the circle's middle.
        val baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2
        canvas.drawText(text, cx, baseline, textPaint)
    }
}
