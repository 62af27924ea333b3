/*
 * Shows income and payout analysis for a chosen period on ViewPager pages 0, 1 and 2 (overview,
 * income, payout), each drawn either as a pie with a category list or as a curve with a date list.
 * refreshData picks a loader from tabIndex and tradeType. Each loader reads the book map from the
 * FilterFragment and runs blocking DAO queries per book set inside a Single sent through
 * workerThreadChangeSingle. It then merges the rows and hands them to the current page's chart and
 * adapter. selectPagerPage must bind the page's adapters and header before any loader runs, and
 * selectedYear and selectedMonth set every query's date range.
 */
package com.belnerel.bk.page.main

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.PermissionUtils
import com.belnerel.bk.BkApp
import com.belnerel.bk.adapter.CurveViewDataListAdapter
import com.belnerel.bk.adapter.PieViewDataListAdapter
import com.belnerel.bk.adapter.RecyclerPagerAdapter2
import com.belnerel.bk.bean.db.PieViewListData
import com.belnerel.bk.bean.db.TotalData
import com.belnerel.bk.bus.BudgetChangedEvent
import com.belnerel.bk.bus.CategoryChangedEvent
import com.belnerel.bk.bus.DataRefreshEvent
import com.belnerel.bk.bus.SyncResultEvent
import com.belnerel.bk.bus.TradeChangedEvent
import com.belnerel.bk.bus.TransferEvent
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.dao.BookDao
import com.belnerel.bk.db.dao.TradeDao
import com.belnerel.bk.db.table.Book
import com.belnerel.bk.dialog.YearMonthPickerDialog2
import com.belnerel.bk.listener.PageChangeListener
import com.belnerel.bk.listener.SimpleCallback
import com.belnerel.bk.page.BaseActivity
import com.belnerel.bk.page.CvdTradeActivity
import com.belnerel.bk.page.LazyLoadFragment
import com.belnerel.bk.page.PvdTradeActivity
import com.belnerel.bk.page.SharePreviewActivity
import com.belnerel.bk.showToastFragment
import com.belnerel.bk.util.DateUtils
import com.belnerel.bk.util.MoneyFormatter
import com.belnerel.bk.util.ShareImageHelper
import com.belnerel.bk.util.workerThreadChangeSingle
import com.belnerel.bk.view.curveView.CurveDataBuilder
import com.belnerel.bk.view.curveView.CurveListData
import com.belnerel.bk.view.curveView.CurveView
import com.belnerel.bk.view.pieview.PieView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torrizo.bk.R
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.Calendar
import java.util.Collections
import java.util.Date
import kotlin.math.abs

/**
 * initViews, loadData, initListeners and clearViewCache override LazyLoadFragment hooks, so when
 * each one runs depends on that base class; the order assumed here is initViews before loadData.
 */
class AnalysisFragment :LazyLoadFragment(), View.OnClickListener {

    /**
     * Created lazily on the first tap of the month label; initPickerRange does nothing while this
     * is still null.
     */
    private var yearMonthDialog: YearMonthPickerDialog2? = null
    /**
     * Event-bus subscription created in initListeners, replaced if that hook runs again, and
     * disposed in onDestroyView.
     */
    private var eventDisposable: Disposable? = null
    private var rootView: View? = null
    /**
     * Selected period as a year and a 0-based Calendar month; -1 in both means all time since
     * firstTradeDate, and a year with month -1 means that whole year.
     */
    var selectedYear: Int = 0
    var selectedMonth: Int = 0
    /**
     * Holds each page's RecyclerView plus per-page pie adapter, curve adapter and header view, the
     * last three looked up by the RecyclerView's tag.
     */
    private lateinit var pagerAdapter: RecyclerPagerAdapter2

    private lateinit var pieAdapter: PieViewDataListAdapter
    private lateinit var curveAdapter: CurveViewDataListAdapter

    private var cache: HashMap<*, *>? = null
    /**
     * RecyclerView of the current page; it shows pieAdapter or curveAdapter, whichever of
     * showPieHeader and showCurveHeader ran last.
     */
    private lateinit var pieList: RecyclerView
    /**
     * Header of the current page, holding both chart layouts and the share button; it is moved
     * between pieAdapter and curveAdapter as the mode changes.
     */
    private lateinit var headView: View

    /**
     * Both charts are taken from headView in selectPagerPage; the null-safe calls skip drawing
     * when the header has no such view.
     */
    private var pieView: PieView? = null
    private var curveView: CurveView? = null

    /**
     * Supplies the selected book sets, the tab strip and the sync-ready flag; while it is null,
     * buildBookMap returns an empty map, so every loader finds no rows.
     */
    private var formFragment: FilterFragment? = null

    //首次交易日期
    lateinit var firstTradeDate: String

    /**
     * 0 shows pie charts, 1 shows curves; changed only by the sel_pie and sel_curve clicks.
     */
    private var tabIndex: Int = 0

    override fun getLayoutRes2(): Int = R.layout.fragment_analysis

    /**
     * Binds the pager and click listeners. Page 0 is bound by a direct selectPagerPage call
     * because the page change listener reports no selection for the initial page.
     */
    override fun initViews(rootView: View) {
        this.rootView = rootView
        pagerAdapter = RecyclerPagerAdapter2(requireContext())
        rootView.findViewById<ViewPager>(R.id.view_pager).adapter = pagerAdapter
        rootView.findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(object: PageChangeListener() {
            // Rebinds list, adapters and header to the new page, copies the position into
            // tradeType and reloads with totals, since the amount shown depends on the page.
            override fun onPageSelected(position: Int) {
                selectPagerPage(position)
                when (position) {
                    0 -> {
                        tradeType = 0
                    }
                    1 -> {
                        tradeType = 1
                    }
                    2 -> {
                        tradeType = 2
                    }
                }

                refreshData(true)
            }
        })
        selectPagerPage(0)
        // Tab titles come from the filter fragment, so setFormFragment has to run before this for
        // the tabs to appear.
        formFragment?.pagerTitle?.setupWithViewPager(
            rootView.findViewById(R.id.view_pager), false)
        rootView.findViewById<LinearLayout>(R.id.month_layout).setOnClickListener(this)

        rootView.findViewById<TextView>(R.id.sel_pie).setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.sel_curve).setOnClickListener(this)
    }

    /**
     * Starts on the current month, fetches the earliest trade date and loads the first chart. The
     * filter listener repeats the date fetch and a full reload each time the filter completes.
     */
    override fun loadData() {
        initDateFromCalendar()
        // Asynchronous, so the refreshData below does not wait for firstTradeDate; only the
        // all-time range reads it, and the default current-month selection does not.
        loadMinTradeDate()
        refreshData(true)
        resetTradeState()
        formFragment?.addFilterListener(object : SimpleCallback {
            override fun onComplete() {
                loadMinTradeDate()
                refreshData(true)
            }
        })
    }

    @SuppressLint("AutoDispose", "CheckResult")
    private fun loadMinTradeDate() {//首次交易时间
        // Stores the group's earliest trade date in firstTradeDate when the query succeeds; on
        // failure MinDateErrorConsumer reports it and the property keeps its previous value.
        BkDb.getInstance().tradeDao().getTradeMinDate(BkApp.currGroupId).workerThreadChangeSingle()
            .subscribe({
                   firstTradeDate = it
                }, MinDateErrorConsumer
            )
    }

    /**
     * 选择的帐本
     */
    private fun buildBookMap(): HashMap<String, List<String>> {//选中的帐本
        // Keys are book-set ids and values the selected ids within each set, where an id
        // containing "_noProject" selects the trades that the ...WithProjectNull queries return.
        return formFragment?.selectedProjects ?: HashMap()
    }

    fun getFormFragment(): FilterFragment? = formFragment

    /**
     * Has to be called before initViews and loadData, which read formFragment only once to set up
     * the tabs and the filter listener.
     */
    fun setFormFragment(formFragment: FilterFragment) {
        this.formFragment = formFragment
    }

    /**
     * 获取交易日期范围,数组长度为2,分别表示开始日期，结束日期
     */
    fun getTradeDateRange(): Array<String> {
        val year = selectedYear
        val month = selectedMonth

        val startDateStr: String
        val endDateStr: String

        // All time runs from firstTradeDate to today; firstTradeDate must already be loaded, since
        // reading an unset lateinit property throws.
        if (year == -1 && month == -1) {
            //最早至今
            startDateStr = firstTradeDate
            endDateStr = DateUtils.formatToday()

        } else {
            // Every field is set before calendar.time is read, so today's day of month, for
            // example 31, cannot roll a shorter month over into the next.
            val calendar: Calendar = DateUtils.todayCalendar

            if (year != -1 && month == -1) {
                //year
                calendar.set(Calendar.YEAR, year)
                calendar.set(Calendar.MONTH, Calendar.JANUARY)
                calendar.set(Calendar.DAY_OF_MONTH, 1)
                startDateStr = DateUtils.format2(calendar.time)

                // Year mode ends on December 31. getActualMaximum is read after the month is set
                // to December, so it returns 31 and the range is January 1 to December 31.
                calendar.set(Calendar.MONTH, Calendar.DECEMBER)
                calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))//31号

                endDateStr = DateUtils.format2(calendar.time)

            } else {
                // Month mode uses the 0-based selectedMonth directly as Calendar.MONTH and starts
                // on the 1st of that month.
                calendar.set(Calendar.YEAR, year)
                calendar.set(Calendar.MONTH, month)
                calendar.set(Calendar.DAY_OF_MONTH, 1)
                startDateStr = DateUtils.format2(calendar.time)

                // End is the first of the next month minus one day. For example, selectedMonth 1
                // (February) in a leap year gives March 1, then February 29.
                calendar.add(Calendar.MONTH, 1)//向后推一个月
                calendar.add(Calendar.DAY_OF_MONTH, -1)//与月一起向前推一天
                endDateStr = DateUtils.format2(calendar.time)
            }

        }

        return arrayOf(startDateStr, endDateStr)
    }

    //根据所选年月确定时间类型
    private fun computeTimeType(): Int = when {
        selectedYear == -1 && selectedMonth == -1 ->
            2 // All
        selectedYear != -1 && selectedMonth == -1 ->
            2 // Year
        else ->
            3 // Month
    }

    @SuppressLint("CheckResult", "AutoDispose")
    private fun refreshData(needUpdate: Boolean) {
        // tradeType here is the page index (0 overview, 1 income, 2 payout), while the loaders
        // take the DAO trade type (0 income, 1 payout), so page 1 passes 0 and page 2 passes 1.
        if (tabIndex == 0) {
            when (tradeType) {
                0 -> {
                    // On the overview pie the totals are the chart, so one call updates the amount
                    // text and draws the two slices.
                    loadTotalData()//带饼图
                }
                1 -> {
                    // needUpdate is false for a tab switch, where the period and page are
                    // unchanged, so the amount text is left as it is.
                    if (needUpdate) {
                        loadTotalData(true)
                    }
                    loadPieData(0)
                }
                2 -> {
                    if (needUpdate) {
                        loadTotalData(true)
                    }
                    loadPieData(1)
                }
            }
        } else {
            // Totals are requested first because loadTotalData switches to the pie header; the
            // curve loader called next switches back, so the curve header stays visible.
            if (needUpdate) {
                loadTotalData(true)
            }
            when (tradeType) {
                0 -> {
                    loadCurveDataAllTypes()//带曲线图
                }
                1 -> {
                    loadCurveData(0)
                }
                2 -> {
                    loadCurveData(1)
                }
            }
        }
    }

    @SuppressLint("AutoDispose", "CheckResult")
    private fun loadPieData(tradeType: Int) {
        showPieHeader()
        val groupId: String = BkApp.currGroupId
        val today: String = DateUtils.formatToday()
        val bookDao: BookDao = BkDb.getInstance().bookDao()
        val tradeDao: TradeDao = BkDb.getInstance().tradeDao()
        // Group, today and the range are read on the calling thread before the Single runs, so a
        // selection change mid-query does not alter this load.
        val startDate: String = getTradeDateRange()[0]
        val endDate: String = getTradeDateRange()[1]

        Single.create(object : SingleOnSubscribe<MutableList<PieViewListData>> {
            override fun subscribe(emitter: SingleEmitter<MutableList<PieViewListData>>) {
                val list: MutableList<PieViewListData> = ArrayList()
                val subSetIds: MutableList<String> = ArrayList()
                val projectMap: Map<String, List<String>> = buildBookMap()
                for ((key, value) in projectMap) {
                    //所有子账本id
                    val subBooks: MutableList<Book> =
                        bookDao.queryAllBookInBookSet(groupId, key).blockingGet() as MutableList<Book>
                    val subIds: MutableList<String> = ArrayList()
                    for (book in subBooks) {
                        subIds.add(book.bookId)
                    }
                    // subSetIds is reused across book sets, so it is emptied before each set's ids
                    // are collected.
                    subSetIds.clear()
                    var unBook: String? = null
                    for (subSetId in value) {
                        // The no-project marker is set aside instead of being passed as a project
                        // id; the remaining ids go to the project query.
                        if (subSetId.contains("_noProject")) {
                            unBook = subSetId
                        } else {
                            subSetIds.add(subSetId)
                        }
                    }
                    // Trades without a project are queried separately, and only when the marker
                    // was selected for this set.
                    if (unBook != null) {
                        list.addAll(
                            tradeDao.getFormPieDataWithProjectNull(groupId, today, subIds,
                                startDate, endDate, tradeType).blockingGet() as MutableList<PieViewListData>
                        )
                    }
                    if (!value.isEmpty()) {
                        list.addAll(
                            tradeDao.getFormPieData(groupId, today,
                                subIds, subSetIds, startDate, endDate,
                                tradeType).blockingGet() as MutableList<PieViewListData>
                        )
                    }
                }
                // The same category can arrive from several book sets. Grouping by name in a
                // LinkedHashMap keeps first-seen order, and the first row of each group absorbs
                // the others' money. For example, Food 10 and Food 5 become one Food row of 15.
                val listMap = LinkedHashMap<String?, MutableList<PieViewListData>>()
                for (data: PieViewListData in list) {
                    listMap.getOrPut(data.name) { mutableListOf() }.add(data)
                }
                val listData: MutableList<PieViewListData> = ArrayList()
                for ((_, value) in listMap) {
                    val dataList: MutableList<PieViewListData> = value
                    val first: PieViewListData = dataList[0]
                    var i = 0
                    for (data: PieViewListData in dataList) {
                        if (i > 0) {
                            first.money = first.money + data.money
                        }
                        ++i
                    }
                    listData.add(first)
                }

                emitter.onSuccess(listData)
            }
        }).workerThreadChangeSingle().subscribe({ pieViewList ->
                Collections.sort(pieViewList)//排序
                if (tradeType == 0) {
                    for (data in pieViewList) {
                        data.colorInt = Color.parseColor(data.color)
                    }
                } else if (tradeType == 1) {
                    for (data in pieViewList) {
                        data.colorInt = Color.parseColor(data.color)
                    }
                } else {
                    throw RuntimeException("unKnown trade type")
                }

                pieView?.setData(pieViewList)
                // toMutableList gives a new list that holds the same row objects, so the percent
                // set below also lands on the rows passed to pieView.
                val deepCopyList: MutableList<PieViewListData> = pieViewList.toMutableList()

                var totalMoney = 0.0
                for (data in deepCopyList) {
                    totalMoney += abs(data.money)
                }
                for (pieViewListData: PieViewListData in deepCopyList) {
                    // Each row's share of the sum of absolute amounts. For example, amounts 30 and
                    // -10 give a total of 40 and percents 0.75 and 0.25.
                    pieViewListData.percent = (abs(pieViewListData.money) / totalMoney).toFloat()
                }
                pieAdapter.setNewData(deepCopyList)
            }, PieErrorConsumer
            )
    }

    /**
     * 显示总览
     */
    @SuppressLint("CheckResult", "AutoDispose")
    private fun loadTotalData(totalOnly: Boolean = false) {
        showPieHeader()
        val groupId: String = BkApp.currGroupId
        val today: String = DateUtils.formatToday()
        val bookDao: BookDao = BkDb.getInstance().bookDao()
        val tradeDao: TradeDao = BkDb.getInstance().tradeDao()
        val startDate: String = getTradeDateRange()[0]
        val endDate: String = getTradeDateRange()[1]

        Single.create(object : SingleOnSubscribe<Pair<TotalData, TotalData>> {
            override fun subscribe(emitter: SingleEmitter<Pair<TotalData, TotalData>>) {
                val tradeDataList: MutableList<TotalData> = ArrayList()
                val subSetIds: MutableList<String> = ArrayList()
                val projectMap: Map<String, List<String>> = buildBookMap()
                for ((key, value) in projectMap) {
                    //所有子账本id
                    val subBooks: MutableList<Book> =
                        bookDao.queryAllBookInBookSet(groupId, key).blockingGet() as MutableList<Book>
                    val subIds: MutableList<String> = ArrayList()
                    for (book in subBooks) {
                        subIds.add(book.bookId)
                    }
                    subSetIds.clear()
                    var unBook: String? = null
                    for (subSetId in value) {
                        if (subSetId.contains("_noProject")) {
                            unBook = subSetId
                        } else {
                            subSetIds.add(subSetId)
                        }
                    }
                    if (unBook != null) {
                        tradeDataList.addAll(
                            tradeDao.getTotalDataWithProjectNull(groupId, today, startDate,
                                endDate, subIds).blockingGet() as MutableList<TotalData>
                        )
                    }
                    // The project query runs only when at least one real project id remains after
                    // the marker is removed.
                    if (!subSetIds.isEmpty()) {
                        tradeDataList.addAll(
                            tradeDao.getTotalData(groupId, today, startDate,
                                endDate, subIds, subSetIds).blockingGet() as MutableList<TotalData>
                        )
                    }
                }

                // The pair starts at zero for both types, and rows with any type other than 0 or 1
                // are left out of both sums.
                val incomeData = TotalData(0.0, 0)
                val payoutData = TotalData(0.0, 1)
                val dataPair = Pair(incomeData, payoutData)
                for (data: TotalData in tradeDataList) {
                    when (data.type) {
                        0 -> incomeData.totalMoney = incomeData.totalMoney + data.totalMoney
                        1 -> payoutData.totalMoney = payoutData.totalMoney + data.totalMoney
                    }
                }
                emitter.onSuccess(dataPair)
            }
        }).workerThreadChangeSingle()
            .subscribe({ pair ->
                val incomeData: TotalData = pair.first
                val payoutData: TotalData = pair.second
                //总览中的饼图永远显示全部类型
                //显示的金额根据所选类型进行显示
                updateTotalMoneyText(incomeData, payoutData)
                if (totalOnly) {
                    return@subscribe
                }
                // When both totals are zero, chart and list are cleared instead of being drawn,
                // which also keeps the percent division below from having a zero total.
                if (incomeData.totalMoney == 0.0 && payoutData.totalMoney == 0.0) {
                    pieView?.setData(null)
                    pieAdapter.setNewData(null)
                } else {
                    val list: MutableList<PieViewListData> = ArrayList(2)
                    val incomeListData = PieViewListData()
                    incomeListData.money = incomeData.totalMoney
                    // These names are matched in the pie item click handler to choose the trade
                    // type, so renaming them means changing that handler too.
                    incomeListData.name = "总收入"
                    incomeListData.colorInt = ColorUtils.string2Int("#00BE9B")
                    incomeListData.icon = "bt_all_shouru"
                    list.add(incomeListData)
                    val payListData = PieViewListData()
                    payListData.money = payoutData.totalMoney
                    payListData.name = "总支出"
                    payListData.colorInt = ColorUtils.string2Int("#FF6B71")
                    payListData.icon = "bt_all_zhichu"
                    list.add(payListData)
                    pieView?.setData(list)
                    val deepCopyList = list.toMutableList()

                    var totalMoney = 0.0
                    for (data in deepCopyList) {
                        totalMoney += abs(data.money)
                    }
                    for (pieViewListData: PieViewListData in deepCopyList) {
                        pieViewListData.percent = (abs(pieViewListData.money) / totalMoney).toFloat()
                    }

                    pieAdapter.setNewData(deepCopyList)
                }
            }, TotalErrorConsumer
            )
    }

    @SuppressLint("CheckResult", "AutoDispose")
    private fun loadCurveData(tradeType: Int) {
        showCurveHeader()
        val groupId: String = BkApp.currGroupId
        val today: String = DateUtils.formatToday()
        val bookDao: BookDao = BkDb.getInstance().bookDao()
        val tradeDao: TradeDao = BkDb.getInstance().tradeDao()
        val startDate: String = getTradeDateRange()[0]
        val endDate: String = getTradeDateRange()[1]
        // Wrapped in a list because the curve queries take several types; loadCurveDataAllTypes
        // passes both.
        val tradeTypes = listOf(tradeType)

        Single.create(object : SingleOnSubscribe<MutableList<CurveListData>> {
            override fun subscribe(emitter: SingleEmitter<MutableList<CurveListData>>) {
                val list: MutableList<CurveListData> = ArrayList()
                val subSetIds: MutableList<String> = ArrayList()
                val projectMap: Map<String, List<String>> = buildBookMap()
                for ((key, value) in projectMap) {
                    //所有子账本id
                    val subBooks: List<Book> = bookDao.queryAllBookInBookSet(groupId, key).blockingGet()
                    val subIds: MutableList<String> = ArrayList()
                    for (book: Book in subBooks) {
                        subIds.add(book.bookId)
                    }
                    subSetIds.clear()
                    var unBook: String? = null
                    for (subSetId in value) {
                        if (subSetId.contains("_noProject")) {
                            unBook = subSetId
                        } else {
                            subSetIds.add(subSetId)
                        }
                    }
                    // Chooses the month, year or day query for both the no-project call and the
                    // project call of this set.
                    val timeType: Int = computeTimeType()
                    if (unBook != null) {
                        when (timeType) {
                            2 -> {
                                list.addAll(
                                    tradeDao.getCurveListDataByMonthWithProjectNUll(groupId,
                                        today, subIds, startDate, endDate, tradeTypes).blockingGet()
                                )
                            }
                            1 -> {
                                list.addAll(
                                    tradeDao.getCurveListDataByYearWithProjectNull(groupId,
                                        today, subIds, startDate, endDate, tradeTypes).blockingGet()
                                )
                            }
                            3 -> {
                                list.addAll(
                                    tradeDao.getCurveListDataByDayWithProjectNull(groupId,
                                        today, subIds, startDate, endDate, tradeTypes).blockingGet()
                                )
                            }
                        }
                    }
                    if (!value.isEmpty()) {
                        when (timeType) {
                            2 -> {
                                list.addAll(
                                    tradeDao.getCurveListDataByMonth(groupId, today,
                                        subIds, subSetIds, startDate, endDate, tradeTypes).blockingGet()
                                )
                            }
                            1 -> {
                                list.addAll(
                                    tradeDao.getCurveListDataByYear(groupId, today,
                                        subIds, subSetIds, startDate, endDate, tradeTypes).blockingGet()
                                )
                            }
                            3 -> {
                                list.addAll(
                                    tradeDao.getCurveListDataByDay(groupId, today,
                                        subIds, subSetIds, startDate, endDate, tradeTypes).blockingGet()
                                )
                            }
                        }
                    }
                }
                // Rows for the same date from different book sets are grouped, and the first row
                // absorbs the rest. For example, two rows on one day with 20 and 5 become one row
                // of 25.
                val listMap = LinkedHashMap<String?, MutableList<CurveListData>>()
                for (data: CurveListData in list) {
                    listMap.getOrPut(data.date) { mutableListOf() }.add(data)
                }
                val listData: MutableList<CurveListData> = ArrayList()
                for ((_, value) in listMap) {
                    val dataList: MutableList<CurveListData> = value
                    val first: CurveListData = dataList[0]
                    var i = 0
                    for (data: CurveListData in dataList) {
                        if (i > 0) {
                            first.money = first.money + data.money
                        }
                        ++i
                    }
                    listData.add(first)
                }
                emitter.onSuccess(listData)
            }
        }).workerThreadChangeSingle().subscribe({ curveListDatas ->
                if (curveListDatas.isEmpty()) {
                    curveAdapter.setNewData(curveListDatas)
                } else {
                    java.util.Collections.sort(curveListDatas)
                    val timeType: Int = computeTimeType()
                    // timeType 3 (day) maps to granularity 1, 2 (month) to 2, and 1 (year) to 3;
                    // any other value throws inside the success handler.
                    val granularity: Int //时间颗粒度
                    when (timeType) {
                        3 -> {
                            granularity = 1
                        }
                        1 -> {
                            granularity = 3
                        }
                        2 -> {
                            granularity = 2
                        }
                        else -> {
                            throw IllegalArgumentException("unKnown timeType")
                        }
                    }
                    // Line type 1 for the income page and 2 for the payout page; the all-types
                    // loader passes 0.
                    val lineType: Int = when {
                        tradeType == 0 ->
                            1
                        else ->
                            2
                    }
                    val curveDataBuilder: CurveDataBuilder.Builder =
                        CurveDataBuilder.build(curveListDatas, DateUtils.parseDate(startDate),
                            DateUtils.parseDate(endDate), granularity, lineType)
                    val result = curveDataBuilder.result
                    // Lines, point count and x-axis labels all come from the same builder result,
                    // which is asserted non-null.
                    curveView?.setLineTypes(result!!.lineTypesByName)
                    curveView?.setLineDatas(result!!.lineDatas, result.pointCount)

                    curveView?.setXAxis(result!!.xAxisItems)
                    for (curveListData: CurveListData in curveListDatas) {
                        // Stamped after building so the curve item click handler can tell day rows
                        // from month rows when it computes the end date.
                        curveListData.dateType = timeType
                    }
                    curveAdapter.setNewData(curveListDatas)
                }
            }, CurveErrorConsumer
            )
    }

    @SuppressLint("CheckResult", "AutoDispose")
    private fun loadCurveDataAllTypes() {
        showCurveHeader()
        val groupId: String = BkApp.currGroupId
        val today: String = DateUtils.formatToday()
        val bookDao: BookDao = BkDb.getInstance().bookDao()
        val tradeDao: TradeDao = BkDb.getInstance().tradeDao()
        val startDate: String = getTradeDateRange()[0]
        val endDate: String = getTradeDateRange()[1]
        val tradeTypes = listOf(0, 1)

        Single.create(object : SingleOnSubscribe<MutableList<CurveListData>> {
            override fun subscribe(emitter: SingleEmitter<MutableList<CurveListData>>) {
                val list: MutableList<CurveListData> = ArrayList()
                val subSetIds: MutableList<String> = ArrayList()
                val projectMap: Map<String, List<String>> = buildBookMap()
                for ((key, value) in projectMap) {
                    //所有子账本id
                    val subBooks: MutableList<Book> =
                        bookDao.queryAllBookInBookSet(groupId, key).blockingGet() as MutableList<Book>
                    val subIds: MutableList<String> = ArrayList()
                    for (book in subBooks) {
                        subIds.add(book.bookId)
                    }
                    subSetIds.clear()
                    var unBook: String? = null
                    for (subSetId in value) {
                        if (subSetId.contains("_noProject")) {
                            unBook = subSetId
                        } else {
                            subSetIds.add(subSetId)
                        }
                    }
                    val timeType: Int = computeTimeType()
                    if (unBook != null) {
                        when (timeType) {
                            2 -> {
                                list.addAll(tradeDao.getCurveListDataByMonthWithProjectNUll(
                                    groupId, today, subIds, startDate, endDate, tradeTypes).blockingGet())
                            }
                            1 ->
                                list.addAll(tradeDao.getCurveListDataByYearWithProjectNull(groupId, today, subIds, startDate, endDate, tradeTypes).blockingGet())
                            3 ->
                                list.addAll(tradeDao.getCurveListDataByDayWithProjectNull(groupId, today, subIds, startDate, endDate, tradeTypes).blockingGet())
                        }
                    }
                    if (!value.isEmpty()) {
                        when (timeType) {
                            2 ->
                                list.addAll(tradeDao.getCurveListDataByMonth(groupId, today, subIds, subSetIds, startDate, endDate, tradeTypes).blockingGet())
                            1 ->
                                list.addAll(tradeDao.getCurveListDataByYear(groupId, today, subIds, subSetIds, startDate, endDate, tradeTypes).blockingGet())
                            3 ->
                                list.addAll(tradeDao.getCurveListDataByDay(groupId, today, subIds, subSetIds, startDate, endDate, tradeTypes).blockingGet())
                        }
                    }
                }
                val listMap = LinkedHashMap<String?, MutableList<CurveListData>>()
                for (data: CurveListData in list) {
                    listMap.getOrPut(data.date) { mutableListOf() }.add(data)
                }
                val listData: MutableList<CurveListData> = ArrayList()
                for ((_, value) in listMap) {
                    val dataList: MutableList<CurveListData> = value
                    val first: CurveListData = dataList[0]
                    var i = 0
                    for (data: CurveListData in dataList) {
                        if (i > 0) {
                            first.money = first.money + data.money
                        }
                        ++i
                    }
                    listData.add(first)
                }
                emitter.onSuccess(listData)
            }
        })
            .workerThreadChangeSingle()
            .subscribe({ curveListDatas ->
                if (curveListDatas.isEmpty()) {
                    curveAdapter.setNewData(curveListDatas)
                } else {
                    java.util.Collections.sort(curveListDatas)
                    val timeType: Int = computeTimeType()
                    val granularity: Int //时间颗粒度
                    when (timeType) {
                        3 -> {
                            granularity = 1
                        }
                        1 -> {
                            granularity = 3
                        }
                        2 -> {
                            granularity = 2
                        }
                        else -> {
                            throw IllegalArgumentException("unKnown timeType")
                        }
                    }
                    val curveDataBuilder: CurveDataBuilder.Builder =
                        CurveDataBuilder.build(curveListDatas, DateUtils.parseDate(startDate),
                            DateUtils.parseDate(endDate), granularity, 0)
                    val result = curveDataBuilder.result
                    curveView?.setLineTypes(result!!.lineTypesByName)
                    curveView?.setLineDatas(result!!.lineDatas, result.pointCount)

                    curveView?.setXAxis(result!!.xAxisItems)
                    for (curveListData: CurveListData in curveListDatas) {
                        curveListData.dateType = timeType
                    }
                    curveAdapter.setNewData(curveListDatas)
                }
            }, CurveTotalErrorConsumer
            )
    }

    /**
     * Defaults the selection to the current year and 0-based month and refreshes the label to
     * match.
     */
    private fun initDateFromCalendar() {
        val calendar: Calendar = DateUtils.todayCalendar
        selectedYear = calendar.get(Calendar.YEAR)
        selectedMonth = calendar.get(Calendar.MONTH)
        updateYearMonthLabel()
    }

    /**
     * Limits the picker to the year and month of firstTradeDate. It needs firstTradeDate loaded
     * and does nothing until the dialog has been created.
     */
    private fun initPickerRange() {
        if (yearMonthDialog != null) {

            val minDate: Date = DateUtils.parseDate(firstTradeDate)
            val calendar: Calendar = DateUtils.todayCalendar
            calendar.time = minDate

            val minYear: Int = calendar.get(Calendar.YEAR)
            val minMonth: Int = calendar.get(Calendar.MONTH)

            yearMonthDialog?.setMinYearMonth(minYear, minMonth)

        }
    }

    override fun initListeners() {
        super.initListeners()
        // The previous subscription is disposed first, so running this hook again leaves only one
        // active subscription.
        eventDisposable?.dispose()
        eventDisposable = BkApp.requireEventBus.observeEvents().subscribe(object: Consumer<Any> {
            override fun accept(o: Any) {
                when (o) {
                    is TradeChangedEvent -> {
                        // Only a trade change refetches the earliest trade date; the other events
                        // keep the current one and just reset the picker range and reload.
                        loadMinTradeDate()
                        initPickerRange()
                        refreshData(true)
                    }
                    is DataRefreshEvent, is BudgetChangedEvent, is TransferEvent, is CategoryChangedEvent -> {
                        initPickerRange()
                        refreshData(true)
                    }
                    is SyncResultEvent -> {
                        // Only result 1 leads to a reload, and only once the filter reports its
                        // data ready.
                        if (o.result == 1) {
                            scheduleReloadAfterSync()
                        }
                    }
                }
            }
        })
    }

    /**
     * Re-posts itself every 100 ms on the main handler until formFragment.filterDataReady is true,
     * then reloads once and clears the flag so the next sync waits again. It keeps polling while
     * formFragment is null.
     */
    private fun scheduleReloadAfterSync() {
        BkApp.requireMainHandler.postDelayed(object : Runnable {
            override fun run() {
                if (formFragment?.filterDataReady == true) {
                    LogUtils.i("updateDataWhenSyncDataEvent--->", "call")
                    initPickerRange()
                    refreshData(true)
                    formFragment?.filterDataReady = false
                } else {
                    scheduleReloadAfterSync()
                }
            }
        }, 100)
    }

    /**
     * Builds the dialog on first use and wires its selection to the period fields, the label and a
     * full reload; later calls reuse it.
     */
    private fun showYearMonthPicker() {
        // 延迟初始化，第一次打开时再创建
        if (yearMonthDialog == null) {
            yearMonthDialog = YearMonthPickerDialog2()
            yearMonthDialog!!.setAnimEnabled(true) // 使用动画
            yearMonthDialog!!.setListener(object : YearMonthPickerDialog2.YearMonthSelectListener {
                override fun onYearMonthSelected(year: Int, month: Int) {
                    selectedYear = year
                    selectedMonth = month
                    updateYearMonthLabel()
                    refreshData(true)
                }
            })

            // 设置默认选中日期（当前日期）
            val calendar: Calendar = DateUtils.todayCalendar
            // Only a creation-time default; the current selection overwrites it just below before
            // the dialog is shown.
            yearMonthDialog!!.setSelectedYearMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH))
            initPickerRange()
        }

        yearMonthDialog?.setSelectedYearMonth(selectedYear, selectedMonth)
        yearMonthDialog?.show(activity!!.supportFragmentManager, "YearMonthPickerDialog")
    }

    /**
     * Writes "合计" for all time, a "yyyy年" pattern for a whole year and "yyyy.MM" for a month.
     * Nothing is written before initViews sets rootView, and buildTotalMsgView copies this text
     * into the share image.
     */
    private fun updateYearMonthLabel() {
        val root: View? = rootView
        if (selectedYear == -1 && selectedMonth == -1) {
            if (root != null) {
                val label: TextView? = root.findViewById(R.id.year_month)
                if (label != null) {
                    label.setText("合计")
                }
            }
        } else {
            val calendar: Calendar = DateUtils.todayCalendar
            if (selectedYear != -1 && selectedMonth == -1) {
                calendar.set(Calendar.YEAR, selectedYear)

                if (root != null) {
                    val label: TextView? = root.findViewById(R.id.year_month)
                    if (label != null) {
                        label.setText(DateUtils.formatWithPattern(calendar.time, "yyyy年"))
                    }
                }
            } else {
                calendar.set(Calendar.YEAR, selectedYear)
                calendar.set(Calendar.MONTH, selectedMonth)

                if (root != null) {
                    val label: TextView? = root.findViewById(R.id.year_month)
                    if (label != null) {
                        label.setText(DateUtils.formatWithPattern(calendar.time, "yyyy.MM"))
                    }
                }
            }
        }
    }

    /**
     * The tab buttons pass false because the period and page are unchanged, so the totals are not
     * fetched again.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.month_layout -> {
                showYearMonthPicker()
            }
            R.id.sel_pie -> {
                tabIndex = 0
                refreshData(false)
            }
            R.id.sel_curve -> {
                tabIndex = 1
                refreshData(false)
            }
            R.id.share_view -> {
                // With storage already granted it shares at once; otherwise it requests the
                // permission and shares from the grant callback, or shows a toast on denial.
                if (PermissionUtils.isGranted("STORAGE")) {
                    shareChartInternal()
                } else {
                    //请求权限
                    val permission: PermissionUtils = PermissionUtils.permission("STORAGE")
                    permission.callback(object : PermissionUtils.SimpleCallback {
                        override fun onGranted() {
                            shareChartInternal()
                        }

                        override fun onDenied() {
                            showToastFragment(this@AnalysisFragment, "请授予访问内存卡权限权限")
                        }
                    })
                    permission.request()
                }
            }
            else -> {
            }
        }
    }

    /**
     * 分享图表
     */
    @SuppressLint("AutoDispose", "CheckResult")
    private fun shareChartInternal() {
        // Visitor accounts get MoneyFormatter.promptLogin and nothing is captured or shared.
        if (BkApp.currUser.userIsVisitor()) {
            MoneyFormatter.promptLogin(requireActivity())
            return
        }
        val shareView: View = headView.findViewById(R.id.share_view)
        // The share button is hidden while the page list is captured. It is shown again 500 ms
        // after success, or at once on failure.
        shareView.setVisibility(View.INVISIBLE)
        // The list bitmap is taken on the calling thread; composing it with the totals view,
        // saving it and starting the preview happen inside the Single.
        val bitmap = ShareImageHelper.createListBitmap(pieList, 0)
        Single.create(object : SingleOnSubscribe<String> {
            override fun subscribe(emitter: SingleEmitter<String>) {
                val totalMsgView: View = buildTotalMsgView()
                val shareBitmap = ShareImageHelper.buildShareBitmap(activity as BaseActivity, bitmap, totalMsgView)
                val bmpPath: String = ShareImageHelper.saveImage(requireContext(),
                    "camera/forms_pie.jpg",
                    shareBitmap)
                context!!.startActivity(SharePreviewActivity.createIntent(bmpPath))
                emitter.onSuccess(bmpPath)
            }
        }).workerThreadChangeSingle()
            .subscribe({
                        headView.postDelayed(object : Runnable {
                            override fun run() {
                                val shareView: View =
                                    headView.findViewById(R.id.share_view)
                                shareView.setVisibility(View.VISIBLE)
                            }
                        }, 500)
                    }, object : Consumer<Throwable> {
                override fun accept(e: Throwable) {
                    LogUtils.e("sharePieView failed->", e)
                    val shareView: View = headView.findViewById(R.id.share_view)
                    shareView.setVisibility(View.VISIBLE)
                    val view: View = headView.findViewById(R.id.curve_pie_layout)
                    view.setVisibility(View.VISIBLE)
                }
            }
            )
    }

    /**
     * 构建图片信息的view
     */
    private fun buildTotalMsgView(): View {
        // The title follows the current page (overview, income, payout), and the period text is
        // copied from the on-screen year_month label.
        val inflater: LayoutInflater = LayoutInflater.from(context)
        val view: View = inflater.inflate(R.layout.view_share_total_msg_1, null)
        view.findViewById<TextView>(R.id.title).setText(if ((tradeType == 0)) "总览" else if (tradeType == 1) "收入" else "支出")
        view.findViewById<TextView>(R.id.year_month).setText(
            rootView?.findViewById<TextView>(R.id.year_month)?.getText())
        return view
    }

    /**
     * Current pager page index, not a DAO trade type: 0 overview, 1 income, 2 payout. refreshData,
     * the total text, the share title and both click handlers read it.
     */
    var tradeType: Int = 0

    private fun resetTradeState() {
        when (tradeType) {
            0 -> {
            }
            1 -> {
            }
            2 -> {
            }
        }
    }

    //切换uI
    private fun selectPagerPage(position: Int) {
        // Points pieList, pieAdapter, curveAdapter and headView at this page's instances, using
        // the RecyclerView's tag as the key. A missing entry returns early and leaves the later
        // fields bound to the previous page.
        pieList = pagerAdapter.recyclerViews[position]
        val pageFlag: String = pieList.tag as String
        val tempPieAdapter: PieViewDataListAdapter? = pagerAdapter.pieAdapters[pageFlag]
        if (tempPieAdapter == null) {
            return
        }
        pieAdapter = tempPieAdapter
        pieAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                view: View,
                position: Int) {
                val data: PieViewListData? = pieAdapter.getItem(position)
                if (data != null) {
                    val startDate: String = getTradeDateRange()[0]
                    val endDate: String = getTradeDateRange()[1]
                    // viewType is 0 on the overview page and 1 otherwise. On the overview the
                    // trade type comes from the slice name set in loadTotalData; elsewhere it
                    // comes from the page, so income is 0 and payout is 1.
                    val viewType: Int =
                        if ((tradeType == 0)) 0 else 1
                    val tradeType: Int = when (this@AnalysisFragment.tradeType) {
                        0 -> when (data.name) {
                            "总收入" -> 0
                            "总支出" -> 1
                            else -> throw IllegalArgumentException("unKnown type")
                        }
                        1 -> 0
                        else -> 1
                    }
                    startActivity(PvdTradeActivity.createIntent(data, buildBookMap(), startDate, endDate,
                        viewType, tradeType))
                }
            }
        })
        pieList.setAdapter(pieAdapter)
        val tempCurveAdapter: CurveViewDataListAdapter? = pagerAdapter.curveAdapters[pageFlag]
        if (tempCurveAdapter == null) {
            return
        }
        curveAdapter = tempCurveAdapter
        curveAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                view: View,
                position: Int) {
                val data: CurveListData? = curveAdapter.getItem(position)
                if (data != null) {
                    val timeType: Int = data.dateType
                    val startDate: String = data.date
                    var endDate: String
                    // Day rows open a single day. Month rows open from their date to one month
                    // later minus a day, so a row dated April 1 gives April 30.
                    if (timeType == 3) {
                        endDate = startDate
                    } else {
                        val calendar: Calendar = DateUtils.todayCalendar
                        calendar.time = DateUtils.parseDate(startDate)
                        calendar.add(Calendar.MONTH, 1)//向后推一个月
                        calendar.add(Calendar.DAY_OF_MONTH, -1)//与月一起向前推一天
                        endDate = DateUtils.format2(calendar.time)
                    }
                    val tradeTypes: ArrayList<Int>
                    // Uses the fragment's page index: the overview opens both types, the income
                    // page type 0 and the payout page type 1.
                    tradeTypes = when {
                        tradeType == 0 -> {
                            arrayListOf(0, 1)
                        }
                        tradeType == 1 -> {
                            arrayListOf(0)
                        }
                        else -> {
                            arrayListOf(1)
                        }
                    }
                    startActivity(CvdTradeActivity.createIntent(buildBookMap(), startDate,
                        endDate, tradeTypes))
                }
            }
        })

        val tempHead: View? = pagerAdapter.headerViews[pageFlag]
        if (tempHead == null) {
            return
        }
        headView = tempHead
        // The share button lives in the per-page header, so its click listener is attached again
        // each time a page is bound.
        headView.findViewById<View>(R.id.share_view).setOnClickListener(this)
        pieView = headView.findViewById<PieView>(R.id.pie_view)
        curveView = headView.findViewById<CurveView>(R.id.curve_view)
    }

    /**
     * Moves the shared header onto pieAdapter, puts that adapter on the page list and shows the
     * pie layout. Every pie or total load calls this first, so the mode shown follows the last
     * loader started.
     */
    private fun showPieHeader() {
        pieAdapter.removeAllHeaderView()
        // headView is shared by both adapters of the page, so it goes through removeFromParent
        // before being added as a header again.
        MoneyFormatter.removeFromParent(headView)
        pieAdapter.addHeaderView(headView)
        pieList.setAdapter(pieAdapter)
        headView.findViewById<View>(R.id.pie_view_layout).setVisibility(View.VISIBLE)
        headView.findViewById<View>(R.id.curve_view_layout).setVisibility(View.GONE)

        val selPie: TextView? = rootView?.findViewById(R.id.sel_pie)
        val selCurve: TextView? = rootView?.findViewById(R.id.sel_curve)
        // The pie selector gets the selected colour and background, and the curve selector the
        // normal ones; showCurveHeader does the reverse.
        selPie?.setTextColor(ColorUtils.getColor(R.color.text_third))
        selCurve?.setTextColor(ColorUtils.getColor(R.color.text_second))
        selPie?.setBackgroundResource(R.drawable.bg_mode_left_sel)
        selCurve?.setBackgroundResource(R.drawable.bg_mode_left_nor)
    }

    /**
     * Mirror of showPieHeader for curve mode: moves the header onto curveAdapter, sets it on the
     * list and swaps which chart layout is visible.
     */
    private fun showCurveHeader() {
        curveAdapter.removeAllHeaderView()
        MoneyFormatter.removeFromParent(headView)
        curveAdapter.addHeaderView(headView)
        pieList.setAdapter(curveAdapter)
        headView.findViewById<View>(R.id.pie_view_layout).setVisibility(View.GONE)
        headView.findViewById<View>(R.id.curve_view_layout).setVisibility(View.VISIBLE)

        val selPie: TextView? = rootView?.findViewById(R.id.sel_pie)
        val selCurve: TextView? = rootView?.findViewById(R.id.sel_curve)
        selPie?.setTextColor(ColorUtils.getColor(R.color.text_second))
        selCurve?.setTextColor(ColorUtils.getColor(R.color.text_third))
        selPie?.setBackgroundResource(R.drawable.bg_mode_left_nor)
        selCurve?.setBackgroundResource(R.drawable.bg_mode_left_sel)
    }

    /**
     * The overview page shows income plus payout as the two totals are stored, the income page
     * shows only income, and the payout page shows only payout.
     */
    private fun updateTotalMoneyText(incomeData: TotalData, payoutData: TotalData) {
        val incomeMoney: Double = incomeData.totalMoney
        val expenditureMoney: Double = payoutData.totalMoney

        val root: View? = rootView
        if (root != null) {
            val totalLabel: TextView? = root.findViewById(R.id.total_money)
            if (totalLabel != null) {
                totalLabel.text = when (tradeType) {
                    0 ->
                        MoneyFormatter.formatMoney(incomeMoney + expenditureMoney)
                    1 ->
                        MoneyFormatter.formatMoney(incomeMoney)
                    else ->
                        MoneyFormatter.formatMoney(expenditureMoney)
                }
            }
        }
    }

    override fun onDestroyView() {
        // The event subscription ends with the view, so bus events no longer start reloads that
        // would touch the destroyed views.
        eventDisposable?.dispose()
        eventDisposable = null
        super.onDestroyView()
        clearViewCache()
    }

    override fun clearViewCache() {
        // Empties the cache map only when one has been assigned.
        if (cache != null) {
            cache?.clear()
        }
    }
}
