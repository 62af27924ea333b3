/*
 * Confirmation dialog for destructive actions that runs the confirm action only after the user
 * types back a random code shown on screen. The delete button's listener is always wrapped by
 * wrapWithVerification. That wrapper compares codeView's input with the exact text of tv_code. On
 * a mismatch it shows a toast, draws a new code and clears the input. Callers chain setMessage and
 * setConfirmAction before showing the dialog.
 */
package com.belnerel.bk.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.belnerel.bk.view.CodeView
import com.torrizo.bk.R
import java.util.Random

class DeleteWarnDialog(context: Context, themeResId: Int = R.style.dialog1) : Dialog(context, themeResId) {

    private val deleteView: TextView
    private val cancelView: TextView
    private val codeTextView: TextView
    private val codeView: CodeView

    init {
        setContentView(R.layout.dialog_delete_warn)
        deleteView = findViewById<TextView>(R.id.delete)
        cancelView = findViewById<TextView>(R.id.cancel)
        codeTextView = findViewById<TextView>(R.id.tv_code)
        codeView = findViewById<CodeView>(R.id.cv_code)
        codeTextView.text = generateCode()
        val dismissAction = View.OnClickListener {
            dismiss()
        }
        // Until setConfirmAction replaces it, a correct code on the delete button only closes the
        // dialog.
        deleteView.setOnClickListener(wrapWithVerification(dismissAction))
        cancelView.setOnClickListener(dismissAction)
    }

    /**
     * The caller's listener runs before dismiss, and only after the code check passes; the button
     * label defaults to "删除".
     */
    fun setConfirmAction(text: CharSequence = "删除", listener: View.OnClickListener): DeleteWarnDialog {
        deleteView.text = text
        deleteView.setOnClickListener(wrapWithVerification(listener))
        return this
    }

    private fun wrapWithVerification(listener: View.OnClickListener): View.OnClickListener {
        return View.OnClickListener {
            if (codeView.getVerificationCode() == codeTextView.text.toString()) {
                listener.onClick(it)
                dismiss()
            } else {
                ToastUtils.showShort("验证码错误, 请重新输入")
                // Every failed attempt gets a fresh code and an empty input, so the next try
                // starts over.
                codeTextView.text = generateCode()
                codeView.clearCode()
            }
        }
    }

    fun setMessage(message: CharSequence?): DeleteWarnDialog {
        val tv = findViewById<TextView>(R.id.message)
        tv.text = message
        return this
    }

    /**
     * Builds four digits from 0 to 9, repeats allowed, separated by two spaces with nothing
     * trailing. For example, the draws 3, 0, 7, 7 give "3  0  7  7", which is 10 characters.
     */
    private fun generateCode(): String {
        val sb = StringBuilder()
        val random = Random()
        for (i in 0..3) {
            if (i < 3) {
                sb.append(random.nextInt(10))
                sb.append("  ")
            } else {
                sb.append(random.nextInt(10))
            }
        }
        return sb.toString()
    }

}
