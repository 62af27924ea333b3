/*
 * Shows one book's trades for a chosen period: income, expense and balance totals, and a paged,
 * grouped trade list. The period is kept in mMonthDate, which holds the first day of a month when
 * the shared preference SP_KEY_LAST_YEAR_MONTH_TYPE is 0, and December 31 of a year otherwise.
 * handleArguments must set mBook and initViews must build the views and adapter before initData
 * runs, since initData writes to those views and reloads. The month picker, event-bus events and
 * sync results each reset the adapter and call reloadAll, which queries the totals and then the
 * list pages from the trade DAO.
 */
package com.belnerel.bk.page.main

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.ToastUtils
import com.belnerel.bk.BkApp
import com.belnerel.bk.adapter.TradeListAdapter
import com.belnerel.bk.bean.db.MoneyType
import com.belnerel.bk.bean.db.TradeItemData
import com.belnerel.bk.bean.db.TradeListData
import com.belnerel.bk.bus.BookChangedEvent
import com.belnerel.bk.bus.BookChangedEvent2
import com.belnerel.bk.bus.DataRefreshEvent
import com.belnerel.bk.bus.HideHeaderEvent
import com.belnerel.bk.bus.SyncResultEvent
import com.belnerel.bk.bus.TradeChangedEvent
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.table.Book
import com.belnerel.bk.dialog.YearMonthPickerDialog
import com.belnerel.bk.page.BaseActivity
import com.belnerel.bk.page.BaseFragment
import com.belnerel.bk.page.DayTradeListActivity
import com.belnerel.bk.page.SearchActivity
import com.belnerel.bk.page.TakeAccountActivity
import com.belnerel.bk.page.TradeOneTimeDetailActivity
import com.belnerel.bk.page.login.LoginByWX
import com.belnerel.bk.showToastFragment
import com.belnerel.bk.sync.ImageSyncScheduler
import com.belnerel.bk.sync.SyncManager
import com.belnerel.bk.util.DateUtils
import com.belnerel.bk.util.MoneyFormatter
import com.belnerel.bk.util.workerThreadChangeSingle
import com.torrizo.bk.R
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.Calendar
import java.util.Date
import java.util.HashMap

/**
 * Fragment for one book's trade overview; it reacts to its own clicks and to events from
 * BkApp.requireEventBus.
 */
class BookOverviewFragment : BaseFragment(), View.OnClickListener {
    private var mBookNameView: TextView? = null
    private lateinit var mBook: Book
    private var mTotalLeftView: TextView? = null
    private var mTotalInView: TextView? = null
    private var mTotalOutView: TextView? = null
    private var mMoneyTypeView: TextView? = null
    private var mMonthView: TextView? = null
    /**
     * Selected period, first set in initData and later changed by the picker or a trade event; the
     * loaders use !! on it, so they must not run before it is set.
     */
    private var mMonthDate: Date? = null
    private var mHeaderLayout: LinearLayout? = null
    private lateinit var mAdapter: TradeListAdapter
    private lateinit var mBookDataList: RecyclerView
    private var mMonthPicker: YearMonthPickerDialog? = null
    private var mEventDisposable: Disposable? = null

    private var mCache: HashMap<*, *>? = null
    /**
     * Default filter with id -1, used for any book that has no remembered filter yet.
     */
    private val mAllMoneyType: MoneyType = MoneyType(-1, "全部")
    private var mMoneyType = mAllMoneyType
    /**
     * Remembers the filter per bookId for the life of this fragment instance, so switching back to
     * a book restores its filter.
     */
    private val mMoneyTypeMap = HashMap<String, MoneyType>()

    private fun loadBookName() {
        queryBookName()
    }

    @SuppressLint("AutoDispose", "CheckResult")
    private fun queryBookName() {
        // The result list is not read; on success the label is filled from mBook.name, which is
        // already in memory.
        BkDb.instance.bookSetDao().queryAllBookSet(BkApp.currGroupId).workerThreadChangeSingle()
                .subscribe(Consumer {
                    mBookNameView?.text = mBook.name
                }, object : Consumer<Throwable> {
            override fun accept(e: Throwable) {
                ToastUtils.showShort("读取失败")
                LogUtils.e("initBookName fialed->", e)
            }
        })
    }

    private fun reloadAll() {
        loadMonthTotals()
        loadTradeList()
    }

    @SuppressLint("AutoDispose", "CheckResult")
    private fun loadMonthTotals() {
        // Emits a pair of income (first) and expense (second) for the selected book, period and
        // filter.
        BkDb.instance.tradeDao().getYearMonthTradeTotalMoney(BkApp.currGroupId, mBook.bookId, mMonthDate!!, mMoneyType)
                .workerThreadChangeSingle()
                .subscribe(Consumer { pair ->
                    mTotalInView!!.text = MoneyFormatter.ColorUtils.formatMoney(pair.first)
                    // Expense is negated for display and the balance is first minus second: for
                    // the pair (500, 200) the views show 500, -200 and 300.
                    mTotalOutView!!.text = MoneyFormatter.ColorUtils.formatMoney(-pair.second)
                    mTotalLeftView!!.text = MoneyFormatter.ColorUtils.formatMoney(pair.first - pair.second)
                }, object : Consumer<Throwable> {
                    override fun accept(e: Throwable) {
                        ToastUtils.showShort("读取失败")
                        LogUtils.e("loadTotalMoneyData failed->", e)
                    }
                })
    }

    @SuppressLint("AutoDispose", "CheckResult")
    private fun loadTradeList() {
        // Registered again on every call, so each load-more scroll calls this method again and
        // fetches the page after the current last item.
        mAdapter.setOnLoadMoreListener({
            loadTradeList()
        }, mBookDataList)
        // The paging cursor is the date of the last group already in the adapter; the next query
        // continues from it.
        var date: String? = null
        if (mAdapter.data.isNotEmpty()) {
            date = (mAdapter.data[mAdapter.data.size - 1] as TradeListData<TradeItemData>).data?.date
        }
        // Nothing loaded yet: page from just after the end of the selected period (or from tomorrow for the current one)
        if (date == null) {
            // Worked example, month mode: for a past month the cursor becomes the first day of the
            // following month; for the current month it becomes tomorrow, so today's trades are
            // included.
            var last = DateUtils.todayCalendar
            last.time = mMonthDate
            val today = DateUtils.todayCalendar
            if (SPStaticUtils.getInt("SP_KEY_LAST_YEAR_MONTH_TYPE", 0) == 0) {
                if (last[Calendar.YEAR] == today[Calendar.YEAR] && last[Calendar.MONTH] == today[Calendar.MONTH]) {
                    last = DateUtils.todayCalendar
                    last.add(Calendar.DATE, 1)
                } else {
                    last.add(Calendar.MONTH, 1)
                }
            } else {
                // Year mode: for a past year, adding one year to December 31 and then setting
                // January 1 gives the first day of the following year; for the current year the
                // cursor is tomorrow.
                if (last[Calendar.YEAR] == today[Calendar.YEAR]) {
                    last = DateUtils.todayCalendar
                    last.add(Calendar.DATE, 1)
                } else {
                    last.add(Calendar.YEAR, 1)
                    last.set(Calendar.MONTH, 0)
                    last.set(Calendar.DAY_OF_MONTH, 1)
                }
            }
            date = DateUtils.format2(last.time)
        }
        // Passed to the DAO as the page size for each load.
        val size = 7
        BkDb.instance.tradeDao().getYearMonthTradeList(BkApp.currGroupId, mBook.bookId, mMonthDate!!, mMoneyType, size, date)
                .toFlowable()
                .flatMap { io.reactivex.Flowable.fromIterable(it) }
                .map { item ->
                    item.imageList = BkDb.instance.imageDao().getImageByForeignId(item.tradeId).blockingGet()
                    return@map item
                }
                .toList()
                .workerThreadChangeSingle()
                .subscribe(Consumer {
                    mAdapter.addGroupedData(it)
                    // An empty page ends load-more for good; a non-empty one marks loading
                    // complete so the next scroll can ask for more.
                    if (it.isEmpty()) {
                        mAdapter.loadMoreEnd(true)
                    } else {
                        mAdapter.loadMoreComplete()
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(e: Throwable) {
                        ToastUtils.showShort("读取失败")
                        LogUtils.e("loadTradeData failed->", e)
                    }
                })

    }

    private fun applyTradeChange(event: TradeChangedEvent) {
        // For any event type other than 2 the view jumps to the period that holds the changed
        // trade; for type 2 the current period is only reloaded.
        if (event.type != 2) {
            // The !! calls throw if the event carries no trade or no date.
            val date = DateUtils.parseDate(event.trade?.date!!)
            val calendar = DateUtils.todayCalendar
            calendar.time = date
            if (SPStaticUtils.getInt("SP_KEY_LAST_YEAR_MONTH_TYPE", 0) == 0) {
                calendar.set(Calendar.DAY_OF_MONTH, 1)
                mMonthDate = calendar.time
                mMonthView!!.text = DateUtils.formatWithPattern(mMonthDate!!, "yyyy.MM")
            } else {
                calendar.set(Calendar.MONTH, 11)
                calendar.set(Calendar.DAY_OF_MONTH, 31)
                mMonthDate = calendar.time
                mMonthView!!.text = DateUtils.formatWithPattern(mMonthDate!!, "yyyy年")
            }
        }
        // The adapter must be cleared first because loadTradeList pages from its last item;
        // leftover rows would make the reload continue from an old cursor.
        mAdapter.clearData()
        reloadAll()
    }

    private fun showMonthPicker() {
        // The dialog and both listeners are created once; later calls only seed it with the
        // current selection.
        if (mMonthPicker == null) {
            mMonthPicker = YearMonthPickerDialog()
            mMonthPicker?.setListener(object : YearMonthPickerDialog.OnYearMonthSelectListener {
                override fun onYearMonthSelected(year: Int, month: Int) {
                    val calendar = DateUtils.todayCalendar
                    calendar[Calendar.YEAR] = year
                    calendar[Calendar.MONTH] = month
                    val oldCalendar = DateUtils.todayCalendar
                    oldCalendar.time = mMonthDate
                    // Choosing the period already shown returns early without a reload.
                    if (calendar.time == oldCalendar.time) return
                    calendar[Calendar.MONTH] = month
                    // Month mode stores the first day of the chosen month, the same form initData
                    // and applyTradeChange use.
                    calendar[Calendar.DAY_OF_MONTH] = 1
                    mMonthDate = calendar.time
                    if (mMonthView != null) {
                        mMonthView!!.text = DateUtils.formatWithPattern(mMonthDate!!, "yyyy.MM")
                    }
                    mAdapter.clearData()
                    reloadAll()
                }
            })
            mMonthPicker?.setYearListener(object : YearMonthPickerDialog.OnYearSelectListener {
                override fun onYearSelected(year: Int) {
                    val calendar = DateUtils.todayCalendar
                    calendar[Calendar.YEAR] = year
                    // Year mode stores December 31 of the chosen year, matching the form used
                    // elsewhere for year mode.
                    calendar[Calendar.MONTH] = 11
                    calendar[Calendar.DAY_OF_MONTH] = 31
                    val oldCalendar = DateUtils.todayCalendar
                    oldCalendar.time = mMonthDate
                    if (calendar.time == oldCalendar.time) return
                    mMonthDate = calendar.time
                    if (mMonthView != null) {
                        mMonthView!!.text = DateUtils.formatWithPattern(mMonthDate!!, "yyyy年")
                    }
                    mAdapter.clearData()
                    reloadAll()
                }
            })
        } else {
            val calendar = DateUtils.todayCalendar
            calendar.time = mMonthDate
            // On reopen the picker starts at the stored period, as a year and month in month mode
            // or as a year alone in year mode.
            if (SPStaticUtils.getInt("SP_KEY_LAST_YEAR_MONTH_TYPE", 0) == 0) {
                mMonthPicker!!.setYearMonth(calendar[Calendar.YEAR], calendar[Calendar.MONTH])
            } else {
                mMonthPicker!!.setSelectedYear(calendar[Calendar.YEAR])
            }
        }
        val bundle = Bundle()
        // The dialog gets the current mode under SHOW_TYPE each time it is shown, so a mode change
        // in preferences takes effect on the next open.
        bundle.putInt("SHOW_TYPE", SPStaticUtils.getInt("SP_KEY_LAST_YEAR_MONTH_TYPE", 0))
        mMonthPicker?.arguments = bundle
        // Nothing is shown when the fragment is not attached to an activity.
        activity?.supportFragmentManager?.let {
            mMonthPicker?.show(it, "MonthPickerDialog")
        }
    }

    override fun initData() {
        loadBookName()
        // A book seen for the first time gets the all-types filter, and that choice is stored for
        // it.
        var type = mMoneyTypeMap[mBook.bookId]
        if (type == null) {
            type = mAllMoneyType
            mMoneyTypeMap[mBook.bookId] = type
        }
        mMoneyType = type
        mMoneyTypeView?.text = mMoneyType.typeName
        // The period is set only once, so switching books or finishing a sync keeps the period the
        // user picked.
        if (mMonthDate == null) {
            val calendar = DateUtils.todayCalendar
            if (SPStaticUtils.getInt("SP_KEY_LAST_YEAR_MONTH_TYPE", 0) == 0) {
                calendar.set(Calendar.DAY_OF_MONTH, 1)
                mMonthDate = calendar.time
                mMonthView!!.text = DateUtils.formatWithPattern(mMonthDate!!, "yyyy.MM")
            } else {
                calendar.set(Calendar.MONTH, 11)
                calendar.set(Calendar.DAY_OF_MONTH, 31)
                mMonthDate = calendar.time
                mMonthView!!.text = DateUtils.formatWithPattern(mMonthDate!!, "yyyy年")
            }
        }
        reloadAll()
    }

    override fun initViews(rootView: View) {
        // Top padding equal to the status bar height keeps the toolbar content below the status
        // bar.
        rootView.findViewById<View>(R.id.toolbar).setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        mBookNameView = rootView.findViewById(R.id.book_name)
        mTotalLeftView = rootView.findViewById(R.id.total_left_money)
        mTotalInView = rootView.findViewById(R.id.total_in_money)
        mTotalOutView = rootView.findViewById(R.id.total_out_money)
        mMonthView = rootView.findViewById(R.id.month)
        mBookDataList = rootView.findViewById(R.id.book_data_list)
        mBookDataList.layoutManager = LinearLayoutManager(activity)
        mAdapter = TradeListAdapter()
        mBookDataList.adapter = mAdapter
        // Load-more stays off while the first page does not fill the list.
        mAdapter.disableLoadMoreIfNotFullPage(mBookDataList)
        mAdapter.setEmptyView(R.layout.view_list_empty, mBookDataList)
        mAdapter.setOnItemClickListener { adapter, view, position ->
            mAdapter.getItem(position)?.let {
                val oneTimeItem = it
                // Only items whose data type is 0 open the detail screen; taps on other items do
                // nothing.
                if (oneTimeItem.data?.type == 0) {
                    val intent = TradeOneTimeDetailActivity.createBookIntent(oneTimeItem.data!!)
                    startActivity(intent)
                }
            }
        }
        rootView.findViewById<View>(R.id.book_name).setOnClickListener(this)
        rootView.findViewById<View>(R.id.take_account).setOnClickListener(this)
        rootView.findViewById<View>(R.id.month_layout).setOnClickListener(this)
        rootView.findViewById<View>(R.id.sync_data).setOnClickListener(this)
        rootView.findViewById<View>(R.id.search).setOnClickListener(this)
        rootView.findViewById<View>(R.id.cal).setOnClickListener(this)
        rootView.findViewById<View>(R.id.visitor_login).setOnClickListener(this)
        // The visitor login button is shown only for visitor users.
        rootView.findViewById<View>(R.id.visitor_login).visibility = if (BkApp.currUser.userIsVisitor()) View.VISIBLE else View.GONE
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Assumes the host is MainActivity; another host would throw ClassCastException.
            R.id.book_name -> (activity as MainActivity).openDrawer()
            R.id.take_account -> {
                // Users flagged isNoBkAuthority get a tip instead of the entry screen.
                if(!BkApp.isNoBkAuthority) {
                    startActivity(TakeAccountActivity.createIntent(mBook))
                }
                else
                    MoneyFormatter.ColorUtils.showTakeAccountRestrictedTip(requireActivity())
            }
            R.id.month_layout -> {
                showMonthPicker()
            }
            R.id.sync_data -> {
                // Visitors get a tip and no sync is started.
                if(BkApp.currUser.userIsVisitor()) {
                    MoneyFormatter.ColorUtils.showVisitorSyncTip(requireActivity())
                    return
                }
                (activity as BaseActivity).showDialog("数据同步中，请稍后...")
                SyncManager.startSync()
                ImageSyncScheduler.enqueueImageSync()
            }
            R.id.search -> {
                startActivity(Intent(context, SearchActivity::class.java))
            }
            R.id.cal -> {
                startActivity(Intent(context, DayTradeListActivity::class.java))
            }
            R.id.visitor_login->{
                startActivity(Intent(context, LoginByWX::class.java))
            }
        }
    }

    @SuppressLint("AutoDispose", "CheckResult")
    override fun initListeners() {
        // Any earlier subscription is disposed first, so calling this again does not deliver each
        // event twice.
        mEventDisposable?.dispose()
        mEventDisposable = BkApp.requireEventBus.observeEvents()
                .subscribe(object : Consumer<Any> {
                    override fun accept(event: Any) {
                        if (event is TradeChangedEvent) {
                            applyTradeChange(event)
                        } else if (event is BookChangedEvent2) {
                            // Nothing reloads when the event names the book already shown.
                            if (!TextUtils.equals(mBook.bookId, event.book.bookId)) {
                                mBook = event.book
                                mAdapter.clearData()
                                initData()
                            }
                        } else if (event is DataRefreshEvent) {
                            mAdapter.clearData()
                            reloadAll()
                        } else if (event is SyncResultEvent) {
                            // Status 0 reports failure and 1 reports success and reloads; any
                            // other status leaves the progress dialog open.
                            when (event.status) {
                                0 -> {
                                    (activity as BaseActivity).dismissProgressDialog()
                                    showToastFragment(this@BookOverviewFragment,"数据同步失败，请稍后重试")
                                }
                                1 -> {
                                    (activity as BaseActivity).dismissProgressDialog()
                                    showToastFragment(this@BookOverviewFragment,"数据同步成功")
                                    mAdapter.clearData()
                                    initData()
                                }
                            }
                        } else if (event is BookChangedEvent) {
                            // Only a type 1 event for the current book updates mBook, and only the
                            // name label is refreshed, not the totals or list.
                            if (event.type == 1 && event.book?.bookId == mBook.bookId) {
                                mBook = event.book
                                loadBookName()
                            }
                        }else  if(event is HideHeaderEvent){
                            mHeaderLayout?.visibility = View.GONE
                        }
                    }
                })
    }

    override fun handleArguments(bundle: Bundle) {
        // Throws if the bundle has no BOOK entry; mBook is lateinit and has no other source at
        // start.
        mBook = bundle.getParcelable("BOOK")!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing here stops bus events from touching views after they are destroyed.
        mEventDisposable?.dispose()
        mEventDisposable = null
        clearViewCache()
    }

    override fun getLayoutRes2(): Int {
        return R.layout.fragment_book
    }

    override fun clearViewCache() {
        mCache?.clear()
    }
}
