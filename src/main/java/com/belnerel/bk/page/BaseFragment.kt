/*
 * Gives pages a fixed setup order. Arguments are handled in onCreate, and the layout from
 * getLayoutRes2 is inflated. The view is then filled by initViews, initData and initListeners, in
 * that order. Each step runs once per created view; handleArguments runs once per fragment
 * creation.
 */
package com.belnerel.bk.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * A page built from its arguments: handleArguments, then on the inflated layout initViews,
 * initData and initListeners.
 */
abstract class BaseFragment : Fragment() {

    abstract fun getLayoutRes2(): Int

    abstract fun handleArguments(bundle: Bundle)

    abstract fun initViews(rootView: View)

    abstract fun initData()

    abstract fun initListeners()

    /**
     * Subclasses call it from onDestroyView.
     */
    abstract fun clearViewCache()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, handleArguments is not called, so subclasses keep their defaults.
        arguments?.let { handleArguments(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // false leaves attaching the view to the fragment manager.
        return inflater.inflate(getLayoutRes2(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views are bound before initData so it can write into them. Listeners are attached last.
        initViews(view)
        initData()
        initListeners()
    }
}
