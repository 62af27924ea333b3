package com.belnerel.bk.page

import android.view.View

/**
 * A lazily loaded pager page that reads its views from layoutView, the inflated layout.
 */
abstract class LazyLoadFragment : LazyPagerFragment() {

    val layoutView: View
        get() = requireView()
}
