/*
 * Serves a fixed, eagerly built list of fragments to a FragmentPagerAdapter, here one
 * AnalysisFragment linked to the given FilterFragment. getItem hands back the same stored instance
 * for each position.
 */
package com.belnerel.bk.adapter

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.belnerel.bk.page.main.AnalysisFragment
import com.belnerel.bk.page.main.FilterFragment

class FormPagerAdapter(fm: FragmentManager, formFragment: FilterFragment) : FragmentPagerAdapter(fm) {
    private val fragments = java.util.ArrayList<androidx.fragment.app.Fragment>()

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): androidx.fragment.app.Fragment {
        return fragments[position]
    }

    init {
        // The range 0..0 runs once, so the pager has a single page.
        for (i in 0..0) {
            val fragment = AnalysisFragment()
            fragment.setFormFragment(formFragment)
            fragments.add(fragment)
        }
    }
}
