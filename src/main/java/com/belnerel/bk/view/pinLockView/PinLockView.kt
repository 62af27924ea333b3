package com.belnerel.bk.view.pinLockView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.GridLayout

/**
 * A keypad of the digits 0-9 and a delete key. It collects up to the PIN length of digits and
 * tells its PinLockListener of each change; the attached IndicatorDots show how many are typed.
 */
class PinLockView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : GridLayout(context, attrs, defStyleAttr) {

    private val pin = StringBuilder()
    private var pinLength = 4
    private var listener: PinLockListener? = null
    private var indicatorDots: IndicatorDots? = null

    init {
        columnCount = 3
        val keySize = (72 * resources.displayMetrics.density).toInt()
        val margin = (8 * resources.displayMetrics.density).toInt()
        // 1-9 in three rows, then an empty cell, 0 and delete.
        val keys = arrayOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "删除")
        for (key in keys) {
            val button = Button(context)
            button.text = key
            button.textSize = if (key.length == 1) 24f else 16f
            val params = LayoutParams()
            params.width = keySize
            params.height = keySize
            params.setMargins(margin, margin, margin, margin)
            button.layoutParams = params
            when {
                key.isEmpty() -> button.visibility = View.INVISIBLE
                key.length == 1 -> button.setOnClickListener { onDigit(key) }
                else -> button.setOnClickListener { onDelete() }
            }
            addView(button)
        }
    }

    private fun onDigit(digit: String) {
        // A complete PIN takes no more digits until it is reset.
        if (pin.length >= pinLength) {
            return
        }
        pin.append(digit)
        indicatorDots?.updateDots(pin.length)
        if (pin.length == pinLength) {
            listener?.onComplete(pin.toString())
        } else {
            listener?.onPinChanged(pin.length, pin.toString())
        }
    }

    private fun onDelete() {
        if (pin.isEmpty()) {
            return
        }
        pin.deleteCharAt(pin.length - 1)
        indicatorDots?.updateDots(pin.length)
        if (pin.isEmpty()) {
            listener?.onEmpty()
        } else {
            listener?.onPinChanged(pin.length, pin.toString())
        }
    }

    fun attachIndicatorDots(dots: IndicatorDots) {
        indicatorDots = dots
        dots.setPinLength(pinLength)
        dots.updateDots(pin.length)
    }

    fun setPinLockListener(listener: PinLockListener) {
        this.listener = listener
    }

    fun setPinLength(length: Int) {
        pinLength = length
        indicatorDots?.setPinLength(length)
    }

    /**
     * Clears the typed digits.
     */
    fun resetPinLockView() {
        pin.setLength(0)
        indicatorDots?.updateDots(0)
    }
}
