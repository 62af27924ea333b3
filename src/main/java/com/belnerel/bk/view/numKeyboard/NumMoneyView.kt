/*
 * A money text box that shows no soft keyboard, keeps the caret at the end and blocks the copy
 * menu. Every text change is normalized: one leading zero before a digit is removed, the integer
 * part is capped at nine digits and the fraction at two. The text buffer is always forced to be
 * Editable so that Selection can place the caret.
 */
package com.belnerel.bk.view.numKeyboard

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.text.Editable
import android.text.InputType
import android.text.Selection
import android.text.TextUtils
import android.text.method.ArrowKeyMovementMethod
import android.text.method.MovementMethod
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

/**
 * 输入金额 格式限制
 * 不复制粘贴的输入框，一体化方案
 */
@SuppressLint("AppCompatCustomView")
class NumMoneyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr) {
    init {
        inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        // 将TextView的textIsSelectable属性开启
        // 否则movementMethod不起作用
        setTextIsSelectable(true)
        isFocusable = true
        if (Build.VERSION.SDK_INT >= 21) {
            // 当TextView是否允许被编辑时，会检查一次该属性值
            showSoftInputOnFocus = false
        }
    }

    /**
     * 将光标移动到文字最后
     */
    fun moveCursorToEnd() {
        setSelection(text.toString().length)
    }

    // 屏蔽长按时上下文菜单的显示
    override fun getDefaultMovementMethod(): MovementMethod {
        return ArrowKeyMovementMethod.getInstance()
    }

    override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
        var textStr = text.toString()
        // Only one zero is stripped per pass. The setText below re-enters this method, so "005"
        // becomes "05" and then "5".
        if (textStr.startsWith("0") && textStr.length > 1) {
            val secondDecimal = textStr[1]
            if (secondDecimal in '0'..'9') {
                textStr = textStr.substring(1)
            }
        }
        var i = textStr.indexOf(".")
        // When the point sits past index 9, cutting to nine characters also drops the point and
        // fraction; for example, "12345678901.5" becomes "123456789".
        if (i > 9 || i == -1 && textStr.length > 9) {
            //整数部分最多9位
            textStr = textStr.substring(0, 9)
        }
        if (i != -1 && textStr.length > i + 2) {
            //小数点后只能输入两位
            textStr = textStr.substring(0, i + 3)
        }
        if (!TextUtils.equals(text.toString(), textStr)) {
            // This re-enters onTextChanged, but already normalized text causes no further change,
            // so the recursion stops.
            setText(textStr)
            //将光标移至最后
            setSelection(textStr.length)
            invalidate()
        }
    }

    // 屏蔽触摸选择，出现复制粘贴上下文菜单
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        //光标永远在最后
        setSelection(text.length)
        // The caret is reset first, then the event is left unconsumed.
        return false
    }

    // 设置光标，避免文本框CursorVisible显示光标
    fun setSelection(index: Int) {
        Selection.setSelection(text, index)
    }

    override fun setText(text: CharSequence, type: TextView.BufferType) {
        // Forcing EDITABLE keeps the cast in getText valid for every setText call.
        super.setText(text, TextView.BufferType.EDITABLE)
    }

    // 设置文本可被修改，否则无法使用substring
    override fun getText(): Editable {
        return super.getText() as Editable
    }

    override fun getDefaultEditable(): Boolean {
        return true
    }

}
