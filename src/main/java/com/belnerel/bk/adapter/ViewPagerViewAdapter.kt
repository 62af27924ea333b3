/*
 * Base PagerAdapter for two view pages: subclasses build each page in createView, instantiateItem
 * adds the new view to the container and returns it as the page key, and destroyItem removes it. A
 * page's view is built anew each time the pager instantiates that position.
 */
package com.belnerel.bk.adapter

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

abstract class ViewPagerViewAdapter : PagerAdapter() {

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view: View = createView(container, position)
        container.addView(view)
        return view
    }

    override fun getCount(): Int {
        return 2
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    abstract fun createView(container: ViewGroup, position: Int): View
}
