/*
 * Builds a row of single-character EditText boxes for entering a code, with blank spacer views
 * between them. The shared currentIndex tracks the active box: onTextChanged moves it forward
 * after a character is typed, onKey moves it back on delete, and clearCode resets it to 0. The
 * container intercepts every touch, and onTouch raises the soft keyboard for the box at
 * currentIndex. Only the constructor that takes attributes builds boxes.
 */
package com.belnerel.bk.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.KeyboardUtils
import com.belnerel.bk.R.styleable
import com.torrizo.bk.R

/**
 * 验证码view
 *
 */
class CodeView : LinearLayout, TextWatcher, View.OnKeyListener, View.OnTouchListener  {

	/**
	 * Boxes in left-to-right order. Indices here match currentIndex, not child positions, because
	 * spacers sit between the boxes.
	 */
	private val editTexts = ArrayList<EditText>()
	/**
	 * 验证码的长度
	 */
	private var codeLength = 0
	/**
	 * 输入框之间的宽度
	 */
	private var dividerWidth = 0
	/**
	 * 输入框的大小
	 */
	private var boxSize = 0
	/**
	 * 默认框中文字的颜色
	 */
	private val defaultTextColor = Color.BLACK
	/**
	 * 输入框中文字的大小
	 */
	private var textSize = 0f
	/**
	 * 输入框中文字的颜色
	 */
	private var textColor = 0
	/**
	 * 输入类型
	 */
	private var inputType = InputType.TYPE_CLASS_NUMBER
	/**
	 * 当前位置
	 */
	private var currentIndex = 0

	private var boxBackground: Drawable? = null

	private lateinit var boxParams: LinearLayout.LayoutParams

	private lateinit var dividerParams: LinearLayout.LayoutParams
	
	
	constructor(context: Context): super(context) {
	}
	
	constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
		// 按 CodeView 样式属性的下标读取
		val array = context.obtainStyledAttributes(attrs, styleable.CodeView)
		// Defaults give four 50 px boxes with 20 px gaps, so the row is 4 × 50 + 3 × 20 = 260 px
		// wide. The default input type 2 equals InputType.TYPE_CLASS_NUMBER.
		codeLength = array.getInteger(0, 4)
		dividerWidth = array.getDimensionPixelSize(1, 20)
		boxSize = array.getDimensionPixelSize(5, 50)
		textSize = array.getInteger(3, 20).toFloat()
		textColor = array.getColor(2, defaultTextColor)
		inputType = array.getInteger(4, 2)
		array.recycle()

		// Every box shares this one LayoutParams; each box gets its own copy of the background drawable below.
		boxParams = LayoutParams(boxSize, boxSize)
		dividerParams = LayoutParams(dividerWidth, boxSize)
		boxBackground = ContextCompat.getDrawable(context, R.drawable.bg_code_edit)

		buildEditTexts()
		setOnTouchListener(this)
	}

	private fun buildEditTexts() {

		for (i in 0 until codeLength) {
			// 创建输入框
			val editText = EditText(context)
			// 设置光标隐藏
			editText.isCursorVisible = false
			editText.setOnKeyListener(this)
			editText.textSize = textSize
			editText.inputType = inputType
			editText.setTextColor(textColor)
			editText.setPadding(0, 0, 0, 0)
			// 最大长度是 1
			val filters = arrayOfNulls<InputFilter>(1)
			filters[0] = InputFilter.LengthFilter(1)
			editText.filters = filters
			editText.addTextChangedListener(this)
			// 基本参数
			editText.layoutParams = boxParams
			editText.gravity = Gravity.CENTER
			// 设置背景
			editText.background = boxBackground?.constantState?.newDrawable()?.mutate()
			addView(editText)
			editTexts.add(editText)

			// A spacer follows every box except the last, so codeLength 4 yields seven children:
			// box, spacer, box, spacer, box, spacer, box.
			if (i != codeLength - 1) {
				val zap = View(context)
				zap.layoutParams = dividerParams
				addView(zap)
			}
		}
	}

    /**
     * 设置验证码输入框的文字颜色
     *
     * @param color
     */
    fun setCodeTextColor(color: Int) {
        textColor = color
		updateStyles()
    }

	/**
	 * 清除验证码
	 */
	fun clearCode() {
		// Emptying the boxes fires onTextChanged with count 0, which does not advance focus, so
		// focus and currentIndex are set back to the first box here.
		if (editTexts.size > 0) {
			for (editText in editTexts) {
				editText.setText("")
			}
			editTexts[0].requestFocus()
			currentIndex = 0
			KeyboardUtils.showSoftInput(editTexts[currentIndex])
		}
	}


	override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
		val editText = v as EditText
		if (keyCode == KeyEvent.KEYCODE_DEL) {
			if (editText.text.isEmpty()) {
				val action = event.action
				// Delete in an empty box steps back one box and empties it. Acting only on
				// ACTION_DOWN stops the key-up event from stepping back a second time. Returning
				// false lets the EditText still handle the key.
				if (currentIndex != 0 && action == KeyEvent.ACTION_DOWN) {
					editTexts[--currentIndex].requestFocus()
					editTexts[currentIndex].setText("")
				}
			}
		}
		return false
	}

	/**
	 * Claiming every touch keeps taps from focusing an arbitrary box, so the focused box stays in
	 * step with currentIndex.
	 */
	override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
		return true
	}

	override fun onTouch(v: View, event: MotionEvent): Boolean {
		if (editTexts.isNotEmpty()) {
			KeyboardUtils.showSoftInput(editTexts[currentIndex])
		}
		return false
	}

	override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

	override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
		// A change that starts at 0 and inserts at least one character means the box just got its
		// character, so focus moves to the next box. On the last box it stays put. Deletions, with
		// count 0, never advance.
		if (start == 0 && count >= 1) {
			if (currentIndex != editTexts.size - 1) {
				// 自动聚焦
				editTexts[++currentIndex].requestFocus()
			}
		}
	}

	override fun afterTextChanged(s: Editable) {}

	/**
	 * 获取验证码数据
	 *
	 * @return
	 */
	fun getVerificationCode(): String {
		val sb = StringBuilder()
		for (i in editTexts.indices) {
			// Box texts are joined with two spaces, so 1, 2, 3, 4 gives "1  2  3  4". Empty boxes
			// still keep their separators.
			if (i < editTexts.size - 1) {
				sb.append(editTexts[i].text.toString())
				sb.append("  ")
			} else {
				sb.append(editTexts[i].text.toString())
			}
		}
		return sb.toString()
	}

	private fun updateStyles() {
		if (editTexts.size > 0) {
			for (item in editTexts) {
					item.background = boxBackground?.constantState?.newDrawable()?.mutate()
					item.setTextColor(textColor)
			}
		}
	}
}
