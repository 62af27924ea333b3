/*
 * Shows either a book overview page or a project page in this fragment's child container, and
 * switches between them. loadData reads the current user's selected type, queries the database for
 * the matching book or project, and passes the result to replaceFragment. Book and project change
 * events on the app event bus call replaceFragment directly. getOrCreateFragment keeps at most one
 * instance per page in fragmentCache and records in the shared fragmentCached flag whether that
 * instance was reused. replaceFragment reads the flag right after each lookup to choose between
 * show() and add(), so nothing may call getOrCreateFragment between those two steps.
 */
package com.belnerel.bk.page.main

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.belnerel.bk.BkApp
import com.belnerel.bk.bus.BookChangedEvent2
import com.belnerel.bk.bus.CurrProjectChangedEvent
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.table.Book
import com.belnerel.bk.db.table.Project
import com.belnerel.bk.page.BaseFragment
import com.belnerel.bk.page.LazyPagerFragment
import com.belnerel.bk.util.workerThreadChangeSingle
import com.torrizo.bk.R
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class BookProjectFragment : LazyPagerFragment() {

    /**
     * Written only by getOrCreateFragment: true when the last lookup returned an existing
     * instance, false when it built a new one.
     */
    private var fragmentCached = false

    override fun getLayoutRes2(): Int = R.layout.fragment_account

    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
        // Until this runs, fragmentManager is null and every ?.beginTransaction() in
        // replaceFragment skips its whole transaction, so nothing is added or shown.
        if (fragmentManager == null) fragmentManager = childFragmentManager
    }

    private var currentFragment: Fragment? = null
    private var fragmentManager: FragmentManager? = null
    /**
     * Keyed "BOOK" and "PROJECT". A cached page keeps the arguments bundle it was created with,
     * and the book or project passed on later calls is not applied to it.
     */
    private val fragmentCache: HashMap<String, BaseFragment> = HashMap()

    /**
     * The outgoing fragment goes through hide() in its own committed transaction before the next one
     * is looked up. A cached fragment then goes through show(); a new one is passed to add() with the
     * container id.
     */
    private fun replaceFragment(book: Book?, project: Project?, fragmentType: Int) {
        if (currentFragment != null) {
            fragmentManager?.beginTransaction()?.run {
                hide(currentFragment!!)
                commit()
            }
            currentFragment = getOrCreateFragment(book, project, fragmentType)
            // Example: from the book page to the project page for the first time, BOOK is hidden
            // and PROJECT is not cached, so it is added. Going back, BOOK is cached, so it is
            // shown. Asking for the page that is already visible hides it and then shows the same
            // instance again.
            if (fragmentCached) {
                fragmentManager?.beginTransaction()?.run {
                    show(currentFragment!!)
                    commit()
                }
            } else {
                fragmentManager?.beginTransaction()?.run {
                    add(R.id.fragment_layout, currentFragment!!)
                    commit()
                }
            }
        } else {
            // Nothing is shown yet, so this branch passes the fragment to add() whether or not it
            // came from the cache.
            currentFragment = getOrCreateFragment(book, project, fragmentType)
            fragmentManager?.beginTransaction()?.run {
                add(R.id.fragment_layout, currentFragment!!)
                commit()
            }
        }
    }

    // fragmentType: 0 = book page, 1 = project page
    private fun getOrCreateFragment(book: Book?, project: Project?, fragmentType: Int): BaseFragment {
        val cacheFragment: BaseFragment?
        when (fragmentType) {
            0 -> {
                cacheFragment = fragmentCache["BOOK"]
            }
            1 -> {
                cacheFragment = fragmentCache["PROJECT"]
            }
            else -> throw RuntimeException("unKnown fragmentType")
        }
        // The flag is set before either return so that replaceFragment sees the result of this
        // lookup.
        if (cacheFragment != null) {
            fragmentCached = true
            return cacheFragment
        }
        fragmentCached = false
        return when (fragmentType) {
            0 -> {
                BookOverviewFragment().apply {
                    fragmentCache["BOOK"] = this
                    val bundle = Bundle()
                    // Each bundle uses the same key as its cache entry.
                    bundle.putParcelable("BOOK", book)
                    arguments = bundle
                }
            }
            1 -> {
                ProjectFragment().apply {
                    fragmentCache["PROJECT"] = this
                    val bundle = Bundle()
                    bundle.putParcelable("PROJECT", project)
                    arguments = bundle
                }
            }
            else -> throw RuntimeException("unKnown fragmentType")
        }
    }

    private fun loadCurrentType() {
        // currType 1 selects the book page and 2 the project page, unlike fragmentType, which uses
        // 0 and 1. Any other value loads nothing, so the container stays empty.
        when (BkApp.currUser.userExtra.currType) {
            1 -> {
                loadBookData()
            }
            2 -> {
                loadProjectData()
            }
            else -> {
            }
        }
    }

    @SuppressLint("AutoDispose", "CheckResult")
    private fun loadBookData() {
        val userBookId = BkApp.currUser.userExtra.currBookId
        val bookDao = BkDb.instance.bookDao()
        // With no saved book id, the first book returned for the current group is shown.
        if (TextUtils.isEmpty(userBookId)) {
            bookDao.queryAllBook(BkApp.currGroupId)
                .workerThreadChangeSingle()
                .subscribe({ books ->
                    replaceFragment(books[0], null, 0)
                }, BookQueryErrorHandler)
        } else {
            bookDao.queryForBookId(userBookId)
                .workerThreadChangeSingle()
                .subscribe({ book ->
                    replaceFragment(book, null, 0)
                }, BookIdErrorHandler)
        }
    }

    @SuppressLint("AutoDispose", "CheckResult")
    private fun loadProjectData() {
        val userProjectId = BkApp.currUser.userExtra.currProjectId
        val projectDao = BkDb.instance.projectDao()
        // firstOrNull means a group with no projects leaves the current page unchanged.
        if (TextUtils.isEmpty(userProjectId)) {
            projectDao.queryAllProject(BkApp.currGroupId)
                .workerThreadChangeSingle()
                .subscribe({ projects ->
                    projects.firstOrNull()?.let { replaceFragment(null, it, 1) }
                }, ProjectQueryErrorHandler)
        } else {
            // isEmpty returned false, so the id is non-null at this point.
            projectDao.queryForProjectId(userProjectId!!)
                .workerThreadChangeSingle()
                .subscribe({ project ->
                    replaceFragment(null, project, 1)
                }, ProjectIdErrorHandler)
        }
    }

    override fun loadData() {
        loadCurrentType()
    }

    @SuppressLint("AutoDispose", "CheckResult")
    override fun initListeners() {
        // Any earlier subscription is disposed first, so repeated calls do not stack subscribers
        // that would each call replaceFragment.
        eventDisposable?.dispose()
        eventDisposable = BkApp.requireEventBus.observeEvents()
            .subscribe {
                when (it) {
                    is BookChangedEvent2 -> {
                        // Events ignore currType: a book change brings up the book page even while
                        // the project page is shown.
                        replaceFragment(it.book, null, 0)
                    }
                    is CurrProjectChangedEvent -> {
                        replaceFragment(null, it.project, 1)
                    }
                    else -> {
                    }
                }
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    private var eventDisposable: Disposable? = null

    override fun onDestroy() {
        // The event subscription lives until onDestroy, not onDestroyView, so events can still
        // arrive while the view is torn down.
        eventDisposable?.dispose()
        eventDisposable = null
        super.onDestroy()
    }

    override fun clearViewCache() {
        viewCache2?.clear()
    }

    private var viewCache2: HashMap<*, *>? = null

    /**
     * All four handlers behave the same way: they show a short toast saying the read failed and
     * log the throwable, and the current page stays in place.
     */
    private object BookQueryErrorHandler : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            ToastUtils.showShort("读取失败")
            LogUtils.e("loadData failed->", throwable)
        }
    }

    private object BookIdErrorHandler : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            ToastUtils.showShort("读取失败")
            LogUtils.e("loadData failed->", throwable)
        }
    }

    private object ProjectQueryErrorHandler : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            ToastUtils.showShort("读取失败")
            LogUtils.e("loadData failed->", throwable)
        }
    }

    private object ProjectIdErrorHandler : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            ToastUtils.showShort("读取失败")
            LogUtils.e("loadData failed->", throwable)
        }
    }
}
