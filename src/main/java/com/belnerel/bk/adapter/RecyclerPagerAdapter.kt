/*
 * Pages between two RecyclerViews obtained once from a RecyclerViewProvider, using each view
 * itself as the page key. Instantiating a page adds its view to the container only when the view
 * has no parent, and destroying the page removes the view again. The same two RecyclerView
 * instances are therefore reused each time the page changes.
 */
package com.belnerel.bk.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter

class BookProjectPagerAdapter(recyclerViewProvider: RecyclerViewProvider) : PagerAdapter() {
    private val pages: MutableList<RecyclerView> = java.util.ArrayList()

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val recyclerView: RecyclerView = pages[position]
        // Adding a view that already has a parent throws, so a view that is still attached is
        // returned as is.
        if (recyclerView.parent == null) container.addView(recyclerView)
        return recyclerView
    }

    /**
     * Fixed at 2 to match the two views stored in pages.
     */
    override fun getCount(): Int {
        return 2
    }

    interface RecyclerViewProvider {
        fun provideProjectList(): RecyclerView
        fun provideBookList(): RecyclerView
    }

    init {
        // The order is swapped: page 0 is provideBookList and page 1 is provideProjectList.
        pages.add(recyclerViewProvider.provideBookList())
        pages.add(recyclerViewProvider.provideProjectList())
    }
}
