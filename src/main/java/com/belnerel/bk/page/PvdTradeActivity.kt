/*
 * Shows a paged list of the trades behind one chart entry (the PieViewListData) for a date range,
 * across the selected book sets and their projects. onCreate runs parseIntent first, which fills
 * the lateinit fields, then initViews, which builds the adapter, then the first loadTradeData.
 * Each load-more request calls loadTradeData again. That call runs blocking DAO queries for every
 * book set, merges the rows, sorts them newest first and trims them to one page. The page is then
 * split into items, images are attached, and the list is added to the adapter. Any
 * TradeChangedEvent on the app event bus closes the screen.
 */
package com.belnerel.bk.page

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belnerel.bk.BkApp
import com.belnerel.bk.adapter.TradeListAdapter
import com.belnerel.bk.bean.db.PieViewListData
import com.belnerel.bk.bean.db.SerializableHashMap
import com.belnerel.bk.bean.db.TradeItemData
import com.belnerel.bk.bean.db.TradeListData
import com.belnerel.bk.bus.TradeChangedEvent
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.util.DateUtils
import com.belnerel.bk.util.MoneyFormatter
import com.belnerel.bk.util.ToolbarHelper
import com.belnerel.bk.util.workerThreadChangeSingle
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torrizo.bk.R
import io.reactivex.Single
import io.reactivex.SingleOnSubscribe
import kotlinx.android.synthetic.main.activity_pvd_trade.*
import java.util.Calendar
import java.util.Collections

class PvdTradeActivity : BaseActivity() {

    private lateinit var pvd: PieViewListData
    /**
     * Maps a book-set key to its selected project ids; an id containing "_noProject" asks for
     * trades without a project.
     */
    private lateinit var selBookSetProjectIds: HashMap<String, List<String>>
    private lateinit var startDate: String
    private lateinit var endDate: String
    private lateinit var adapter: TradeListAdapter
    /**
     * Kept so that the previous decoration can be removed before a new one is added.
     */
    private var itemDecoration: RecyclerView.ItemDecoration? = null
    /**
     * 0 runs the total queries; any other value filters by the bill type named pvd.name; -1 means
     * the extra was missing.
     */
    private var type: Int = 0
    /**
     * Passed unchanged to every trade DAO query.
     */
    private var tradeType: Int = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pvd_trade)
        // Must come first, because initViews reads pvd and the dates, and loadTradeData reads the
        // adapter that initViews creates.
        parseIntent(intent)
        initViews()
        loadTradeData()
        registerFinishEvent()
    }

    private fun registerFinishEvent() {
        // Bound to the activity lifecycle, so the subscription ends with the screen.
        BkApp.requireEventBus.observeEvents().`as`(bindLifecycle<Any>()).subscribe { event ->
            if (event is TradeChangedEvent) {
                finish()
            }
        }
    }

    private fun addItemDecoration() {
        // Removing the old decoration first stops offsets and dividers from stacking up each time
        // a page is loaded.
        if (itemDecoration != null) {
            pvd_trade_list.removeItemDecoration(itemDecoration!!)
        }
        itemDecoration = object : RecyclerView.ItemDecoration() {

            val divider = ColorDrawable(Color.TRANSPARENT)
            val dividerHeight = com.blankj.utilcode.util.SizeUtils.dp2px(12f)
            val expenseList: List<TradeListData<TradeItemData>> = adapter.data

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)

                // A row gets a dividerHeight gap above it only when the row before it has itemType
                // 2; for example, if row 3 has type 2, row 4 gets a 12dp top offset.
                val position = (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
                if (position > RecyclerView.NO_POSITION) {
                    if (position == 0) {
                        outRect.set(0, 0, 0, 0)
                    } else if (expenseList[position - 1].itemType == 2) {
                        outRect.set(0, dividerHeight, 0, 0)
                    } else {
                        outRect.set(0, 0, 0, 0)
                    }
                }
            }

            override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                val left = parent.paddingLeft
                val right = parent.width - parent.paddingRight
                val childCount = expenseList.size

                // Walks the data indexes and uses each one as a child index; it stops drawing at
                // the first index that has no child view.
                for (index in 0 until childCount) {
                    val expData = expenseList[index]
                    if (expData.itemType == 2) {
                        val child = parent.getChildAt(index) ?: return
                        val params = child.layoutParams as RecyclerView.LayoutParams
                        // The strip starts just below the child's bottom margin and is
                        // dividerHeight tall.
                        val top = child.bottom + params.bottomMargin
                        val bottom = top + dividerHeight
                        divider.setBounds(left, top, right, bottom)
                        divider.draw(canvas)
                    }
                }
            }
        }
        pvd_trade_list.addItemDecoration(itemDecoration!!)
    }

    private fun parseIntent(intent: Intent) {
        pvd = intent.getParcelableExtra("PARAM_PVD")
        val bundle = intent.getBundleExtra("PARAM_SEL_BOOK_SET_PROJECT")
        @Suppress("UNCHECKED_CAST")
        selBookSetProjectIds = (bundle!!.get("map") as SerializableHashMap).data
        startDate = intent.getStringExtra("PARAM_START")!!
        endDate = intent.getStringExtra("PARAM_END")!!
        type = intent.getIntExtra("PARAM_TYPE", -1)
        tradeType = intent.getIntExtra("PARAM_TRADE_TYPE", -1)
        // A missing type shows a toast and finishes the activity.
        if (type == -1) {
            showToast("数据异常")
            finish()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initViews() {
        val toolbar = findViewById<RelativeLayout>(R.id.toolbar)
        setupToolbar(toolbar)
        ToolbarHelper.setTitle("分类详情")
        val billNameTv = findViewById<TextView>(R.id.bill_name)
        val moneyTv = findViewById<TextView>(R.id.money)
        billNameTv.text = pvd.name
        moneyTv.text = MoneyFormatter.formatMoney(pvd.money)
        // Both dates are parsed from the intent strings and shown in the yyyy.MM.dd pattern.
        val startStr = DateUtils.formatWithPattern(DateUtils.parseDate(startDate), "yyyy.MM.dd")
        val endStr = DateUtils.formatWithPattern(DateUtils.parseDate(endDate), "yyyy.MM.dd")
        val timeTv = findViewById<TextView>(R.id.sel_time)
        timeTv.text = "时间：$startStr-$endStr"
        pvd_trade_list.layoutManager = LinearLayoutManager(this)
        adapter = TradeListAdapter()
        pvd_trade_list.adapter = adapter
        // Each load-more request appends the next page, which starts from the date of the last row
        // already loaded.
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener { loadTradeData() }, pvd_trade_list)
        adapter.setEmptyView(R.layout.view_list_empty, pvd_trade_list)

        adapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int,
            ) {
                val item = this@PvdTradeActivity.adapter.getItem(position)
                val tradeData = item?.data
                // Only trades with type 0 open the one-time detail screen.
                if (tradeData != null && tradeData.type == 0) {
                    startActivity(TradeOneTimeDetailActivity.createBookIntent(tradeData))
                }
            }
        }
    }

    private fun loadTradeData() {
        val tmpData = adapter.data
        // Page from the last loaded trade date, or from the day after the end date on first load
        val date = if (!tmpData.isNullOrEmpty()) {
            // A null date here makes the date!! calls in the query block throw, and that error
            // reaches LoadErrorHandler.
            tmpData[tmpData.size - 1].data?.date
        } else {
            val s = DateUtils.parseDate(endDate)
            DateUtils.todayCalendar.apply {
                time = s
                add(Calendar.DATE, 1)
            }.let { DateUtils.format2(it.time) }
        }
        val groupId = BkApp.currGroupId
        val book_dao = BkDb.getInstance().bookDao()
        val trade_dao = BkDb.getInstance().tradeDao()
        val billType_dao = BkDb.getInstance().billTypeDao()
        Single.create(SingleOnSubscribe<List<TradeItemData>> { emitter ->
            val result = ArrayList<TradeItemData>()
            val nonProjectIds = ArrayList<String>()
            // For each book set, the book ids are resolved first and the selected projects are
            // scanned for the no-project marker.
            for ((key, projectIds) in selBookSetProjectIds.entries) {
                val books = book_dao.queryAllBookInBookSet(groupId,
                    key).blockingGet()
                val bookIds = ArrayList<String>()
                for (bookTmp in books) {
                    bookIds.add(bookTmp.bookId)
                }
                nonProjectIds.clear()
                var containProjectNull: String? = null
                for (id_project in projectIds) {
                    // Marker id for trades without a project
                    if (id_project.contains("_noProject")) {
                        containProjectNull = id_project
                        continue
                    }
                    nonProjectIds.add(id_project)
                }
                // The marker query runs only when the marker is present; the project query runs
                // whenever the list is non-empty. Both add to the same result, with a page size of
                // 7.
                if (type == 0) {
                    if (containProjectNull != null) {
                        val result2 = trade_dao.getPvdTradeTotalDataWithProjectNull(
                            groupId,
                            bookIds,
                            startDate,
                            date!!,
                            7,
                            tradeType).blockingGet()
                        result.addAll(result2)
                    }
                    if (projectIds.isNotEmpty()) {
                        val result2 = trade_dao.getPvdTradeTotalData(
                            groupId,
                            bookIds,
                            projectIds,
                            startDate,
                            date!!,
                            7,
                            tradeType).blockingGet()
                        result.addAll(result2)
                    }
                } else {
                    // Bill ids are those in these books whose bill type matches the chart entry's
                    // name.
                    val ids = billType_dao.getBillIdsInBooksWithName(bookIds, pvd.name!!)
                    if (containProjectNull != null) {
                        val result2 = trade_dao.getPvdTradeBillTypeDataWithProjectNull(
                            groupId,
                            bookIds,
                            ids,
                            startDate,
                            date!!,
                            7,
                            tradeType).blockingGet()
                        result.addAll(result2)
                    }
                    if (projectIds.isNotEmpty()) {
                        val result2 = trade_dao.getPvdTradeBillTypeData(groupId,
                            bookIds,
                            projectIds,
                            ids,
                            startDate,
                            date!!,
                            7,
                            tradeType).blockingGet()
                        result.addAll(result2)
                    }
                }
            }
            if (result.size > 1) {
                // Sorts newest date first, so the take(7) below keeps the most recent dates.
                Collections.sort(result, TradeDateComparator<TradeItemData>())
            }
            // Each query pages by 7 dates, so only the newest 7 dates of the merged rows are kept;
            // the next page starts below them and skips nothing.
            val pageDates = result.map { it.date }.distinct().take(7).toSet()
            // Example: one book set returns days 20 to 14 and another returns days 18 to 12, which
            // gives 9 distinct days. Only days 20 to 14 stay, and days 13 and 12 come back on the
            // next page.
            result.retainAll { it.date in pageDates }
            // An empty list is still emitted; the subscriber treats it as the end of paging.
            emitter.onSuccess(result)
        }).toObservable()
            .flatMap(TradeItemFlattener)
            .map(TradeImageLoader)
            .toList()
            .workerThreadChangeSingle()
            .`as`(bindLifecycle())
            .subscribe({ result ->
                adapter.addGroupedData(result)
                // Runs after the data is added, so the new decoration reads the updated adapter
                // data.
                addItemDecoration()
                if (result.isEmpty()) {
                    // An empty page stops further load-more requests; a non-empty page lets the
                    // next one fire.
                    adapter.loadMoreEnd(true)
                } else {
                    adapter.loadMoreComplete()
                }
            }, LoadErrorHandler)
    }

    companion object {

        /**
         * Puts every extra under the key that parseIntent reads; the project map is wrapped in
         * SerializableHashMap inside a bundle under "map".
         */
        fun createIntent(pvd: PieViewListData,
                         selBookSetProjectIds: HashMap<String, List<String>>,
                         startDate: String,
                         endDate: String,
                         type: Int,
                         tradeType: Int): Intent {
            val intent = Intent(BkApp.requireAppContext, PvdTradeActivity::class.java)
            intent.putExtra("PARAM_PVD", pvd)
            val map = SerializableHashMap(selBookSetProjectIds)
            val bundle = Bundle()
            bundle.putSerializable("map", map)
            intent.putExtra("PARAM_SEL_BOOK_SET_PROJECT", bundle)
            intent.putExtra("PARAM_START", startDate)
            intent.putExtra("PARAM_END", endDate)
            intent.putExtra("PARAM_TYPE", type)
            intent.putExtra("PARAM_TRADE_TYPE", tradeType)
            return intent
        }
    }
}
