package com.belnerel.bk.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.torrizo.bk.R

/**
 * An EditText with a clear icon at its end. The icon shows while the field has focus and text; a
 * tap on it empties the field and tells the OnClearListener.
 */
class ClearEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                              defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle)
    : AppCompatEditText(context, attrs, defStyleAttr) {

    private var clearIcon: Drawable? = null
    private var clearListener: OnClearListener? = null

    interface OnClearListener {
        fun onClear()
    }

    init {
        // An end drawable from the layout serves as the icon; otherwise the app's delete icon.
        val icon = compoundDrawablesRelative[2] ?: ContextCompat.getDrawable(context, R.drawable.ic_delete)!!
        val size = (16 * resources.displayMetrics.density).toInt()
        icon.setBounds(0, 0, size, size)
        clearIcon = icon
        updateClearIcon()
    }

    fun setOnClearListener(listener: OnClearListener) {
        clearListener = listener
    }

    private fun updateClearIcon() {
        // Called from the super constructor too, before the icon exists.
        val icon = clearIcon ?: return
        val drawables = compoundDrawablesRelative
        val shown = if (hasFocus() && length() > 0) icon else null
        if (drawables[2] !== shown) {
            setCompoundDrawablesRelative(drawables[0], drawables[1], shown, drawables[3])
        }
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        updateClearIcon()
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        updateClearIcon()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val shown = compoundDrawablesRelative[2]
        if (shown != null && event.action == MotionEvent.ACTION_UP) {
            val iconStart = width - totalPaddingEnd
            val rtl = layoutDirection == View.LAYOUT_DIRECTION_RTL
            val onIcon = if (rtl) event.x >= paddingEnd && event.x <= totalPaddingEnd
                         else event.x >= iconStart && event.x <= width - paddingEnd
            if (onIcon) {
                setText("")
                clearListener?.onClear()
                return true
            }
        }
        return super.onTouchEvent(event)
    }
}
