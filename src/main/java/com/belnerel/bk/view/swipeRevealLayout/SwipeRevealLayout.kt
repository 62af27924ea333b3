/*
 * Drags go to a ViewDragHelper through onInterceptTouchEvent and onTouchEvent. Its callback
 * captures only the main child, holds it between the closed and open positions and sets opened on
 * release. computeScroll advances each settle. opened is the one piece of state that matters:
 * onLayout and every settle target read mainLeft, which derives from it, and setOpened reports
 * each change to onStateChanged. With fewer than two children nothing can be captured.
 */
package com.belnerel.bk.view.swipeRevealLayout

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper

/**
 * A list row that a left drag slides aside to reveal a menu. The first child is the menu, pinned
 * to the end edge; the second is the row itself, drawn over it. Open, the row is moved left by the
 * menu's width.
 */
class SwipeRevealLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : ViewGroup(context, attrs) {

    fun interface OnSingleTapListener {
        fun onSingleTap()
    }

    private var opened = false
    private var lockDrag = false
    private var singleTapListener: OnSingleTapListener? = null

    /**
     * Told when a drag or a call opens (true) or closes (false) the row; set by the state manager.
     */
    internal var onStateChanged: ((Boolean) -> Unit)? = null

    private val dragCallback = object : ViewDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            // A locked row, or any child but the main view, is never captured.
            return !lockDrag && child === mainView()
        }

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
            // left stays between the open and closed positions. For example, paddingLeft 0 and a
            // 200px menu give -200..0.
            return Math.max(paddingLeft - menuWidth(), Math.min(left, paddingLeft))
        }

        // A nonzero range lets the helper treat horizontal moves as drags. With no menu width the
        // row is not dragged.
        override fun getViewHorizontalDragRange(child: View): Int = menuWidth()

        override fun onViewCaptured(capturedChild: View, activePointerId: Int) {
            // The parent stops intercepting, such as a list scrolling, while the row is held.
            parent?.requestDisallowInterceptTouchEvent(true)
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            // A leftward fling opens and a rightward fling closes. Otherwise the row opens when
            // moved past half the menu width. For example, with a 200px menu a release at left
            // -120, which is below -100, opens it.
            val open = when {
                xvel < 0 -> true
                xvel > 0 -> false
                else -> releasedChild.left < paddingLeft - menuWidth() / 2
            }
            // opened is set before settling because mainLeft reads it to give the target.
            setOpened(open)
            dragHelper.settleCapturedViewAt(mainLeft(), releasedChild.top)
            ViewCompat.postInvalidateOnAnimation(this@SwipeRevealLayout)
        }
    }

    private val dragHelper: ViewDragHelper = ViewDragHelper.create(this, 1f, dragCallback)

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            singleTapListener?.onSingleTap()
            return true
        }
    })

    /**
     * Both children are needed. With fewer than two, neither is returned.
     */
    private fun menuView(): View? = if (childCount >= 2) getChildAt(0) else null

    private fun mainView(): View? = if (childCount >= 2) getChildAt(1) else null

    private fun menuWidth(): Int = menuView()?.measuredWidth ?: 0

    private fun mainLeft(): Int = if (opened) paddingLeft - menuWidth() else paddingLeft

    private fun setOpened(open: Boolean) {
        if (opened != open) {
            opened = open
            onStateChanged?.invoke(open)
        }
    }

    fun setOnSingleTapListener(listener: OnSingleTapListener) {
        singleTapListener = listener
    }

    /**
     * A row still sliding shut after close() is not yet closed.
     */
    fun isClosed(): Boolean = !opened && (mainView()?.left ?: paddingLeft) == paddingLeft

    fun open(animation: Boolean) {
        setOpened(true)
        moveMain(animation)
    }

    fun close(animation: Boolean) {
        setOpened(false)
        moveMain(animation)
    }

    /**
     * A locked row can't be dragged open or shut.
     */
    fun setLockDrag(lock: Boolean) {
        lockDrag = lock
    }

    private fun moveMain(animation: Boolean) {
        val main = mainView() ?: return
        // Before the first layout there is nothing to animate, so the row is placed by the next
        // layout instead.
        if (animation && isLaidOut) {
            dragHelper.smoothSlideViewTo(main, mainLeft(), main.top)
            ViewCompat.postInvalidateOnAnimation(this)
        } else {
            // Stopping any running settle keeps it from moving the row away from where onLayout
            // puts it.
            dragHelper.abort()
            requestLayout()
        }
    }

    override fun computeScroll() {
        // This is called on each frame after an invalidate. It keeps posting until the helper's
        // settle ends.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var width = 0
        var height = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // Each child is measured against the row's own specs, and the row takes the largest
            // width and height.
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            width = Math.max(width, child.measuredWidth)
            height = Math.max(height, child.measuredHeight)
        }
        setMeasuredDimension(resolveSize(width + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(height + paddingTop + paddingBottom, heightMeasureSpec))
        // A match_parent child fills the row's final height.
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.layoutParams.height == LayoutParams.MATCH_PARENT) {
                // A match_parent child is measured again at the row's final inner height, keeping
                // its width.
                child.measure(MeasureSpec.makeMeasureSpec(child.measuredWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(measuredHeight - paddingTop - paddingBottom, MeasureSpec.EXACTLY))
            }
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val menu = menuView()
        val main = mainView()
        // The menu's right edge sits inside the right padding.
        val right = r - l - paddingRight
        menu?.layout(right - menu.measuredWidth, paddingTop, right, paddingTop + menu.measuredHeight)
        // The main view is placed at mainLeft, which is shifted by the menu width when open.
        main?.layout(mainLeft(), paddingTop, mainLeft() + main.measuredWidth, paddingTop + main.measuredHeight)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The detector sees every touch, also those a clickable child takes.
        gestureDetector.onTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // The row takes over the gesture only once the helper sees a drag start.
        return dragHelper.shouldInterceptTouchEvent(ev)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        dragHelper.processTouchEvent(event)
        // Returning true keeps the row getting the rest of a gesture that begins on it.
        return true
    }
}
