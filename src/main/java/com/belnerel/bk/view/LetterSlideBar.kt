/*
 * Draws the letters A to Z stacked down a button and maps touches to a letter. Each new letter
 * goes to an OnTouchLetterListener and is shown in a centered popup while the finger is down.
 * dispatchTouchEvent turns the touch's y into an index and stores it in selectedIndex, and onDraw
 * uses that index to highlight the letter.
 */
package com.belnerel.bk.view

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.torrizo.bk.R

class LetterSlideBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    :
        androidx.appcompat.widget.AppCompatButton(context, attrs, defStyle) {

    /**
     * The cast requires an Activity context, whose window's decor view anchors the popup.
     */
    private val activity = context as Activity

    private var popupWindow: PopupWindow? = null
    private lateinit var popupContent: LinearLayout
    private lateinit var hintView: TextView
    private lateinit var paint: Paint
    private var viewWidth = 0
    private var viewHeight = 0
    private var selectedIndex = -1

    companion object {
        private val letters = arrayOf(
                "A", "B", "C", "D", "E", "F", "G",
                "H", "I", "J", "K", "L", "M", "N",
                "O", "P", "Q", "R", "S", "T",
                "U", "V", "W", "X", "Y", "Z")
    }

    private var touchListener: OnTouchLetterListener? = null

    interface OnTouchLetterListener {
        fun onLetterChanged(letter: String)
    }

    init {
        initViews()
    }

    private fun initViews() {
        paint = Paint()
        paint.isAntiAlias = true

        val contentView =
                LayoutInflater.from(activity).inflate(R.layout.touch_letter_layout, null)
        popupContent = contentView as LinearLayout
        hintView = contentView.findViewById(R.id.letter)!!
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val y = event.y
        // Dividing by height scales the touch to the 26 letters. On a 520 px bar, y = 130 gives
        // 130 / 520 × 26 = 6.5, truncated to 6, which is G.
        val index = (y / height * letters.size).toInt()

        // A touch above or below the bar, including a finger dragged off it, clears the selection
        // and hides the popup.
        if (index < 0 || index >= letters.size) {
            selectedIndex = -1
            dismissPopup()
        } else {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    selectedIndex = index
                    showLetter(letters[index])
                    touchListener?.onLetterChanged(letters[selectedIndex])
                }
                MotionEvent.ACTION_MOVE -> {
                    // During a drag, the listener fires only when the letter changes, not on every
                    // move event.
                    if (selectedIndex != index) {
                        selectedIndex = index
                        showLetter(letters[index])
                        touchListener?.onLetterChanged(letters[selectedIndex])
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    dismissPopup()
                    selectedIndex = -1
                }
            }
        }

        invalidate()

        // Returning true consumes every event without calling super, so the button's own touch
        // handling never runs.
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Each letter gets an equal slot and is drawn with its baseline at the bottom of the slot.
        // At 520 px the slots are 20 px, so A sits on y = 20.
        val height = viewHeight / letters.size

        for (i in letters.indices) {
            paint.textSize = com.blankj.utilcode.util.SizeUtils.dp2px(12f).toFloat()
            paint.color = ContextCompat.getColor(context, R.color.text_second)

            if (i == selectedIndex) {
                paint.color = ContextCompat.getColor(context, R.color.text_primary)
                paint.isFakeBoldText = true
                paint.textSize = com.blankj.utilcode.util.SizeUtils.dp2px(14f).toFloat()
            }

            val x = viewWidth / 2 - paint.measureText(letters[i]) / 2
            val y = (height * i + height).toFloat()
            canvas.drawText(letters[i], x, y, paint)
            // Resetting after each letter keeps the selected letter's bold style and larger size
            // from carrying over to the next one.
            paint.reset()
            paint.isAntiAlias = true
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w
        viewHeight = h
    }

    private fun showLetter(letter: String) {
        // Only the first letter creates the popup, which is 200 × 200 px, non-focusable and
        // centered on the window. Later letters just change hintView's text.
        if (popupWindow != null) {
            hintView.text = letter
        } else {
            popupWindow = PopupWindow(
                    popupContent, 200, 200, false)
            popupWindow!!.showAtLocation(
                    activity.window.decorView,
                    Gravity.CENTER,
                    0,
                    0)
        }

        hintView.text = letter
    }

    private fun dismissPopup() {
        if (popupWindow != null) {
            popupWindow!!.dismiss()
            popupWindow = null
        }
    }

    fun setOnTouchLetterListener(listener: OnTouchLetterListener) {
        this.touchListener = listener
    }
}
