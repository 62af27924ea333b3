/*
 * Builds a screen with a three-tab pager (overview, income, expense) and a top sheet that lists
 * book sets and their projects as filters. initViews wires up the tabs, the pager, the sheet and
 * the filter button, then starts loadFilterData. loadFilterData builds the filter rows from the
 * database and hands them to FilterListAdapter. loadData must run after initViews, because it
 * attaches FormPagerAdapter and marks page 0 visible. Each page becomes visible only when
 * selected. When the sheet closes with at least one project selected, selectedProjects is
 * refreshed and every registered SimpleCallback gets onComplete. Book-set, book-set change and
 * sync events rebuild the filter rows.
 */
package com.belnerel.bk.page.main

import android.annotation.SuppressLint
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.belnerel.bk.BkApp
import com.belnerel.bk.adapter.FilterListAdapter
import com.belnerel.bk.adapter.FormPagerAdapter
import com.belnerel.bk.bean.db.BookSetData
import com.belnerel.bk.bean.db.FilterData
import com.belnerel.bk.bean.db.FilterType
import com.belnerel.bk.bean.db.ProjectData
import com.belnerel.bk.bean.db.ProjectItem
import com.belnerel.bk.bus.BookSetChangedEvent
import com.belnerel.bk.bus.BookSetEvent
import com.belnerel.bk.bus.SyncResultEvent
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.listener.PageChangeListener
import com.belnerel.bk.listener.SimpleCallback
import com.belnerel.bk.page.LazyPagerFragment
import com.belnerel.bk.showToast
import com.belnerel.bk.util.workerThreadChangeSingle
import com.belnerel.bk.view.TopSheetBehavior
import com.bossbk.tablayout.QMUITabSegment
import com.bossbk.tablayout.SimpleOnTabSelectedListener
import com.torrizo.bk.R
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class FilterFragment : LazyPagerFragment() {

    private var rootView: View? = null

    override fun getLayoutRes2(): Int = R.layout.fragment_form

    override fun initViews(rootView: View) {
        this.rootView = rootView
        rootView.findViewById<FrameLayout>(com.belnerel.bk.R.id.toolbar).setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        pagerTitle = rootView.findViewById(com.belnerel.bk.R.id.pager_title)
        pagerTitle.addTab(QMUITabSegment.Tab("总览"))
        pagerTitle.addTab(QMUITabSegment.Tab("收入"))
        pagerTitle.addTab(QMUITabSegment.Tab("支出"))
        pagerTitle.setDefaultSelectedColor(ColorUtils.getColor(R.color.text_primary))
        pagerTitle.setDefaultNormalColor(ColorUtils.getColor(R.color.color_a6000000))
        pagerTitle.setTabTextSize(pagerTitle.resources.getDimension(R.dimen.title_text_size).toInt())
        pagerTitle.setItemSpaceInScrollMode(60)
        pagerTitle.addOnTabSelectedListener(FilterTabSelectListener())

        pagerTitle.setIndicatorDrawable(pagerTitle.context.resources.getDrawable(R.drawable.bg_tab_indicator))
        pagerTitle.setupWithViewPager(rootView.findViewById(com.belnerel.bk.R.id.pager), false)
        pagerTitle.selectTab(0)
        pagerTitle.notifyDataChanged()
        // lazyLoadPage uses the lateinit pagerAdapter, which loadData assigns, so no page may be
        // selected before loadData runs.
        rootView.findViewById<ViewPager>(com.belnerel.bk.R.id.pager).addOnPageChangeListener(object : PageChangeListener() {
            override fun onPageSelected(position: Int) {
                lazyLoadPage(position)
            }
        })
        val filterLayout = rootView.findViewById<LinearLayout>(R.id.filter_layout)
        (filterLayout.layoutParams as CoordinatorLayout.LayoutParams).setBehavior(TopSheetBehavior<LinearLayout>())
        topSheetBehavior = TopSheetBehavior.from(filterLayout)
        topSheetBehavior?.setHideable(true)
        // Per onFilterClicked's states, 5 is closed, so the sheet starts hidden. setHideable(true)
        // comes first so that this state is allowed.
        topSheetBehavior?.setState(5)

        val filterList = rootView.findViewById<RecyclerView>(R.id.filter_list)
        filterList?.layoutManager = LinearLayoutManager(requireContext())
        filterAdapter = FilterListAdapter()
        filterList?.adapter = filterAdapter
        topSheetBehavior?.setTopSheetCallback(object : TopSheetBehavior.TopSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // The selection is read again on every state change, not only on close.
                selectedProjects = filterAdapter!!.getSelectedProjectMap()
                // Closing with nothing selected shows "at least one project" and calls
                // onFilterClicked. Because the state is then 4 or 5, that call reopens the sheet
                // with setState(3), and no listener is notified.
                if (newState == 5 || newState == 4) {
                    if (selectedProjects.isEmpty()) {
                        showToast("至少选择一个项目")
                        onFilterClicked()
                    } else {
                        // The button label returns to "filter", matching what onFilterClicked sets
                        // when it closes the sheet.
                        rootView.findViewById<TextView>(R.id.filter).text = "筛选"
                        filterListeners.forEach {
                            it.onComplete()
                        }
                    }
                }
            }

            override fun onSlide(bottomSheet: View, f: Float, b: Boolean?) {
            }
        })

        rootView.findViewById<TextView>(R.id.filter).apply {
            visibility = View.GONE
            setOnClickListener {
                onFilterClicked()
            }
        }

        loadFilterData()
    }

    /**
     * Volatile so that a write from the subscriber is seen by readers on other threads. It is
     * false while rows are rebuilt and after a failed load, and true only once the adapter holds
     * the new rows.
     */
    @Volatile
    var filterDataReady = false
    
    private fun loadFilterData() {
        filterDataReady = false

        BkDb.instance.bookSetDao().queryAllBookSet(BkApp.currGroupId)
            .map {
                val rows = ArrayList<FilterData>()
                rows.add(FilterData(FilterType.TYPE_ALL, null, null))
                val projectDao = BkDb.instance.projectDao()
                it.forEach { bookSet ->
                    rows.add(
                        FilterData(
                            FilterType.TYPE_BOOK_SET,
                            BookSetData(bookSet.bookSetId, bookSet.name),
                            null
                        )
                    )
                    // A synthetic "no project" entry per book set; book set "A" gets the id
                    // "A_noProject".
                    val noProjectId = bookSet.bookSetId + "_noProject"
                    // blockingGet waits for each book set's project query inside map, so the rows
                    // are complete before they are emitted.
                    val projects = projectDao.getProjectsInBookSet(bookSet.groupId, bookSet.bookSetId).blockingGet()
                    // Sized for the projects plus the synthetic "no project" entry.
                    val projectList = ArrayList<ProjectItem>(projects.size + 1)
                    projectList.add(ProjectItem(noProjectId, "无项目"))
                    projects.forEach { project ->
                        projectList.add(ProjectItem(project.projectId, project.projectName))
                    }
                    rows.add(
                        FilterData(
                            FilterType.TYPE_PROJECT_LIST,
                            null,
                            ProjectData(bookSet.bookSetId, projectList)
                        )
                    )
                }
                rows
            }
            .workerThreadChangeSingle()
            .`as`(autoDisposeScope())
            .subscribe({ rows ->
                filterAdapter?.setFilterData(rows)
                // Takes the adapter's selection for the new rows right away, so selectedProjects
                // is current before the sheet is ever closed.
                selectedProjects = filterAdapter!!.getSelectedProjectMap()

                filterDataReady = true
            }, FilterUpdateErrorHandler)
    }

    private var filterAdapter: FilterListAdapter? = null
    private lateinit var pagerAdapter: FormPagerAdapter
    lateinit var pagerTitle: QMUITabSegment
    private var topSheetBehavior: TopSheetBehavior<*>? = null

    override fun loadData() {
        pagerAdapter = FormPagerAdapter(childFragmentManager, this)
        // rootView is null if initViews has not run, in which case the pager gets no adapter.
        rootView?.findViewById<ViewPager?>(com.belnerel.bk.R.id.pager)?.adapter = pagerAdapter
        lazyLoadPage(0)
    }

    private fun lazyLoadPage(position: Int) {
        // Every item of FormPagerAdapter must be a LazyPagerFragment, or this cast throws
        // ClassCastException.
        val lazyLoad = pagerAdapter.getItem(position) as LazyPagerFragment
        lazyLoad.setPageVisible(true)
    }

    // Sheet state 3 is open; 4 and 5 are closed
    private fun onFilterClicked() {
        // A null behavior, or any state other than 3, 4 and 5, leaves the sheet and the label
        // unchanged.
        when (topSheetBehavior?.getState()) {
            5, 4 -> {
                topSheetBehavior?.setState(3)
                rootView?.findViewById<TextView>(R.id.filter)?.text = "完成"
            }
            3 -> {
                topSheetBehavior?.setState(5)
                rootView?.findViewById<TextView>(R.id.filter)?.text = "筛选"
            }
        }
    }

    /**
     * Replaced as a whole from the adapter after each load and on every sheet state change, rather
     * than edited in place.
     */
    var selectedProjects: HashMap<String, List<String>> = HashMap()
    /**
     * Listeners are only appended; adding the same one twice makes it get onComplete twice.
     */
    private val filterListeners = ArrayList<SimpleCallback>(4)

    fun addFilterListener(listener: SimpleCallback) {
        filterListeners.add(listener)
    }

    private var eventDisposable: Disposable? = null

    @SuppressLint("AutoDispose", "CheckResult")
    override fun initListeners() {
        super.initListeners()
        // Each of the three events triggers a full rebuild through loadFilterData, which resets
        // filterDataReady until the new rows arrive.
        eventDisposable = BkApp.requireEventBus.observeEvents().subscribe {
            when (it) {
                is BookSetEvent -> {
                    loadFilterData()
                }
                is BookSetChangedEvent -> {
                    loadFilterData()
                }
                is SyncResultEvent -> {
                    loadFilterData()
                }
                else -> {
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        eventDisposable?.dispose()
        clearViewCache()
    }

    override fun clearViewCache() {
        viewCache3?.clear()
    }

    private var viewCache3: HashMap<*, *>? = null

    /**
     * Tab selection is handled by the ViewPager link and its page listener, so this callback does
     * nothing.
     */
    private class FilterTabSelectListener : SimpleOnTabSelectedListener() {
        override fun onTabSelected(i: Int) {
        }
    }

    /**
     * A failure is only logged: the adapter keeps its previous rows and filterDataReady stays
     * false.
     */
    private object FilterUpdateErrorHandler : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            LogUtils.e("updateFilterData failed->", throwable)
        }
    }
}
