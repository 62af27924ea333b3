/*
 * Searches the current group's trades by keyword and shows the matches in a grouped list. The
 * Enter key and the search button both go through performSearch. It queries the trade DAO, splits
 * the result list into single items, loads each item's images with a blocking DAO call and gathers
 * them back into one list. The result replaces the adapter's data, and only then is the spacing
 * decoration rebuilt, because the decoration reads the adapter's data when it is built. Clearing
 * the input empties the list, and tapping a row opens a detail page only for type 0 trades.
 */
package com.belnerel.bk.page

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.belnerel.bk.BkApp
import com.belnerel.bk.adapter.TradeListAdapter
import com.belnerel.bk.bean.db.TradeItemData
import com.belnerel.bk.bean.db.TradeListData
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.util.DrawableUtils
import com.belnerel.bk.util.workerThreadChangeSingle
import com.belnerel.bk.view.ClearEditText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torrizo.bk.R
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.Flowable
import io.reactivex.Single
import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : BaseActivity(), View.OnClickListener {
    // Assigned in initViews; the clear listener, item clicks and search results all use it, so
    // initViews must run before any of them.
    private lateinit var mAdapter: TradeListAdapter
    // Kept so the next rebuild can remove the old decoration before adding a new one; stays null
    // until the first search result arrives.
    private var itemDecoration: RecyclerView.ItemDecoration? = null


    private fun initViews() {
        setToolbarColor()

        back_arrow.setOnClickListener {
            finish()
        }

        // Pads the title bar's top by the status bar height so its content sits below the status
        // bar.
        search_title_layout.setPadding(0, com.blankj.utilcode.util.BarUtils.getStatusBarHeight(), 0, 0)
        search_input.background = DrawableUtils.createRoundedDrawable(this, R.color.color_def_bg, 18)
        // Clearing the input empties the adapter, which shows the empty view set below.
        search_input.setOnClearListener(object : ClearEditText.OnClearListener {
            override fun onClear() {
                mAdapter.clearData()
                mAdapter.notifyDataSetChanged()
            }
        })
        // Enter is consumed on both key down and key up, but the search runs only on ACTION_UP, so
        // one press runs one search. The keyboard is hidden only when performSearch accepted the
        // input.
        search_input.setOnKeyListener { v, keyCode, event ->
            var result = false
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (event.action == KeyEvent.ACTION_UP && performSearch()) {
                    KeyboardUtils.hideSoftInput(v)
                }
                result = true
            }

            result
        }

        search_result_list.layoutManager = LinearLayoutManager(this@SearchActivity)
        search_result_list.setHasFixedSize(true)
        mAdapter = TradeListAdapter()
        search_result_list.adapter = mAdapter
        mAdapter.setEmptyView(R.layout.view_list_empty, search_result_list)
        mAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, BaseViewHolder>, view: View, position: Int) {
                // getItem can return null, so a tap with no backing item does nothing.
                val item: TradeListData<TradeItemData>? = mAdapter.getItem(position)
                if (item != null) {
                    val tradeData = item.data
                    // Only trade data of type 0 opens the one-time detail page; any other type, or
                    // missing data, is ignored.
                    if (tradeData != null && tradeData.type == 0) {
                        this@SearchActivity.startActivity(TradeOneTimeDetailActivity.createBookIntent(tradeData))
                    }
                }
            }
        })

        findViewById<View>(R.id.search).setOnClickListener(this)

        // Shows the soft keyboard for the input 200 ms after setup, posted on the app's main
        // handler.
        BkApp.requireMainHandler.postDelayed(object : Runnable {
            override fun run() {
                KeyboardUtils.showSoftInput(search_input)
            }
        }, 200)
    }

    private fun updateItemDecoration() {
        if (itemDecoration != null) {
            search_result_list.removeItemDecoration(itemDecoration!!)
        }

        itemDecoration = object : RecyclerView.ItemDecoration() {
            private val dividerDrawable: ColorDrawable
            private val dividerHeight: Int
            // Holds the adapter's data as it is when this decoration is built, which is why a new
            // decoration is made after each result.
            private val items: MutableList<TradeListData<TradeItemData>> = (this@SearchActivity.mAdapter.data)

            init {
                dividerDrawable = ColorDrawable(Color.TRANSPARENT)
                dividerHeight = com.blankj.utilcode.util.SizeUtils.dp2px(12f)
            }

            // A row gets a top gap of dividerHeight only when the item before it has item type 2,
            // and the first row never does. For items [type 2, type 1], row 1 gets a 12 dp top
            // offset and row 0 gets none.
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                val p: RecyclerView.LayoutParams = view.getLayoutParams() as RecyclerView.LayoutParams
                val pos: Int = p.viewLayoutPosition
                // With a position of -1 the rect is left as super set it.
                if (pos > -1) {
                    if (pos == 0) {
                        outRect.set(0, 0, 0, 0)
                    } else {
                        val data = items[pos - 1]
                        if (data.getItemType() == 2) {
                            outRect.set(0, dividerHeight, 0, 0)
                        } else {
                            outRect.set(0, 0, 0, 0)
                        }
                    }
                }
            }

            // For each data item of type 2, paints the divider drawable in the band just below the
            // child view at the same index. Data indexes are used directly as child indexes, and
            // drawing stops entirely at the first index with no child.
            override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                val paddingLeft = parent.getPaddingLeft()
                val paddingRight = parent.getWidth() - parent.getPaddingRight()

                val childCount: Int = items.size
                for (i in 0..childCount - 1) {
                    val data = items[i]
                    if (data.getItemType() == 2) {
                        val child = parent.getChildAt(i)
                        if (child == null) {
                            return
                        }

                        val params = child.getLayoutParams() as RecyclerView.LayoutParams
                        // The band starts at the child's bottom plus its bottom margin and is
                        // dividerHeight tall, matching the top gap that getItemOffsets gives the
                        // next row.
                        val top = child.getBottom() + params.bottomMargin
                        val bottom = top + dividerHeight

                        dividerDrawable.setBounds(paddingLeft, top, paddingRight, bottom)
                        dividerDrawable.draw(canvas)
                    }
                }
            }
        }

        search_result_list.addItemDecoration(itemDecoration!!)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.search -> {
                if (performSearch()) {
                    KeyboardUtils.hideSoftInput(v)
                }
            }
        }
    }

    // Returns false with a toast for blank input. Otherwise it returns true as soon as the query
    // is subscribed, before any result arrives, and both callers use that to decide whether to
    // hide the keyboard.
    private fun performSearch(): Boolean {
        // Trimming drops every character up to and including space, so input made only of
        // whitespace counts as empty.
        val input = search_input.getText().toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(input)) {
            showToast("请输入有效的关键字")
            return false
        }
        // The group id is read when the search runs, so the results follow whichever group is
        // current at that moment.
        val groupId = BkApp.currGroupId
        val single: Single<List<TradeItemData>> = BkDb.instance.tradeDao().searchTrade(groupId, input)
                .toFlowable()
                .flatMap(TradeListFlattener)
                .map(TradeImageLoader).toList()
        // The subscription goes through workerThreadChangeSingle and is bound with bindLifecycle
        // to this activity. Failures go to LoadErrorHandler.
        single.workerThreadChangeSingle().`as`(this.bindLifecycle()).subscribe(object : Consumer<List<TradeItemData>> {
            override fun accept(result: List<TradeItemData>) {
                // Clear, add, then rebuild the decoration; the decoration must see the new data.
                mAdapter.clearData()
                mAdapter.addGroupedData(result)
                updateItemDecoration()
            }
        }, LoadErrorHandler)

        return true
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        initViews()
    }

    internal object TradeListFlattener : Function<List<TradeItemData>, Flowable<TradeItemData>> {
        /**
         * An empty list emits nothing, so toList yields an empty list and the adapter ends up
         * empty.
         */
        override fun apply(list: List<TradeItemData>): Flowable<TradeItemData> {
            return Flowable.fromIterable(list)
        }
    }

    /**
     * Attach image info to trade item
     */
    internal object TradeImageLoader : Function<TradeItemData, TradeItemData> {
        /**
         * Returns the same instance, after setting its image list.
         */
        override fun apply(item: TradeItemData): TradeItemData {
            attachImages(item)
            return item
        }

        fun attachImages(tid: TradeItemData) {
            // blockingGet waits for the image query on whichever thread runs the map step.
            tid.imageList = BkDb.instance.imageDao().getImageByForeignId(tid.tradeId).blockingGet()
        }
    }

    private object LoadErrorHandler : Consumer<Throwable> {
        /**
         * Shows a short toast and logs the throwable.
         */
        override fun accept(t: Throwable) {
            ToastUtils.showShort("读取失败")
            LogUtils.e("loadTradeData failed->", t)
        }
    }
}
