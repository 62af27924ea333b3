package com.belnerel.bk.page

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.torrizo.bk.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The main tabs load their data once the page is shown and its views exist; the book and project
 * pages read their arguments before they bind views.
 */
@RunWith(RobolectricTestRunner::class)
class PageFragmentsTest {

    class Page : LazyLoadFragment() {
        val loaded = ArrayList<CharSequence>()

        override fun getLayoutRes2(): Int = R.layout.progress_dialog_content

        override fun loadData() {
            loaded.add(layoutView.findViewById<TextView>(R.id.dialog_text)!!.text)
        }
    }

    class Overview : BaseFragment() {
        val calls = ArrayList<String>()

        override fun getLayoutRes2(): Int = R.layout.progress_dialog_content
        override fun handleArguments(bundle: Bundle) { calls.add("args " + bundle.getString("BOOK")) }
        override fun initViews(rootView: View) { calls.add("views") }
        override fun initData() { calls.add("data") }
        override fun initListeners() { calls.add("listeners") }
        override fun clearViewCache() {}
    }

    private fun show(fragment: Fragment) {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    }

    @Test
    fun aPageLoadsOnceWhenItIsBothShownAndBuilt() {
        // shown before its views exist, as the tab adapters do for their first page
        val early = Page()
        early.setPageVisible(true)
        assertEquals(0, early.loaded.size)
        show(early)
        assertEquals(listOf("数据处理中，请稍后..."), early.loaded.map { it.toString() })

        // built first, shown later when its tab is selected
        val late = Page()
        show(late)
        assertEquals(0, late.loaded.size)
        late.setPageVisible(true)
        late.setPageVisible(true)
        assertEquals(1, late.loaded.size)
    }

    @Test
    fun argumentsComeBeforeViewsDataAndListeners() {
        val page = Overview()
        page.arguments = Bundle().apply { putString("BOOK", "b1") }
        show(page)
        assertEquals(listOf("args b1", "views", "data", "listeners"), page.calls)
    }
}
