/*
 * Gives each RecyclerView row a strip of space after it and paints that strip. getItemOffsets
 * reserves the space and onDraw paints it, and both ask hasDivider, so a strip is painted only
 * where space was made for it. The setters change state that both methods read, so a change shows
 * at the next layout and draw.
 */
package com.belnerel.bk.view

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.torrizo.bk.R

/**
 * Divider between list rows (orientation VERTICAL) or columns (HORIZONTAL), one pixel of the
 * divider color unless a color and height are given. Each row gets room for its divider below it
 * (right of it when horizontal); the insets shorten the line at its ends.
 */
open class DividerItemDecoration @JvmOverloads constructor(
    private val orientation: Int = LinearLayout.VERTICAL,
    private val color: Int? = null
) : RecyclerView.ItemDecoration() {

    /**
     * One Paint is reused for every draw. Its color is set again at the start of each onDraw.
     */
    private val paint = Paint()
    private var dividerHeight = 1
    private var skipLast = false
    private val insets = Rect()

    /**
     * No divider after the last row.
     */
    fun skipLastItem() {
        skipLast = true
    }

    fun setInsets(left: Int, top: Int, right: Int, bottom: Int) {
        insets.set(left, top, right, bottom)
    }

    fun setDividerHeight(height: Int) {
        dividerHeight = height
    }

    private fun hasDivider(view: View, parent: RecyclerView): Boolean {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        // A view with no current adapter position gets no divider. With no adapter, count is 0, so
        // count - 1 is -1 and never matches. For example, with 5 items and skipLast set, position
        // 4 gets none.
        return position != RecyclerView.NO_POSITION && !(skipLast && position == count - 1)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (!hasDivider(view, parent)) {
            outRect.setEmpty()
        } else if (orientation == LinearLayout.VERTICAL) {
            outRect.set(0, 0, 0, dividerHeight)
        } else {
            outRect.set(0, 0, dividerHeight, 0)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // When no color was passed in, the divider color comes from the parent's context at each
        // draw.
        paint.color = color ?: ContextCompat.getColor(parent.context, R.color.divider)
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!hasDivider(child, parent)) {
                continue
            }
            val params = child.layoutParams as RecyclerView.LayoutParams
            if (orientation == LinearLayout.VERTICAL) {
                // The strip starts below the child's bottom margin and follows its translationY,
                // so it moves with rows during item animations. For example, bottom 100, margin 0
                // and translationY 2.6 give top 103, and a strip from 103 to 104 at height 1.
                val top = child.bottom + params.bottomMargin + Math.round(child.translationY)
                c.drawRect((parent.paddingLeft + insets.left).toFloat(), top.toFloat(),
                    (parent.width - parent.paddingRight - insets.right).toFloat(), (top + dividerHeight).toFloat(), paint)
            } else {
                // This is the horizontal mirror of the vertical case: the strip starts right of
                // the child's right margin and follows its translationX.
                val left = child.right + params.rightMargin + Math.round(child.translationX)
                c.drawRect(left.toFloat(), (parent.paddingTop + insets.top).toFloat(),
                    (left + dividerHeight).toFloat(), (parent.height - parent.paddingBottom - insets.bottom).toFloat(), paint)
            }
        }
    }
}
