/*
 * Shows one day's trades under a month calendar that marks the days that hold trades. Both loads
 * first fetch the books of the current book set, then query trades by those book ids. One load
 * gives the chosen day's trades, each with its images attached, to the adapter. The other gives
 * the month's trade dates to the calendar as marks. Picking a day or a trade-change event reruns
 * both loads, and currentDate keeps the last picked day for the event path.
 */
package com.belnerel.bk.page

import android.os.Bundle
import android.widget.LinearLayout
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ColorUtils
import com.belnerel.bk.BkApp
import com.belnerel.bk.adapter.DayTradeListAdapter
import com.belnerel.bk.bean.db.TradeItemData
import com.belnerel.bk.bus.TradeChangedEvent
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.table.Book
import com.belnerel.bk.util.DateUtils
import com.belnerel.bk.util.workerThreadChangeSingle
import com.belnerel.bk.view.DividerItemDecoration
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.torrizo.bk.R
import io.reactivex.Single
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.Flowable
import kotlinx.android.synthetic.main.activity_trade_list_by_cal.*
import java.util.Date
import java.util.HashMap

/**
 * 账单列表-日历模式
 */
class DayTradeListActivity : BaseActivity() {
    /**
     * The day that trade-change events reload. It starts as today and is only replaced when a
     * calendar day is picked.
     */
    private var currentDate: Date = DateUtils.getTodayDate()
    /**
     * Created in initViews. The loads write to it through a null-safe call, so results that arrive
     * before it exists are dropped.
     */
    private var adapter: DayTradeListAdapter? = null

    /**
     * The subscription is bound to the lifecycle. Only TradeChangedEvent reloads the list and
     * marks for currentDate, and every other event falls through the when with no effect.
     */
    private fun registerBusEvents() {
        BkApp.requireEventBus.observeEvents()
            .`as`(bindLifecycle())
            .subscribe(Consumer<Any> {
                when (it) {
                    // 账目变化
                    is TradeChangedEvent -> {
                        loadTradesInDate(currentDate)
                        loadCalScheme(currentDate)
                    }
                }
            })
    }

    /**
     * Turns the book list into a query for the dates in monthStart..monthEnd that have trades in
     * any of those books. The query is keyed by userId.
     */
    private class MonthTradeDateQuery(
        private val userId: String,
        private val monthStart: String,
        private val monthEnd: String
    ) : Function<List<Book>, Single<List<String>>> {
        override fun apply(books: List<Book>): Single<List<String>> {
            val bookIdList = ArrayList<String>()
            for (book in books) {
                bookIdList.add(book.bookId)
            }
            return BkDb.instance.tradeDao()
                .getMonthTradeDate(
                    userId,
                    bookIdList,
                    monthStart,
                    monthEnd
                )
        }
    }

    /**
     * Turns the book list into a query for the trades of targetDate, which is formatted with
     * DateUtils.format2, across all of those books.
     */
    private class TradesInDateQuery(
        private val userId: String,
        private val targetDate: Date
    ) : Function<List<Book>, Single<List<TradeItemData>>> {
        override fun apply(books: List<Book>): Single<List<TradeItemData>> {
            val bookIdList = ArrayList<String>()
            for (book in books) {
                bookIdList.add(book.bookId)
            }
            return BkDb.instance.tradeDao()
                .getTradesInDate(userId, bookIdList, DateUtils.format2(targetDate))
        }
    }

    /**
     * Splits the trade list into single items so that TradeImageLoader can run once per trade
     * before toList joins them again.
     */
    private object TradeListFlattener : Function<List<TradeItemData>, Flowable<TradeItemData>> {
        override fun apply(it: List<TradeItemData>): Flowable<TradeItemData> {
            return Flowable.fromIterable(it)
        }
    }

    private object TradeImageLoader : Function<TradeItemData, TradeItemData> {
        override fun apply(it: TradeItemData): TradeItemData {
            // Blocks until the image query for this trade finishes, so each trade costs one
            // synchronous query on the thread where the map runs.
            it.imageList = BkDb.instance.imageDao().getImageByForeignId(it.tradeId).blockingGet()
            return it
        }
    }

    /**
     * Builds one calendar mark. The month is 1-based here, as produced in loadCalScheme.
     */
    private fun buildCalendar(year: Int, month: Int, day: Int, color: Int): Calendar {
        val calScheme = Calendar()
        calScheme.year = year
        calScheme.month = month
        calScheme.day = day
        calScheme.schemeColor = color
        return calScheme
    }

    private class LoadCalSchemeErrorLogger : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            LogUtils.e("loadCalSchemeData failed->", e)
        }
    }

    private fun initViews() {
        setupToolbar(toolbar)
        // Pads the toolbar down by the status bar height so that its content sits below the status
        // bar.
        toolbar.setPadding(0, com.blankj.utilcode.util.BarUtils.getStatusBarHeight(), 0, 0)
        // 日历列表
        adapter = DayTradeListAdapter(R.layout.view_trade_list_item_data)
        day_trade_list.adapter = adapter
        day_trade_list.setHasFixedSize(true)
        val ditemD = DividerItemDecoration(LinearLayout.VERTICAL)
        // Insets each divider 16dp from the left, and skipLastItem leaves the final row without
        // one.
        ditemD.setInsets(com.blankj.utilcode.util.SizeUtils.dp2px(16f), 0, 0, 0)
        ditemD.skipLastItem()
        day_trade_list.addItemDecoration(ditemD)
        // 日历日期点击
        calendarView.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarOutOfRange(calendar: Calendar) {}

            override fun onCalendarSelect(calendar: Calendar, isClick: Boolean) {
                val year = calendar.year
                // The calendar library's months are 1-based and java.util.Calendar months are
                // 0-based, so a picked month 3 becomes MONTH 2.
                val month = calendar.month - 1
                val day = calendar.day
                val clickedDate = DateUtils.todayCalendar
                clickedDate.set(java.util.Calendar.YEAR, year)
                clickedDate.set(java.util.Calendar.MONTH, month)
                clickedDate.set(java.util.Calendar.DAY_OF_MONTH, day)
                // The loads use the new date before currentDate is assigned. An event arriving
                // between these calls still reloads the previous day.
                loadTradesInDate(clickedDate.time)
                updateMonthLabels(clickedDate.time)
                loadCalScheme(clickedDate.time)
                currentDate = clickedDate.time
            }
        })
        adapter?.setOnItemClickListener { _, _, i ->
            val item = adapter?.getItem(i)
            if (item != null) {
                // Only items whose type is 0 open the detail page, and taps on other types do
                // nothing.
                if (item.type == 0) {
                    startActivity(TradeOneTimeDetailActivity.createBookIntent(item))
                }
            }
        }
    }

    private fun loadCalScheme(date: Date) {
        val calendarHelper = DateUtils.todayCalendar
        calendarHelper.time = date
        calendarHelper.set(java.util.Calendar.DAY_OF_MONTH, 1)
        val monthStart = DateUtils.format2(calendarHelper.time)
        // 一号开始，一个月之后，减一天，就是最后一天
        calendarHelper.add(java.util.Calendar.MONTH, 1)
        calendarHelper.add(java.util.Calendar.DATE, -1)
        val monthEnd = DateUtils.format2(calendarHelper.time)
        // 获取所属账本
        BkDb.instance.bookDao()
            .queryAllBookInBookSet(BkApp.currGroupId, BkApp.currUser.userExtra.currBookSetId)
            .flatMap(MonthTradeDateQuery(
                BkApp.currGroupId,
                monthStart,
                monthEnd
            ))
            .workerThreadChangeSingle()
            .`as`(bindLifecycle())
            .subscribe(Consumer<List<String>> {
                val map = HashMap<String, Calendar>()
                val color = ColorUtils.getColor(R.color.text_third)
                for (date in it) {
                    // Reuses the same helper that produced monthStart and monthEnd, and resets it
                    // to each returned date string.
                    calendarHelper.time = DateUtils.parseDate(date)
                    val year = calendarHelper.get(java.util.Calendar.YEAR)
                    val month =
                        calendarHelper.get(java.util.Calendar.MONTH) + 1
                    val day = calendarHelper.get(java.util.Calendar.DAY_OF_MONTH)
                    val calMark =
                        buildCalendar(year, month, day, color)
                    // Marks are keyed by their own toString text in the map passed to
                    // setSchemeDate.
                    map[calMark.toString()] = calMark
                }
                // Old marks are cleared first, so marks from a previously shown month do not stay
                // after the new map is set.
                calendarView.clearSchemeDate()
                calendarView.setSchemeDate(map)
            }, LoadCalSchemeErrorLogger())
    }

    private fun loadTradesInDate(date: Date) {
        BkDb.instance.bookDao()
            .queryAllBookInBookSet(BkApp.currGroupId, BkApp.currUser.userExtra.currBookSetId)
            .flatMap(TradesInDateQuery(BkApp.currGroupId, date))
            .toFlowable()
            .flatMap(TradeListFlattener)
            .map(TradeImageLoader)
            .toList()
            .workerThreadChangeSingle()
            .`as`(bindLifecycle())
            .subscribe(Consumer<List<TradeItemData>> {
                // Replaces the whole list. An empty result clears it.
                adapter?.setNewData(it)
            }, Consumer<Throwable> {
                showToast("读取失败")
                LogUtils.e("getTradesInDate failed->", it)
            })
    }

    private fun updateMonthLabels(date: Date) {
        val calendarHelper = DateUtils.todayCalendar
        calendarHelper.time = date
        curr_month.text =
            DateUtils.formatWithPattern(calendarHelper.time, "yyyy.MM")
        // Steps back one month for the previous label, then forward two for the next. A current
        // label of 05 gives 04 and 06, and the year rolls over through Calendar.add.
        calendarHelper.add(java.util.Calendar.MONTH, -1)
        pre_month.text =
            DateUtils.formatWithPattern(calendarHelper.time, "yyyy.MM")
        calendarHelper.add(java.util.Calendar.MONTH, 2)
        next_month.text =
            DateUtils.formatWithPattern(calendarHelper.time, "yyyy.MM")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trade_list_by_cal)
        // Must run before the loads, because it creates the adapter and the listeners that the
        // loads and later reloads depend on.
        initViews()
        updateMonthLabels(currentDate)
        loadTradesInDate(currentDate)
        loadCalScheme(currentDate)
        registerBusEvents()
    }
}
