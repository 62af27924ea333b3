/*
 * The three setters only store data and invalidate, and onDraw does the rest. It finds the value
 * range over all points, then draws the grid with value labels, a thinned row of x labels, one
 * path per line and the legend. Colors are matched to lines by position in the iteration order of
 * the lineTypes map. Nothing is drawn until pointCount is above 0 and there is height left between
 * the legend and the label band.
 */
package com.belnerel.bk.view.curveView

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.torrizo.bk.R
import java.text.DecimalFormat

/**
 * A line chart: each line's points over the x axis items, with the value scale at the left, the
 * x labels below (as many as fit) and a legend of the line names at the top.
 */
class CurveView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    private val density = resources.displayMetrics.density
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val gridPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()
    /**
     * Values show at most two decimals, with trailing zeros dropped.
     */
    private val valueFormat = DecimalFormat("0.##")
    private var lineTypes: Map<String, Int> = emptyMap()
    private var lineDatas: List<FloatArray> = emptyList()
    private var pointCount = 0
    private var xAxis: List<String> = emptyList()

    init {
        linePaint.style = Paint.Style.STROKE
        linePaint.strokeWidth = 2 * density
        gridPaint.color = ContextCompat.getColor(context, R.color.divider)
        gridPaint.strokeWidth = density / 2
        textPaint.color = ContextCompat.getColor(context, R.color.text_third)
        textPaint.textSize = 10 * density
    }

    /**
     * Line name to color, in the order of the lines given to setLineDatas.
     */
    fun setLineTypes(lineTypesByName: Map<String, Int>) {
        lineTypes = lineTypesByName
        invalidate()
    }

    fun setLineDatas(lineDatas: List<FloatArray>, pointCount: Int) {
        this.lineDatas = lineDatas
        this.pointCount = pointCount
        invalidate()
    }

    fun setXAxis(xAxisItems: List<String>) {
        xAxis = xAxisItems
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A 24dp band at the top holds the legend, and 20dp at the bottom holds the x labels.
        val legendHeight = 24 * density
        val top = paddingTop + legendHeight
        val bottom = height - paddingBottom - 20 * density
        if (pointCount <= 0 || bottom <= top) {
            return
        }
        // Only the first pointCount values of each line count, and a shorter line counts only as
        // far as it goes.
        var max = 0f
        var min = 0f
        for (line in lineDatas) {
            for (i in 0 until Math.min(pointCount, line.size)) {
                max = Math.max(max, line[i])
                min = Math.min(min, line[i])
            }
        }
        // Flat data, such as all zeros, gets a range of 1 so yOf never divides by zero.
        if (max == min) max = min + 1

        // The value scale: four gaps between the lowest and highest value (0 always included).
        textPaint.textAlign = Paint.Align.RIGHT
        var labelWidth = 0f
        for (step in 0..4) {
            // The widest of the five scale labels sets the left margin. For example, min -50 and
            // max 100 give labels -50, -12.5, 25, 62.5 and 100.
            labelWidth = Math.max(labelWidth, textPaint.measureText(valueFormat.format(min + (max - min) * step / 4)))
        }
        val left = paddingLeft + labelWidth + 8 * density
        val right = width - paddingRight - 12 * density
        for (step in 0..4) {
            val y = bottom - (bottom - top) * step / 4
            canvas.drawLine(left, y, right, y, gridPaint)
            // The baseline is moved down by a third of the text size so each label sits about
            // level with its grid line.
            canvas.drawText(valueFormat.format(min + (max - min) * step / 4), left - 4 * density, y + textPaint.textSize / 3, textPaint)
        }

        // A single point has no step, so it is drawn at the horizontal middle.
        val stepX = if (pointCount > 1) (right - left) / (pointCount - 1) else 0f
        fun xOf(i: Int) = if (pointCount > 1) left + stepX * i else (left + right) / 2
        // yOf puts min at bottom and max at top, in a straight line between them.
        fun yOf(value: Float) = bottom - (value - min) / (max - min) * (bottom - top)

        // X labels, every n-th so that neighbours don't overlap.
        textPaint.textAlign = Paint.Align.CENTER
        var widest = 0f
        for (label in xAxis) widest = Math.max(widest, textPaint.measureText(label))
        // Labels are spaced so that neighbours don't overlap. For example, a widest label of 40px
        // with 6dp of gap at density 2 needs 52px, so with stepX 20 every third label is drawn.
        val every = if (stepX > 0) Math.max(1, Math.ceil(((widest + 6 * density) / stepX).toDouble()).toInt()) else 1
        var i = 0
        while (i < Math.min(pointCount, xAxis.size)) {
            canvas.drawText(xAxis[i], xOf(i), bottom + 14 * density, textPaint)
            i += every
        }

        val colors = lineTypes.values.toList()
        for ((index, line) in lineDatas.withIndex()) {
            // A line beyond the number of colors is drawn in the text color.
            linePaint.color = colors.getOrElse(index) { textPaint.color }
            path.reset()
            for (p in 0 until Math.min(pointCount, line.size)) {
                if (p == 0) path.moveTo(xOf(p), yOf(line[p])) else path.lineTo(xOf(p), yOf(line[p]))
            }
            canvas.drawPath(path, linePaint)
            // A one-point path is only a moveTo and draws nothing, so a dot marks the point.
            if (pointCount == 1 && line.isNotEmpty()) {
                canvas.drawCircle(xOf(0), yOf(line[0]), 3 * density, linePaint)
            }
        }

        // Legend: a color mark and the name of each line, from the right edge leftwards.
        textPaint.textAlign = Paint.Align.LEFT
        var x = right
        val legendY = paddingTop + 16 * density
        // Entries are placed from the right edge leftwards in reversed order, so the names read
        // left to right in map order.
        for ((name, color) in lineTypes.entries.reversed()) {
            x -= textPaint.measureText(name)
            canvas.drawText(name, x, legendY, textPaint)
            linePaint.color = color
            // Each name has a 4dp gap, then a 12dp color mark to its left, then 24dp before the
            // next name.
            x -= 4 * density
            canvas.drawLine(x - 12 * density, legendY - textPaint.textSize / 3, x, legendY - textPaint.textSize / 3, linePaint)
            x -= 24 * density
        }
    }
}
