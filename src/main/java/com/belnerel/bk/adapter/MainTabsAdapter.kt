/*
 * Backs the main tab pager with four fragments built once at construction. In page order they are
 * BookProjectFragment, FundFragment, FilterFragment and MineFragment. getItem returns the stored
 * instance for a position, so the order of the add calls decides which page each tab index shows.
 */
package com.belnerel.bk.adapter

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.belnerel.bk.page.main.BookProjectFragment
import com.belnerel.bk.page.main.FilterFragment
import com.belnerel.bk.page.main.FundFragment
import com.belnerel.bk.page.main.MineFragment

// behavior 1: only the current fragment is resumed
class MainTabsAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, 1) {
    private val fragments = java.util.ArrayList<androidx.fragment.app.Fragment>()

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): androidx.fragment.app.Fragment {
        return fragments[position]
    }

    init {
        fragments.add(BookProjectFragment())
        fragments.add(FundFragment())
        fragments.add(FilterFragment())
        fragments.add(MineFragment())
    }
}
