/*
 * Shows a list of trades filtered by book sets and their project ids, a date range and trade
 * types, all handed in through the launch intent. onCreate must read the intent before building
 * views, because the toolbar title is formatted from the start date, and it must build views
 * before loading, because loading fills mAdapter. Loading queries the database inside a Single,
 * attaches images to each trade, sorts the trades by date and passes them to the adapter. The
 * spacing decoration is rebuilt only after data arrives. The screen closes itself when a
 * TradeChangedEvent is posted.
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.belnerel.bk.BkApp
import com.belnerel.bk.adapter.TradeListAdapter
import com.belnerel.bk.bean.db.SerializableHashMap
import com.belnerel.bk.bean.db.TradeItemData
import com.belnerel.bk.bus.TradeChangedEvent
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.util.DateUtils
import com.belnerel.bk.util.ToolbarHelper
import com.belnerel.bk.util.workerThreadChangeSingle
import com.torrizo.bk.R
import io.reactivex.Flowable
import io.reactivex.Single
import kotlinx.android.synthetic.main.activity_cvd_trade.*
import java.util.ArrayList
import java.util.HashMap

/**
 * CVD统计 交易详情界面
 */
class CvdTradeActivity : BaseActivity() {

    /**
     * Extra keys shared by createIntent, which writes them, and readIntentParams, which reads them
     * back.
     */
    companion object {
        private const val PARAM_SEL_BOOK_SET_PROJECT = "PARAM_SEL_BOOK_SET_PROJECT"
        private const val PARAM_START = "PARAM_START"
        private const val PARAM_END = "PARAM_END"
        private const val PARAM_TRADE_TYPES = "PARAM_TRADE_TYPES"

        /**
         * The map goes through SerializableHashMap inside a nested Bundle under "map", because
         * readIntentParams unwraps exactly that shape.
         */
        fun createIntent(selBookSetProjectIds: HashMap<String, List<String>>
                         , startDate: String, endDate: String, tradeTypes: ArrayList<Int>): Intent {
            return Intent(BkApp.requireAppContext, CvdTradeActivity::class.java).apply {
                val map = SerializableHashMap(selBookSetProjectIds)
                putExtra(PARAM_SEL_BOOK_SET_PROJECT, Bundle().apply { putSerializable("map", map) })
                putExtra(PARAM_START, startDate)
                putExtra(PARAM_END, endDate)
                putExtra(PARAM_TRADE_TYPES, tradeTypes)
            }
        }
    }

    private lateinit var mSelBookSetProjectIds: HashMap<String, List<String>>
    private lateinit var mTradeTypes: List<Int>
    private lateinit var mStartDate: String
    private lateinit var mEndDate: String
    /**
     * 0 when start and end dates are equal and 1 otherwise; it picks the title pattern in
     * setupViews.
     */
    private var isRangeSpanning: Int = 0

    private lateinit var mAdapter: TradeListAdapter
    private var itemDecoration: RecyclerView.ItemDecoration? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cvd_trade)
        val intent = intent
        readIntentParams(intent)
        setupViews()
        loadTradeData()
        observeFinishEvent()
    }

    @SuppressLint("CheckResult")
    private fun observeFinishEvent() {
        // Any TradeChangedEvent finishes this screen. bindLifecycle ties the subscription to the
        // activity's lifecycle.
        BkApp.requireEventBus.observeEvents()
                .`as`(this.bindLifecycle())
                .subscribe { o -> if (o is TradeChangedEvent) finish() }
    }

    private fun resetDecoration() {
        // Removes the previous decoration first, so repeated calls do not stack offsets.
        itemDecoration?.let { cvd_trade_list.removeItemDecoration(it) }
        itemDecoration = object : RecyclerView.ItemDecoration() {
            private val decorationDrawable = ColorDrawable(Color.TRANSPARENT)
            private val spacing = SizeUtils.dp2px(12f)
            // Reads mAdapter.data when the decoration is built, which is why it is rebuilt after
            // data is added.
            private val items = mAdapter.data

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                val param = view.layoutParams as RecyclerView.LayoutParams
                // Spacing depends on the previous item: with items[2] of itemType 2, the view at
                // position 3 gets a 12dp top offset. Position 0 never gets one.
                val position = param.viewLayoutPosition
                if (position > -1) {
                    if (position == 0) {
                        outRect.set(0, 0, 0, 0)
                    } else {
                        val data = items[position - 1]
                        if (data.itemType == 2) {
                            outRect.set(0, spacing, 0, 0)
                        } else {
                            outRect.set(0, 0, 0, 0)
                        }
                    }
                }
            }

            // Walks the data indexes and draws a band of spacing height below the child at the
            // same index for each itemType 2 entry. The drawable is transparent.
            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                val left = parent.paddingLeft
                val right = parent.width - parent.paddingRight
                val childCount = items.size

                for (i in 0 until childCount) {
                    val data = items[i]
                    if (data.itemType == 2) {
                        // Stops drawing at the first index that has no attached child.
                        val child = parent.getChildAt(i) ?: return
                        val params = child.layoutParams as RecyclerView.LayoutParams
                        val top = child.bottom + params.bottomMargin
                        val bottom = top + spacing
                        decorationDrawable.setBounds(left, top, right, bottom)
                        decorationDrawable.draw(c)
                    }
                }
            }
        }
        cvd_trade_list.addItemDecoration(itemDecoration!!)
    }

    private fun readIntentParams(intent: Intent) {
        // Every extra is force-unwrapped, so an intent not built by createIntent crashes here.
        mSelBookSetProjectIds = (intent.getBundleExtra(PARAM_SEL_BOOK_SET_PROJECT)!!.get("map")
                as SerializableHashMap).data
        mStartDate = intent.getStringExtra(PARAM_START)!!
        mEndDate = intent.getStringExtra(PARAM_END)!!
        mTradeTypes = intent.getIntegerArrayListExtra(PARAM_TRADE_TYPES)!!
        // With equal start and end strings this is 0, giving a single-day title; otherwise the
        // title shows the month.
        isRangeSpanning = if (mStartDate == mEndDate) 0 else 1
    }

    private fun setupViews() {
        setupToolbar(toolbar)
        ToolbarHelper.setTitle(
                DateUtils.formatWithPattern(
                        DateUtils.parseDate(this.mStartDate),
                        if (this.isRangeSpanning == 0) "yyyy年MM月dd日" else "yyyy年MM月"))
        cvd_trade_list.layoutManager = LinearLayoutManager(this)
        mAdapter = TradeListAdapter()
        cvd_trade_list.adapter = mAdapter
        // Shown while the adapter holds no items, including when the query returns an empty list.
        mAdapter.setEmptyView(R.layout.view_list_empty, cvd_trade_list)
        mAdapter.setOnItemClickListener { _, _, position ->
            val item = mAdapter.getItem(position)
            item?.let {
                val data = item.data
                // Only trades with type 0 open a detail screen. Clicks on other rows and on rows
                // without data do nothing.
                if (data != null && data.type == 0) {
                    startActivity(TradeOneTimeDetailActivity.createBookIntent(data)) }
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun loadTradeData() {
        val groupId = BkApp.currGroupId
        val bookDao = BkDb.getInstance().bookDao()
        val tradeDao = BkDb.getInstance().tradeDao()

        // The blocking DAO calls run while the Single is subscribed, so they execute on whichever
        // scheduler workerThreadChangeSingle applies.
        val single = Single.create<List<TradeItemData>> {
            val list = mutableListOf<TradeItemData>()
            val projectIds = mutableListOf<String>()
            // Each selected book set is handled separately: its book ids are collected, and then
            // its trades are queried.
            for ((bookSetId, onlyCatalogPid) in mSelBookSetProjectIds) {
                val books = bookDao.queryAllBookInBookSet(groupId, bookSetId).blockingGet()
                val bookIds = mutableListOf<String>()
                for (book in books) {
                    bookIds.add(book.bookId)
                }

                // 纯表项 统计
                projectIds.clear()
                // An id containing "_noProject" marks that trades without a project are also
                // wanted for this book set.
                var onlyCatalog: String? = null
                run {
                    onlyCatalogPid.forEach { pid ->
                        if (pid.contains("_noProject")) {
                            onlyCatalog = pid
                        } else {
                            projectIds.add(pid)
                        }
                    }
                }
                if (onlyCatalog != null)
                    // Adds trades whose project is null for the collected books, date range and
                    // types.
                    list.addAll(tradeDao.getCvdTradeDataWithProjectNull(
                            groupId, bookIds, mStartDate, mEndDate, mTradeTypes).blockingGet())

                // 表项 统计
                if (onlyCatalogPid.isNotEmpty()) {
                    // Queries with the whole id list as given, marker entries included.
                    list.addAll(tradeDao.getCvdTradeData(
                            groupId, bookIds, onlyCatalogPid, mStartDate, mEndDate, mTradeTypes).blockingGet())
                }
            }
            // Sorts the results from all book sets into one list, newest date first.
            if (list.size > 1) {
                // 按日期降序
                list.sortWith(compareByDescending { trade -> trade.date })
            }
            // A single success emission carries the combined list. The Flowable below splits it
            // into one trade at a time.
            it.onSuccess(list)
        }.toFlowable()
                .flatMap { Flowable.fromIterable(it) }
                .map { tid ->
                    tid.imageList = BkDb.getInstance().imageDao().getImageByForeignId(tid.tradeId).blockingGet()
                    // Each trade gets its images looked up by tradeId. toList then rebuilds the
                    // list in the same order.
                    tid
                }
                .toList()
        single.workerThreadChangeSingle()
                .`as`(this.bindLifecycle())
                .subscribe({
                    // Data is appended to the adapter before the decoration is recreated, so the
                    // new decoration sees the loaded items.
                    mAdapter.addGroupedData(it)
                    resetDecoration()
                }, {
                    // Any exception in the queries or image loading ends up here. It shows a short
                    // toast and logs the error.
                    ToastUtils.showShort("读取失败")
                    LogUtils.e("loadTradeData failed->", it)
                })
    }
}
