/*
 * Shows either the user agreement or the privacy policy as a list built from a string array
 * resource. The choice comes from the PARAM_TYPE extra that newIntent puts in.
 */
package com.belnerel.bk.page

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.belnerel.bk.BkApp
import com.belnerel.bk.adapter.TextAdapter
import com.belnerel.bk.bean.db.TextData
import com.belnerel.bk.util.ToolbarHelper
import com.torrizo.bk.R
import kotlinx.android.synthetic.main.activity_privacy_protocol.*

/**
 * 用户协议 (type 1) 与隐私政策 (type 0)
 */
class PrivacyProtocolActivity : BaseActivity() {

    companion object {
        const val PARAM_TYPE = "PARAM_TYPE"

        fun newIntent(type: Int): Intent {
            val intent = Intent(BkApp.requireAppContext, PrivacyProtocolActivity::class.java)
            intent.putExtra(PARAM_TYPE, type)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_protocol)
        setupToolbar(toolbar)
        // Only 1 picks the agreement. A missing extra reads as 0 and shows the privacy policy.
        val isProtocol = intent.getIntExtra(PARAM_TYPE, 0) == 1
        ToolbarHelper.setTitle(if (isProtocol) "用户协议" else "隐私政策")

        // 每行为 "文字类型,文字"
        val textList = ArrayList<TextData>()
        for (item in resources.getStringArray(if (isProtocol) R.array.user_agreement else R.array.privacy_agreement)) {
            // limit 2 splits only at the first comma, so commas inside the text stay: "1,a,b"
            // gives type 1 and text "a,b". Every entry needs an integer and a comma before its
            // text, otherwise toInt or textStr[1] throws during onCreate.
            val textStr = item.split(",", limit = 2)
            textList.add(TextData(textStr[0].toInt(), textStr[1]))
        }
        val textAdapter = TextAdapter(this)
        text_list.layoutManager = LinearLayoutManager(this)
        text_list.adapter = textAdapter
        textAdapter.setData(textList)
    }
}
