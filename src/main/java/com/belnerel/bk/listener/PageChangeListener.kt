/*
 * Gives empty versions of every ViewPager page-change callback, so subclasses override only the
 * ones they need.
 */
package com.belnerel.bk.listener

import androidx.viewpager.widget.ViewPager

open class PageChangeListener : ViewPager.OnPageChangeListener {
    override fun onPageScrollStateChanged(state: Int) {
    }
    
    override fun onPageScrolled(
            position: Int, positionOffset: Float,
            positionOffsetPixels: Int) {
    }
    
    override fun onPageSelected(position: Int) {
    }
    
}
