/*
 * Shows one project's trades for a chosen month, with totals in its header, and reloads when
 * app-wide events arrive. handleArguments must supply the Project first, because initViews reads
 * its state. initData fills the book-set label and calls refreshData, which starts the totals
 * query and the first page of the trade query. Each trade page gets its images attached item by
 * item and is appended to the adapter. The adapter's load-more callback repeats the query from the
 * last loaded date, and bus events clear the adapter and reload from the month boundary.
 */
package com.belnerel.bk.page.main

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.belnerel.bk.BkApp
import com.belnerel.bk.adapter.TradeListAdapter
import com.belnerel.bk.bean.db.MoneyType
import com.belnerel.bk.bean.db.TradeItemData
import com.belnerel.bk.bus.BookSetChangedEvent
import com.belnerel.bk.bus.DataRefreshEvent
import com.belnerel.bk.bus.HideHeaderEvent
import com.belnerel.bk.bus.ProjectChangeEvent
import com.belnerel.bk.bus.SyncResultEvent
import com.belnerel.bk.bus.TradeChangedEvent
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.table.Project
import com.belnerel.bk.dialog.YearMonthPickerDialog
import com.belnerel.bk.page.TakeAccountActivity
import com.belnerel.bk.page.TradeOneTimeDetailActivity
import com.belnerel.bk.showToastFragment
import com.belnerel.bk.util.BkUtil
import com.belnerel.bk.util.DateUtils
import com.belnerel.bk.util.workerThreadChangeSingle
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torrizo.bk.R
import java.util.Calendar

/**
 * Acts as its own click listener for the header and toolbar views and dispatches on view id in
 * onClick.
 */
class ProjectFragment : com.belnerel.bk.page.BaseFragment(), View.OnClickListener {

    private var rootView: View? = null
    private var projectNameView: TextView? = null
    private var bookSetNameView: TextView? = null
    private var totalLeftMoneyView: TextView? = null
    private var totalOutMoneyView: TextView? = null
    private var totalInMoneyView: TextView? = null
    private var totalMoneyDescView: TextView? = null
    private var monthView: TextView? = null
    private var noticeLayout: LinearLayout? = null

    private lateinit var project: Project
    private lateinit var adapter: TradeListAdapter
    private lateinit var projectDataList: RecyclerView
    private var itemDecoration: RecyclerView.ItemDecoration? = null
    private var monthPickerDialog: YearMonthPickerDialog? = null
    private var cache: HashMap<*, *>? = null
    private var eventDisposable: io.reactivex.disposables.Disposable? = null

    /**
     * Starts as today's date. After a pick in the month dialog it holds the first day of the
     * chosen month, and loadTradeData uses it both as the query month and to compute the first
     * cursor.
     */
    private var month = DateUtils.getTodayDate()

    /**
     * Default money type: its typeId is passed as the trade query's type and as the totals query's
     * queryDayCount, and its name labels the totals.
     */
    private val balanceType = MoneyType(-1, "结余")
    private var currentMoneyType = balanceType
    /**
     * Remembers the money type per projectId. The only write, in initData, stores balanceType when
     * a project has no entry yet.
     */
    private val moneyTypeByProject = HashMap<String, MoneyType>()

    override fun getLayoutRes2(): Int {
        return R.layout.fragment_project
    }

    /**
     * Runs after every page load. Removing the previous decoration first keeps decorations from
     * stacking, and the new one captures the current adapter.data list.
     */
    private fun applyItemDecoration() {
        itemDecoration?.let {
            projectDataList.removeItemDecoration(it)
        }

        itemDecoration = object : RecyclerView.ItemDecoration() {

            private var divider = ColorDrawable(0)
            private var dividerHeight = com.blankj.utilcode.util.SizeUtils.dp2px(12.0f)

            /** 分割线数据源 */
            private var dataList = adapter.data

            // Adapter position 0 never gets a gap. For any other position the previous data item
            // (dataIndex - 1) is checked, and a gap is added when it has itemType 2: if data item
            // 0 has itemType 2, the view at position 1 is pushed down by dividerHeight.
            override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)

                val layoutParams = view.layoutParams as RecyclerView.LayoutParams

                val dataIndex = layoutParams.viewLayoutPosition
                // A negative viewLayoutPosition (no position yet) leaves outRect as the superclass
                // set it.
                if (dataIndex > -1) {
                    if (dataIndex == 0) {
                        outRect.set(0, 0, 0, 0)
                    } else {
                        val item = dataList[dataIndex - 1]
                        if (item.itemType == 2) {
                            outRect.set(0, dividerHeight, 0, 0)
                        } else {
                            outRect.set(0, 0, 0, 0)
                        }
                    }
                }
            }

            // The band is painted with ColorDrawable(0), a fully transparent color, so the gap
            // shows whatever lies behind the list.
            override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                val left = parent.paddingLeft
                val right = parent.width - parent.paddingRight

                val dataSize = dataList.size
                // Draws a dividerHeight band just below each itemType 2 child, spanning the padded
                // width. Only the children currently attached are visited.
                for (childIndex in 0 until parent.childCount) {
                    val childView = parent.getChildAt(childIndex) ?: continue
                    val layoutParams = childView.layoutParams as RecyclerView.LayoutParams
                    val dataIndex = layoutParams.viewLayoutPosition
                    // Skips positions outside the captured list, such as views beyond the data
                    // size.
                    if (dataIndex < 0 || dataIndex >= dataSize) continue
                    val data = dataList[dataIndex]
                    if (data.itemType == 2) {
                        // Starting below the child's bottom margin lines the band up with the top
                        // offset that getItemOffsets gives the next view.
                        val top = childView.bottom + layoutParams.bottomMargin
                        val bottom = top + dividerHeight
                        divider.setBounds(left, top, right, bottom)
                        divider.draw(canvas)
                    }
                }
            }
        }.also {
            projectDataList.addItemDecoration(it)
        }
    }

    private fun refreshBookName() {
        initBookName()
    }

    @SuppressLint("AutoDispose", "CheckResult")
    private fun initBookName() {
        // Runs on the current group's book sets. With exactly one book set the label is hidden.
        // Otherwise it is shown with the name of the book set matching project.bookSetId; if none
        // matches, or the list is empty, the label keeps its previous text.
        BkDb.instance
                .bookSetDao()
                .queryAllBookSet(BkApp.currGroupId)
                .workerThreadChangeSingle()
                .subscribe({
                    projectNameView?.text = project.projectName

                    if (it.size == 1) {
                        bookSetNameView?.visibility = View.GONE
                    } else {
                        bookSetNameView?.visibility = View.VISIBLE
                        for (bookSet in it) {
                            if (bookSet.bookSetId == project.bookSetId) {
                                bookSetNameView?.text = bookSet.name
                                break
                            }
                        }
                    }
                }, InitBookNameErrorConsumer)
    }

    /**
     * The two queries are independent, so their results may arrive in either order. Callers clear
     * the adapter first because loadTradeData continues from the adapter's last item.
     */
    private fun refreshData() {
        loadTotalMoneyData()
        loadTradeData()
    }

    @SuppressLint("AutoDispose", "CheckResult")
    private fun loadTotalMoneyData() {

        // Passes currentMoneyType.typeId as queryDayCount. In the result the first value fills the
        // income view, and the second, negated, fills the expense view. Example: a pair of (500,
        // 200) shows 300 as the balance, 500 as income and -200 as expense.
        BkDb.instance
                .tradeDao()
                .getTotalMoneyInProject(
                        groupId = BkApp.currGroupId,
                        projectId = project.projectId,
                        bookSetId = project.bookSetId,
                        queryDayCount = currentMoneyType.typeId
                )
                .workerThreadChangeSingle()
                .subscribe({ pair ->
                    totalLeftMoneyView!!.text = BkUtil.formatMoney(pair.first - pair.second)
                    totalInMoneyView!!.text = BkUtil.formatMoney(pair.first)
                    totalOutMoneyView!!.text = BkUtil.formatMoney(-pair.second)
                }, TotalMoneyErrorConsumer)
    }

    @SuppressLint("AutoDispose", "CheckResult")
    private fun loadTradeData() {
        // The listener calls this same method again, so each load-more fetches the next page. It
        // is re-registered on every call.
        val loadMoreListener = object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                loadTradeData()
            }
        }

        adapter.setOnLoadMoreListener(loadMoreListener, projectDataList)

        // The cursor is the date of the adapter's last item. When the list is empty or that date
        // is null, it becomes the day after the end of the range instead.
        val list = adapter.data
        val lastTimeStamp = if (list.isNotEmpty()) {
            list[list.size - 1].data?.date
        } else {
            null
        } ?: run {
            val todayC = DateUtils.todayCalendar
            todayC.time = month
            val todayC0 = DateUtils.todayCalendar
            // Same year and month as today: the cursor is tomorrow, so today's trades are
            // included.
            if (todayC[Calendar.YEAR] == todayC0[Calendar.YEAR]
                && todayC[Calendar.MONTH] == todayC0[Calendar.MONTH]
            ) {
                DateUtils.todayCalendar
            } else {
                // For a month held as its 1st, adding one month and subtracting one day gives that
                // month's last day. The +1 day below then yields the 1st of the next month, which
                // format2 renders.
                todayC.add(Calendar.MONTH, 1)
                todayC.add(Calendar.DAY_OF_MONTH, -1)
                todayC
            }.let {
                it.add(Calendar.DAY_OF_MONTH, 1)
                DateUtils.format2(it.time)
            }
        }

        // Each call asks for a fixed queryDayCount of 7 before lastTradeDate. The page is
        // flattened so that TradeImageLoader runs per item, and toList gathers the items back in
        // order. Each item waits for its own image query before the list is emitted.
        BkDb.instance
                .tradeDao()
                .getTradeListInProject(
                        groupId = BkApp.currGroupId,
                        projectId = project.projectId,
                        bookSetId = project.bookSetId,
                        yearMonth = month,
                        type = currentMoneyType.typeId,
                        queryDayCount = 7,
                        lastTradeDate = lastTimeStamp
                )
                .toFlowable()
                .flatMap(TradeItemsSplitter)
                .map(TradeImageLoader)
                .toList()
                .workerThreadChangeSingle()
                .subscribe({ items ->
                    adapter.addGroupedData(items)

                    applyItemDecoration()

                    // An empty page ends paging, and the true argument hides the load-more footer.
                    // Any other page re-arms load-more.
                    if (items.isEmpty()) {
                        adapter.loadMoreEnd(true)
                    } else {
                        adapter.loadMoreComplete()
                    }
                }, TradeDataErrorConsumer)
    }

    /**
     * The event's contents are ignored: the whole list is reloaded from the month boundary.
     */
    private fun onTradeChanged(event: TradeChangedEvent) {
        adapter.clearData()
        refreshData()
    }

    /**
     * The dialog is built once. Later opens only push the current month into it, so the first open
     * shows the dialog's own default.
     */
    private fun showMonthPicker() {
        if (monthPickerDialog == null) {
            monthPickerDialog = YearMonthPickerDialog().also {
                it.setListener(object : YearMonthPickerDialog.OnYearMonthSelectListener {
                    override fun onYearMonthSelected(year: Int, month: Int) {

                        // Starts from today with only the year and month replaced, then compares
                        // with month by exact Date equality. The early return is taken only when
                        // both Dates match to the millisecond.
                        val calendar = DateUtils.todayCalendar
                        calendar[Calendar.YEAR] = year
                        calendar[Calendar.MONTH] = month

                        val todayCalendar = DateUtils.todayCalendar
                        todayCalendar.time = this@ProjectFragment.month

                        if (calendar.time == todayCalendar.time) {
                            return
                        }

                        // Setting the day to 1 keeps month on the first of the chosen month, which
                        // the cursor arithmetic in loadTradeData relies on. The month value uses
                        // Calendar's zero-based numbering.
                        calendar[Calendar.MONTH] = month
                        calendar[Calendar.DAY_OF_MONTH] = 1
                        this@ProjectFragment.month = calendar.time
                        monthView?.text = DateUtils.formatWithPattern(this@ProjectFragment.month, "yyyy.MM")
                        adapter.clearData()
                        refreshData()
                    }
                })
            }
        } else {
            val calendar = DateUtils.todayCalendar
            calendar.time = month
            monthPickerDialog!!.setYearMonth(calendar[Calendar.YEAR], calendar[Calendar.MONTH])
        }
        // Nothing is shown while the fragment has no host activity.
        activity?.supportFragmentManager?.let {
            monthPickerDialog?.show(it, "MonthPickerDialog")
        }
    }

    /**
     * The totals label always shows balanceType's name, whatever currentMoneyType is.
     */
    override fun initData() {
        refreshBookName()
        // apply returns balanceType itself, so the same object is both stored for the project and
        // assigned.
        currentMoneyType = moneyTypeByProject[project.projectId] ?: balanceType.apply {
            moneyTypeByProject[project.projectId] = this
        }
        totalMoneyDescView?.text = balanceType.typeName
        refreshData()
    }

    /**
     * Reads project.projectState, so handleArguments must already have set the lateinit project,
     * or the read throws.
     */
    override fun initViews(rootView: View) {
        this.rootView = rootView

        // Pads the toolbar by the status bar height so that its content sits below the status bar.
        rootView.findViewById<View>(R.id.toolbar).setPadding(0, com.blankj.utilcode.util.BarUtils.getStatusBarHeight(), 0, 0)
        projectNameView = rootView.findViewById(R.id.project_name)
        bookSetNameView = rootView.findViewById(R.id.book_set_name)
        rootView.findViewById<ImageView>(R.id.cover)
        totalLeftMoneyView = rootView.findViewById(R.id.total_left_money)
        totalOutMoneyView = rootView.findViewById(R.id.total_out_money)
        totalInMoneyView = rootView.findViewById(R.id.total_in_money)
        totalMoneyDescView = rootView.findViewById(R.id.total_money_desc)
        monthView = rootView.findViewById(R.id.month)
        rootView.findViewById<ImageView>(R.id.sync_data)

        // Inside apply, adapter refers to the RecyclerView's property. The also block mirrors the
        // same instance into the fragment's field.
        projectDataList = rootView.findViewById<RecyclerView>(R.id.project_data_list).apply {

            layoutManager = LinearLayoutManager(activity)

            adapter = TradeListAdapter().also {
                this@ProjectFragment.adapter = it
            }

            // Turns load-more off when the first page does not fill the list.
            this@ProjectFragment.adapter.disableLoadMoreIfNotFullPage(this)
            this@ProjectFragment.adapter.setEmptyView(R.layout.view_list_empty, this)
            this@ProjectFragment.adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {

                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, v: View, position: Int) {
                    // Ignores positions without an item or without data. Only items whose
                    // data.type is 0 open the detail page.
                    val item = this@ProjectFragment.adapter.getItem(position) ?: return

                    val data = item.data ?: return

                    if (data.type == 0) {
                        val page = TradeOneTimeDetailActivity.createProjectIntent(data)
                        startActivity(page)
                    }
                }
            })
        }

        rootView.findViewById<View>(R.id.project_name).setOnClickListener(this)
        rootView.findViewById<View>(R.id.take_account).setOnClickListener(this)
        rootView.findViewById<View>(R.id.sync_data_layout).setOnClickListener(this)
        rootView.findViewById<View>(R.id.search_layout).setOnClickListener(this)
        rootView.findViewById<View>(R.id.cal_layout).setOnClickListener(this)
        rootView.findViewById<View>(R.id.month_layout).setOnClickListener(this)
        rootView.findViewById<View>(R.id.visitor_login).setOnClickListener(this)
        // Only visitor users see this button.
        rootView.findViewById<View>(R.id.visitor_login).visibility = if (BkApp.currUser.userIsVisitor()) View.VISIBLE else View.GONE

        // The take-account button is shown only when projectState is 0. The ProjectChangeEvent
        // handler repeats this rule.
        rootView.findViewById<View>(R.id.take_account).visibility =
                if (project.projectState == 0) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.cal_layout -> {
                startActivity(Intent(context, com.belnerel.bk.page.DayTradeListActivity::class.java))
            }
            R.id.month_layout -> {
                showMonthPicker()
            }
            // Requires the host to be MainActivity; the cast throws otherwise.
            R.id.project_name -> {
                (activity as com.belnerel.bk.page.main.MainActivity).openDrawer()
            }
            R.id.search_layout -> {
                startActivity(Intent(context, com.belnerel.bk.page.SearchActivity::class.java))
            }
            R.id.sync_data_layout -> {
                // Visitors get a login dialog. Other users get a progress dialog that stays until
                // a SyncResultEvent with status 0 or 1 dismisses it.
                if (BkApp.currUser.userIsVisitor()) {
                    BkUtil.showLoginDialog(requireActivity())
                } else {
                    (activity as com.belnerel.bk.page.BaseActivity).showDialog("数据同步中，请稍后...")
                    com.belnerel.bk.sync.SyncManager.sync(BkApp.currGroup, com.belnerel.bk.BkApp.currUserId)
                    com.belnerel.bk.sync.ImageSyncScheduler.enqueueImageSync()
                }
            }
            R.id.take_account -> {
                // Non-visitors open the entry screen for this project; visitors get the visitor
                // dialog.
                if (BkApp.currUser.userIsVisitor().not()) {
                    startActivity(TakeAccountActivity.createIntent(project))
                } else {
                    BkUtil.showVisitorDialog(requireActivity())
                }
            }
            R.id.visitor_login -> {
                startActivity(Intent(context, com.belnerel.bk.page.login.LoginByWX::class.java))
            }
        }
    }

    @SuppressLint("AutoDispose", "CheckResult")
    override fun initListeners() {
        // The subscription is kept so that onDestroyView can dispose it; without that, events
        // would keep updating destroyed views.
        eventDisposable = BkApp.requireEventBus
                .observeEvents()
                .subscribe {
                    when (it) {
                        is TradeChangedEvent -> {
                            onTradeChanged(it)
                        }
                        is ProjectChangeEvent -> {
                            val newProject = it.project
                            // A change to the same projectId is ignored. Otherwise the list is
                            // cleared, initData reloads the name, money type and totals, and the
                            // take-account rule is reapplied.
                            if (TextUtils.equals(project.projectId, newProject.projectId).not()) {
                                project = it.project
                                adapter.clearData()
                                initData()

                                rootView?.findViewById<View>(R.id.take_account)?.visibility =
                                        if (project.projectState == 0) {
                                            View.VISIBLE
                                        } else {
                                            View.GONE
                                        }
                            }
                        }
                        is DataRefreshEvent -> {
                            adapter.clearData()
                            refreshData()
                        }
                        is SyncResultEvent -> {
                            // Statuses 0 and 1 both dismiss the sync progress dialog, and only
                            // status 1 reloads the data. Any other status leaves the dialog open.
                            when (it.status) {
                                0 -> {
                                    (activity as com.belnerel.bk.page.BaseActivity).dismissProgressDialog()
                                    showToastFragment(this, "数据同步失败，请稍后重试")
                                }
                                1 -> {
                                    (activity as com.belnerel.bk.page.BaseActivity).dismissProgressDialog()
                                    showToastFragment(this, "数据同步成功")
                                    adapter.clearData()
                                    initData()
                                }
                            }
                        }
                        is BookSetChangedEvent -> {
                            when (it.type) {
                                1 -> {
                                    // Type 1 replaces project only when the event carries the same
                                    // projectId, and then refreshes just the name labels.
                                    if (it.project?.projectId == project.projectId) {
                                        // 当前正在使用的project被修改
                                        project = it.project
                                        refreshBookName()
                                    }
                                }
                                // Type 3 hides the take-account button without reloading anything.
                                3 -> {
                                    rootView?.findViewById<View>(R.id.take_account)?.apply {
                                        visibility = View.GONE
                                    }
                                }
                            }
                        }
                        is HideHeaderEvent -> {
                            noticeLayout?.apply { visibility = View.GONE }
                        }
                    }
                }
    }

    override fun handleArguments(bundle: Bundle) {
        // Fails fast when the PROJECT parcelable is absent, since every later step reads project.
        project = bundle.getParcelable("PROJECT") ?: throw RuntimeException("missing parameter")
    }

    /**
     * Disposing here keeps bus events from reaching views after they are gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        eventDisposable?.dispose()
        eventDisposable = null
        clearViewCache()
    }

    override fun clearViewCache() {
        cache?.clear()
    }

    /**
     * Stateless error handlers, each showing a short toast and logging the throwable under its own
     * tag.
     */
    private object InitBookNameErrorConsumer : io.reactivex.functions.Consumer<Throwable> {
        override fun accept(e: Throwable) {
            ToastUtils.showShort("读取失败")
            LogUtils.e("initBookName fialed->", e)
        }
    }

    private object TotalMoneyErrorConsumer : io.reactivex.functions.Consumer<Throwable> {
        override fun accept(e: Throwable) {
            ToastUtils.showShort("读取失败")
            LogUtils.e("loadTotalMoneyData failed->", e)
        }
    }

    /**
     * Turns a page into a stream of single items so that TradeImageLoader handles each one.
     * fromIterable emits synchronously, so flatMap keeps the page's order.
     */
    private object TradeItemsSplitter : io.reactivex.functions.Function<List<TradeItemData>, io.reactivex.Flowable<TradeItemData>> {
        override fun apply(it: List<TradeItemData>): io.reactivex.Flowable<TradeItemData> {
            return io.reactivex.Flowable.fromIterable(it)
        }
    }

    private object TradeImageLoader : io.reactivex.functions.Function<TradeItemData, TradeItemData> {
        fun loadImages(tid: TradeItemData): TradeItemData {
            // blockingGet waits on the current thread and replaces imageList on the same object,
            // which is then passed on.
            tid.imageList = BkDb.instance.imageDao().getImageByForeignId(tid.tradeId).blockingGet()
            return tid
        }

        override fun apply(tid: TradeItemData): TradeItemData {
            return loadImages(tid)
        }
    }

    private object TradeDataErrorConsumer : io.reactivex.functions.Consumer<Throwable> {
        override fun accept(e: Throwable) {
            ToastUtils.showShort("读取失败")
            LogUtils.e("loadTradeData failed->", e)
        }
    }
}
