package com.belnerel.bk.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.belnerel.bk.util.AutoDisposeUtils
import com.uber.autodispose.AutoDisposeConverter

/**
 * A pager page whose data loads once it is both shown (setPageVisible(true)) and has its views,
 * whichever comes first; it loads again only for a new view.
 */
abstract class LazyPagerFragment : Fragment() {

    private var pageVisible = false
    private var viewReady = false
    private var dataLoaded = false

    /**
     * Subclasses give their layout under either name.
     */
    open fun getLayoutRes(): Int = getLayoutRes2()

    open fun getLayoutRes2(): Int = 0

    open fun initViews(rootView: View) {
    }

    open fun initListeners() {
    }

    abstract fun loadData()

    /**
     * Subclasses call it from onDestroyView.
     */
    open fun clearViewCache() {
    }

    fun setPageVisible(visible: Boolean) {
        pageVisible = visible
        loadIfReady()
    }

    /**
     * Disposes a subscription on the lifecycle event that mirrors the one it started in.
     */
    fun <T> autoDisposeScope(): AutoDisposeConverter<T> = AutoDisposeUtils.autoDispose(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutRes(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        initListeners()
        viewReady = true
        loadIfReady()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewReady = false
        dataLoaded = false
    }

    private fun loadIfReady() {
        if (pageVisible && viewReady && !dataLoaded) {
            dataLoaded = true
            loadData()
        }
    }
}
