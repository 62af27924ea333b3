/*
 * Supplies two fragments to a FragmentPagerAdapter, both created once at construction: page 0 is
 * SelectAccountFragment and page 1 is LoanFragment. getCount follows the list size, and getItem
 * returns the stored instance for a position.
 */
package com.belnerel.bk.adapter

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.belnerel.bk.page.main.LoanFragment
import com.belnerel.bk.page.main.SelectAccountFragment

class MainPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    private val fragments: MutableList<androidx.fragment.app.Fragment> = java.util.ArrayList<androidx.fragment.app.Fragment>()

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): androidx.fragment.app.Fragment {
        return fragments[position]
    }

    init {
        fragments.add(SelectAccountFragment())
        fragments.add(LoanFragment())
    }
}
