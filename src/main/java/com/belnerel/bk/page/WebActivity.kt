/*
 * Loads the given URL inside this screen's WebView and shows the given title in the toolbar; Back
 * steps through the page history before leaving.
 */
package com.belnerel.bk.page

import android.content.Intent
import android.os.Bundle
import android.webkit.WebViewClient
import com.belnerel.bk.BkApp
import com.belnerel.bk.util.ToolbarHelper
import com.torrizo.bk.R
import kotlinx.android.synthetic.main.activity_web.*

/**
 * 网页: 在本页打开 url, 标题栏显示 title
 */
class WebActivity : BaseActivity() {

    companion object {
        const val PARAM_URL = "PARAM_URL"
        const val PARAM_TITLE = "PARAM_TITLE"

        /**
         * Only builds the intent, using the application context; the caller starts it.
         */
        fun launch(url: String, title: String): Intent {
            val intent = Intent(BkApp.requireAppContext, WebActivity::class.java)
            intent.putExtra(PARAM_URL, url)
            intent.putExtra(PARAM_TITLE, title)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        setupToolbar(toolbar)
        // A missing title extra gives an empty title.
        ToolbarHelper.setTitle(intent.getStringExtra(PARAM_TITLE) ?: "")
        // 链接在本页内跳转, 不交给浏览器
        web_view.webViewClient = WebViewClient()
        web_view.loadUrl(intent.getStringExtra(PARAM_URL) ?: "")
    }

    // Back first walks the WebView's history and leaves the screen only when there is no earlier
    // page.
    override fun onBackPressed() {
        if (web_view.canGoBack()) {
            web_view.goBack()
        } else {
            super.onBackPressed()
        }
    }
}
