/*
 * Edits a memo of at most 140 characters and hands it back to the caller. The starting text comes
 * from the PARAM_MEMO extra. Tapping the toolbar subtitle returns the current text under the same
 * key with RESULT_OK and closes the screen. A text watcher keeps the "n / 140" counter in step and
 * trims anything past the limit.
 */
package com.belnerel.bk.page

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.belnerel.bk.listener.SimpleTextWatcher
import com.belnerel.bk.util.ToolbarHelper
import com.torrizo.bk.R
import kotlinx.android.synthetic.main.activity_memo.*

class MemoActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_memo)
        initViews(intent)
    }

    private fun initViews(intent: Intent) {
        setupToolbar(toolbar)
        ToolbarHelper.setTitle("输入备注")
        ToolbarHelper.setSubTitle("保存")
        // Leaving any other way sets no result here, so the caller receives RESULT_CANCELED and no
        // memo.
        ToolbarHelper.setSubTitleClickListener(object : ToolbarHelper.ClickListener {
            override fun onSubTitleClick() {
                val intent = Intent()
                intent.putExtra("PARAM_MEMO", memo.text
                    .toString())
                setResult(RESULT_OK, intent)
                finish()
            }
        })
        val memoText = intent.getStringExtra("PARAM_MEMO")
        val memoView = memo
        // A missing extra gives null, which shows an empty field with a counter of 0; the cursor
        // goes after any existing text.
        memoView.setText(memoText)
        memoView.setSelection(memoView.length())
        val leftWordsView = left_words
        leftWordsView.text = String.format("%s / 140", memoText?.length ?: 0)
        memoView.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                val length = s.length
                // Text beyond 140 characters is cut back to 140. The deletion triggers this
                // watcher again with the shorter text, and that pass updates the counter.
                if (length > 140) {
                    ToastUtils.showShort("不能超过140字哦~")
                    // Pasting until the text is 150 characters long removes indices 140 through
                    // 149.
                    s.delete(140, length)
                    return
                }
                val leftWordsView = left_words
                leftWordsView.text = String.format("%s / 140", length)
            }
        })
        memoView.requestFocus()
        KeyboardUtils.showSoftInput(memoView)
    }
}
