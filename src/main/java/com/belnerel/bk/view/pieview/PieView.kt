/*
 * Draws a donut chart whose arcs sweep in and whose labels then appear on elbowed leader lines.
 * setData filters and builds slices through PieSliceBuilder, then computeSlicePositions places
 * each label line once the view has a width; onSizeChanged places them again after layout. draw
 * reads the shared animProgress: 0 to 360 grows the arcs, and 360 to 720 animates the labels.
 * beginSweep drives animProgress from a ValueAnimator, while stopSweep and setAnimProgress set it
 * directly.
 */
package com.belnerel.bk.view.pieview

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ColorUtils
import com.belnerel.bk.R.styleable
import com.belnerel.bk.bean.db.PieViewListData
import com.torrizo.bk.R
import java.text.DecimalFormat
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt

class PieView : View {
    private var defaultTextColor: Int = 0
    private var textSize: Int = 0
    private var radiusRatio: Float = 0.0f
    private var strokeRatio: Float = 0.0f
    private var labelRadiusRatio: Float = 0.0f
    private var labelGap: Float = 0.0f
    /**
     * Doubles as the arc sweep in degrees up to 360; anything above 360 is label progress, and 720
     * means fully drawn.
     */
    private var animProgress: Float = 0f
    private var animator: ValueAnimator? = null
    private val colors = intArrayOf(-45745, -34235, -348908, -8271996, -8018433, -5013525, -566869)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Angle in degrees, measured clockwise from three o'clock as Canvas.drawArc counts it, where
     * the first slice begins; draw and computeSlicePositions must use the same value.
     */
    private val startAngle = 15.0f
    private val arcBounds = RectF()
    private val percentFormat = DecimalFormat("0.0%")
    private val slices = mutableListOf<PieSlice>()

    constructor(context: Context) : super(context) {
        readAttributes(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        readAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        readAttributes(context, attrs)
    }

    // Spreads labels vertically so neighbouring ones don't overlap, then places each elbow on the label circle
    private fun resolveLabelOverlaps(list: List<PieSlice>, startIdx: Int, endIdx: Int, radius: Float, textHeight: Float, isLeft: Boolean) {
        val centerX = width / 2.0f
        val centerY = height / 2.0f
        var compensation = 0.0f
        // endIdx is the topmost label of this side; it stays fixed, and the loop walks downward
        // from it.
        val trailing = list[endIdx].endY
        var prevY = trailing
        for (idx in endIdx - 1 downTo startIdx) {
            val item = list[idx]
            // Pushes a label down to exactly textHeight below the one above it; example: with
            // textHeight 20 and the previous label at y 100, a label at y 110 moves to 120.
            if (item.endY - textHeight < prevY) {
                item.endY = prevY + textHeight
                item.elbowY = item.endY
            } else {
                // Labels already far enough apart add their spare gap here, which the overflow
                // formula below uses.
                compensation += item.endY - textHeight - prevY
            }
            prevY = item.endY
        }
        // Runs only when the bottom label ends up lower than half a text height above the view's
        // bottom edge.
        val overflow = if (prevY > height - textHeight / 2.0f) (trailing + prevY + compensation) / 2.0f - centerY else 0.0f
        if (overflow > 0 && startIdx <= endIdx) {
            var prevBottom = prevY
            for (idx in startIdx..endIdx) {
                val item = list[idx]
                if (idx == startIdx) {
                    // The bottom label moves up by the overflow, and each label above is pulled up
                    // just enough to stay textHeight above the one below it.
                    item.endY -= overflow
                } else {
                    val limit = prevBottom - textHeight
                    if (limit < item.endY) {
                        item.endY = limit
                    }
                }
                item.elbowY = item.endY
                prevBottom = item.endY
            }
        }
        // Walks the whole list, not just startIdx..endIdx; for the first call this also sets
        // right-side slices, which the second call then sets again.
        for (item in list) {
            val dy = item.elbowY - centerY
            // Puts the elbow on the label circle at the label's new height: x offset = sqrt(r² −
            // dy²).
            var dx = sqrt(radius * radius - dy * dy)
            // A label pushed farther than radius from the centre gets NaN here, so its elbow falls
            // back to the centre x.
            if (dx.isNaN()) dx = 0.0f
            if (isLeft) {
                item.elbowX = centerX - dx
                // Keeps the elbow from sitting inward of the slice's start point, so the first
                // segment never points back into the ring.
                if (item.elbowX > item.startX) item.elbowX = item.startX
                item.endX = item.elbowX - labelGap
            } else {
                item.elbowX = centerX + dx
                if (item.elbowX < item.startX) item.elbowX = item.startX
                item.endX = item.elbowX + labelGap
            }
        }
    }

    // Draws the label line in two segments, then fades in the label text
    private fun drawSliceAnimated(canvas: Canvas, paint: Paint, slice: PieSlice, animPercent: Float) {
        paint.style = Paint.Style.STROKE
        paint.color = slice.color
        paint.strokeWidth = 1.5f
        // animPercent 0 to 1 is split into thirds: first segment, second segment, then text fade;
        // example: 0.5 gives t = 0.51 on the second segment.
        if (animPercent <= 0.33f) {
            val t = animPercent * 3
            val x = slice.startX + (slice.elbowX - slice.startX) * t
            val y = slice.startY + (slice.elbowY - slice.startY) * t
            canvas.drawLine(slice.startX, slice.startY, x, y, paint)
        } else if (animPercent < 0.66f) {
            canvas.drawLine(slice.startX, slice.startY, slice.elbowX, slice.elbowY, paint)
            val t = (animPercent - 0.33f) * 3
            val x = slice.elbowX + (slice.endX - slice.elbowX) * t
            val y = slice.elbowY + (slice.endY - slice.elbowY) * t
            canvas.drawLine(slice.elbowX, slice.elbowY, x, y, paint)
        } else {
            canvas.drawLine(slice.startX, slice.startY, slice.elbowX, slice.elbowY, paint)
            canvas.drawLine(slice.elbowX, slice.elbowY, slice.endX, slice.endY, paint)
            paint.style = Paint.Style.FILL
            paint.color = ColorUtils.getColor(R.color.text_second)
            // The alpha rises from 0 to 255 across the last third; draw's next setColor replaces
            // it, since a colour carries its own alpha.
            paint.alpha = (min((animPercent - 0.66f) * 3, 1.0f) * 255).toInt()
            // Left-half labels are right-aligned so their text extends away from the ring.
            paint.textAlign = if (slice.endX <= width / 2.0f) Paint.Align.RIGHT else Paint.Align.LEFT
            // The fraction is shown with one decimal, e.g. 0.256 as 25.6%.
            canvas.drawText(slice.label + " " + percentFormat.format(slice.percent.toDouble()), slice.endX, slice.endY, paint)
        }
    }

    private fun stopSweep() {
        if (animator != null) {
            animator?.end()
        }
        // 720 puts both phases at their end, so draw shows the full ring and labels at once.
        animProgress = 360f * 2
    }

    /**
     * Gives each slice the start point on the ring's outer edge, the elbow on the label circle and
     * the label end at its slice's mid-angle, then spreads each side's labels apart.
     */
    private fun computeSlicePositions() {
        val cx = width / 2.0f
        val cy = height / 2.0f
        val count = slices.size
        val minDim = min(width, height).toFloat()
        val radius = radiusRatio * minDim
        val labelR = labelRadiusRatio * minDim
        var angle = startAngle
        var leftStart = -1
        // leftStart becomes the first slice whose mid-angle lies in 90..270 (left half), and
        // rightEnd the slice just before the first mid-angle past 270; together they bound the
        // left-side run.
        var rightEnd = count - 1
        for (i in 0 until count) {
            val slice = slices[i]
            // Example: a first slice of 0.25 sweeps 90 degrees with mid-angle 15 + 45 = 60, so it
            // lands on the right, below the centre.
            val sweep = 360.0f * slice.percent
            val centerAngle = angle + sweep / 2.0f
            if (centerAngle < 90 || centerAngle > 270) {
                if (rightEnd == count - 1 && centerAngle > 270) {
                    rightEnd = i - 1
                }
                // Angles past 270 are turned into negatives, so right-side labels use angles in
                // -90..90 with standard cos/sin.
                val a = if (centerAngle < 90) centerAngle else centerAngle - 360.0f
                val sin = sin(Math.toRadians(a.toDouble()))
                val cos = cos(Math.toRadians(a.toDouble()))
                slice.startX = (cx + radius * cos).toFloat()
                slice.startY = (cy + radius * sin).toFloat()
                slice.elbowX = (cx + labelR * cos).toFloat()
                slice.elbowY = (cy + labelR * sin).toFloat()
                // The label end starts labelGap beyond the elbow, on the same height, so the
                // second segment is horizontal.
                slice.endX = slice.elbowX + labelGap
                slice.endY = slice.elbowY
            } else {
                if (leftStart == -1) {
                    leftStart = i
                }
                // Subtracting 90 turns the left-side mid-angle into 0..180; −sin and cos of it
                // equal cos and sin of the mid-angle, e.g. 180 gives x = cx − r, y = cy.
                val a = centerAngle - 90
                val sin = sin(Math.toRadians(a.toDouble()))
                val cos = cos(Math.toRadians(a.toDouble()))
                slice.startX = (cx - radius * sin).toFloat()
                slice.startY = (cy + radius * cos).toFloat()
                slice.elbowX = (cx - labelR * sin).toFloat()
                slice.elbowY = (cy + labelR * cos).toFloat()
                slice.endX = slice.elbowX - labelGap
                slice.endY = slice.elbowY
            }
            angle += sweep
        }
        paint.textSize = textSize.toFloat()
        val metrics = paint.fontMetrics
        // Full line height, used as the minimum vertical spacing between labels.
        val textHeight = metrics.bottom - metrics.top
        // Slices in leftStart..rightEnd run bottom to top with rising index, matching what
        // resolveLabelOverlaps expects.
        resolveLabelOverlaps(slices, leftStart, rightEnd, labelR, textHeight, true)
        // Only the initial capacity of the list below.
        val leftCount = max(1, if (rightEnd >= count - 1) leftStart else slices.size - rightEnd - leftStart + 1)
        val leftSlices = ArrayList<PieSlice>(leftCount)
        if (rightEnd < count - 1) {
            // Right-side slices are gathered as those past rightEnd (upper right), then those
            // before leftStart (lower right), giving top to bottom order.
            leftSlices.addAll(slices.subList(rightEnd + 1, count))
        }
        if (leftStart > 0) {
            leftSlices.addAll(slices.subList(0, leftStart))
        }
        if (leftSlices.isNotEmpty()) {
            // Reversed to bottom to top, so the topmost right label is last, like endIdx on the
            // left side.
            leftSlices.reverse()
            resolveLabelOverlaps(leftSlices, 0, leftSlices.size - 1, labelR, textHeight, false)
        }
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        // Attributes are read by position in the PieView styleable array, and defaults apply when
        // they are missing.
        val typedArray = context.obtainStyledAttributes(attrs, styleable.PieView)
        textSize = typedArray.getDimensionPixelSize(6, 20)
        typedArray.getColor(5, Color.BLACK)
        radiusRatio = typedArray.getFloat(1, 0.27868852f)
        strokeRatio = typedArray.getFloat(3, 0.13278688f)
        labelRadiusRatio = typedArray.getFloat(0, 0.28688523f)
        // Sets the starting progress; setData with data replaces it through beginSweep or
        // stopSweep.
        animProgress = typedArray.getFloat(2, 100.0f)
        labelGap = typedArray.getDimensionPixelSize(4, 10).toFloat()
        typedArray.recycle()
        defaultTextColor = ContextCompat.getColor(context, R.color.default_text_color)
        paint.textAlign = Paint.Align.CENTER
        paint.textSize = textSize.toFloat()
    }

    private fun beginSweep() {
        animProgress = 0f
        if (animator == null) {
            // Three evenly spaced values with a linear interpolator spend 350 ms on the arcs and
            // 350 ms on the labels.
            animator = ValueAnimator.ofFloat(0f, 360f, 720f).setDuration(700L)
            animator!!.setInterpolator(LinearInterpolator())
            animator!!.addUpdateListener { animation ->
                animProgress = animation.animatedValue as Float
                postInvalidate()
            }
        } else {
            // Ends a sweep still running before restarting it from 0.
            animator!!.end()
        }
        animator!!.start()
        postInvalidate()
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        val minDim = min(width, height).toFloat()
        val strokeWidth = strokeRatio * minDim
        // Subtracting half the stroke keeps the ring's outer edge at radiusRatio × minDim, where
        // label lines start; example: minDim 600 with the default ratios gives stroke ≈79.7 and
        // radius ≈127.4.
        val radius = radiusRatio * minDim - strokeWidth / 2
        val cx = (width / 2)
        val cy = (height / 2)
        // With no data, a plain ring in the default text colour stands in for the chart.
        if (slices.isEmpty()) {
            paint.style = Paint.Style.STROKE
            paint.color = defaultTextColor
            paint.strokeWidth = strokeWidth
            canvas.drawCircle(cx.toFloat(), cy.toFloat(), radius, paint)
            return
        }
        // Nothing is drawn between setData and the first animator frame.
        if (animProgress <= 0f) {
            return
        }
        arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius)
        var currentAngle = startAngle
        val sweepProgress = min(360.0f, animProgress)
        val count = slices.size
        for (i in 0 until count) {
            val slice = slices[i]
            paint.style = Paint.Style.STROKE
            // A colour of -1 takes a colour from the 7-entry palette by index and keeps it on the
            // slice for later frames.
            val sliceColor = if (slice.color == -1) colors[i % 7].also { slice.color = it } else slice.color
            paint.color = sliceColor
            paint.strokeWidth = strokeWidth
            val sliceAngle = sweepProgress * slice.percent
            if (sliceAngle > 0.0f) {
                // The extra degree overlaps the next arc, so no gap shows between slices.
                canvas.drawArc(arcBounds, currentAngle, sliceAngle + 1, false, paint)
            }
            if (sweepProgress >= 360.0f && slice.label != null) {
                // Example: animProgress 540 gives label progress 0.5.
                val labelAnimProgress = (animProgress - 360.0f) / 360.0f
                drawSliceAnimated(canvas, paint, slice, labelAnimProgress)
            }
            currentAngle += sliceAngle
        }
    }

    fun setData(list: MutableList<PieViewListData>?, animated: Boolean = false, compactMode: Boolean = false) {
        // A null or empty list clears the chart, and draw then shows the placeholder ring.
        if (list.isNullOrEmpty()) {
            slices.clear()
            postInvalidate()
            return
        }
        // Zero amounts are dropped so they get neither a slice nor a label.
        val nonZero = mutableListOf<PieViewListData>()
        for (d in list) {
            if (d.money != 0.0) nonZero.add(d)
        }
        slices.clear()
        slices.addAll(PieSliceBuilder.buildSlices(nonZero, compactMode))
        // Before the first layout the width is 0, so positions are left for onSizeChanged to
        // compute.
        if (width > 0 && slices.size > 0) {
            computeSlicePositions()
        }
        if (animated) {
            // Posted so the sweep starts from the view's message queue rather than inside this
            // call.
            post { beginSweep() }
        } else {
            // Without animation, everything is drawn in its final state.
            stopSweep()
            invalidate()
        }
    }

    override fun onDetachedFromWindow() {
        if (animator != null) {
            // Stops the animator so it no longer posts redraws once the view leaves the window.
            animator!!.end()
        }
        super.onDetachedFromWindow()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Label positions depend on width and height, so they are recomputed after every size
        // change.
        if (slices.size > 0) {
            computeSlicePositions()
        }
    }

    /**
     * Lets callers drive progress themselves: values up to 360 sweep the arcs, and 360 to 720
     * reveal the labels.
     */
    fun setAnimProgress(animProgress: Float) {
        this.animProgress = animProgress
        invalidate()
    }
}
