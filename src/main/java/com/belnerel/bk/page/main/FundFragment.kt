/*
 * Shows a two-tab pager whose pages are fragments from MainPagerAdapter, loaded lazily. initViews
 * builds the tab strip, links it to the ViewPager and marks a page visible each time it is
 * selected. loadData creates the adapter, attaches it and marks page 0 visible. loadData must run
 * before any page selection, because notifyPageVisible reads the lateinit mAdapter.
 */
package com.belnerel.bk.page.main

import android.view.View
import android.widget.FrameLayout
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ColorUtils
import com.bossbk.tablayout.QMUITabSegment
import com.bossbk.tablayout.SimpleOnTabSelectedListener
import com.belnerel.bk.R.id
import com.belnerel.bk.adapter.MainPagerAdapter
import com.belnerel.bk.listener.PageChangeListener
import com.belnerel.bk.page.LazyPagerFragment
import com.torrizo.bk.R

class FundFragment : LazyPagerFragment() {
    private lateinit var mAdapter: MainPagerAdapter
    private var rootView: View? = null

    override fun getLayoutRes() = R.layout.fragment_fund

    override fun initViews(rootView: View) {
        this.rootView = rootView

        val toolbar = rootView.findViewById<FrameLayout>(R.id.toolbar)
        // Top padding equal to the status bar height keeps the toolbar content below the status
        // bar.
        toolbar.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)

        val titleTableLayout = rootView.findViewById<QMUITabSegment>(R.id.pager_title)
        val titleList = listOf("账户", "债务")
        for (item in titleList) {
            titleTableLayout.addTab(
                QMUITabSegment.Tab(item)
            )
        }
        titleTableLayout.setDefaultSelectedColor(ColorUtils.getColor(R.color.text_primary))
        titleTableLayout.setDefaultNormalColor(ColorUtils.getColor(R.color.color_a6000000))
        titleTableLayout.setTabTextSize(titleTableLayout.resources.getDimension(R.dimen.title_text_size).toInt())
        titleTableLayout.setItemSpaceInScrollMode(60)
        titleTableLayout.addOnTabSelectedListener(TabSelectListener())
        titleTableLayout.setIndicatorDrawable(titleTableLayout.context.resources.getDrawable(R.drawable.bg_tab_indicator))
        titleTableLayout.selectTab(0)
        titleTableLayout.setupWithViewPager(rootView.findViewById<ViewPager>(R.id.pager), false)
        titleTableLayout.notifyDataChanged()

        // A limit of 3 is more than this two-page pager needs, so both pages stay alive once they
        // are created.
        rootView.findViewById<ViewPager>(R.id.pager).offscreenPageLimit = 3
        rootView.findViewById<ViewPager>(R.id.pager).addOnPageChangeListener(object : PageChangeListener() {
            override fun onPageSelected(position: Int) {
                notifyPageVisible(position)
            }
        })
    }

    /**
     * Each adapter item must be a LazyPagerFragment, or this cast throws.
     */
    private fun notifyPageVisible(position: Int) {
        val item = mAdapter.getItem(position) as LazyPagerFragment
        item.setPageVisible(true)
    }

    override fun loadData() {
        mAdapter = MainPagerAdapter(childFragmentManager)
        // The adapter is attached only here, not in initViews, so no page fragments are created
        // before the lazy load runs.
        rootView?.findViewById<ViewPager>(R.id.pager)?.adapter = mAdapter
        notifyPageVisible(0)
    }

    class TabSelectListener : SimpleOnTabSelectedListener() {
        override fun onTabSelected(index: Int) {
            // nothing to do
        }
    }
}
