/*
 * Lists loans of two types, one per page of a top pager, each filtered by a state (0 or 1) that
 * the user picks from a bubble popup. loadLoanData queries the loans for the current group, maps
 * each loan to its trades and then fills the page's total and the list. selectedState holds the
 * current type and stateSelections holds the state last chosen for each type; every reload reads
 * both. Loan, trade and sync events from the app bus reload the current type and state.
 */
package com.belnerel.bk.page.main

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.util.SparseIntArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.LogUtils
import com.belnerel.bk.BkApp
import com.belnerel.bk.R.id
import com.belnerel.bk.showToastFragment
import com.belnerel.bk.adapter.LoanListAdapter
import com.belnerel.bk.adapter.LoanListItem
import com.belnerel.bk.adapter.ViewPagerViewAdapter
import com.belnerel.bk.bean.db.LoanData
import com.belnerel.bk.bus.LoanChangedEvent
import com.belnerel.bk.bus.SyncResultEvent
import com.belnerel.bk.bus.TradeChangedEvent
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.dao.LoanDao
import com.belnerel.bk.db.table.Trade
import com.belnerel.bk.page.LazyPagerFragment
import com.belnerel.bk.page.loan.LoanActivity
import com.belnerel.bk.page.loan.LoanDetailActivity
import com.belnerel.bk.page.loan.LoanFinishDetailActivity
import com.belnerel.bk.listener.PageChangeListener
import com.belnerel.bk.util.BkUtil
import com.belnerel.bk.util.workerThreadChangeSingle
import com.rd.PageIndicatorView
import io.reactivex.disposables.Disposable
import com.torrizo.bk.R
import kotlin.math.abs

class LoanFragment : LazyPagerFragment(), View.OnClickListener {
    private var rootView: View? = null
    private var loanOutMoneyView: TextView? = null
    private var loanInMoneyView: TextView? = null
    private var loanAdapter: LoanListAdapter? = null
    /**
     * Despite its name, this holds the loan type of the current page (0 or 1); the state filter
     * for each type is in stateSelections.
     */
    private var selectedState = 0

    @SuppressLint("UseSparseArrays")
    private val statePopups = HashMap<Int, PopupWindow>()
    /**
     * SparseIntArray.get returns 0 for a type that has never been chosen, so every type starts
     * with state 0.
     */
    private val stateSelections = SparseIntArray()
    private var eventDisposable: Disposable? = null

    override fun getLayoutRes() = R.layout.fragment_fund_loan

    override fun initViews(rootView: View) {
        this.rootView = rootView

        // top view pager
        val pager = rootView.findViewById<ViewPager>(R.id.loan_pager)
        // With only two pages, both views are created and kept, so loanOutMoneyView and
        // loanInMoneyView are both assigned before any totals arrive.
        pager.offscreenPageLimit = 2
        pager.addOnPageChangeListener(object : PageChangeListener() {
            override fun onPageSelected(position: Int) {
                val indicator = rootView.findViewById<PageIndicatorView>(R.id.page_indicator)
                indicator.setSelection(position)
                selectedState = if (position == 0) {
                    0
                } else {
                    1
                }
                // This reloads with the state last chosen for the new page; for example, picking
                // state 1 on page 1, leaving and coming back reloads type 1 with state 1.
                loadLoanData(selectedState, stateSelections.get(selectedState))
            }
        })

        val adapter = object : ViewPagerViewAdapter() {
            // The total views are cached here so that updateSummary can write to whichever page's
            // view matches the loan type.
            override fun createView(container: ViewGroup, position: Int): View {
                val item = LayoutInflater.from(requireContext())
                    .inflate(if (position == 0) R.layout.view_page_loan_out else R.layout.view_page_loan_in, null)
                if (position == 0) {
                    loanOutMoneyView = item.findViewById(R.id.loan_out_money)
                }
                if (position == 1) {
                    loanInMoneyView = item.findViewById(R.id.loan_in_money)
                }
                return item
            }
        }
        pager.adapter = adapter
        pager.currentItem = 0
        adapter.notifyDataSetChanged() // make update

        // recyclerview for loans
        loanAdapter = LoanListAdapter(R.layout.view_loan_list_item)
        loanAdapter?.setEmptyView(R.layout.view_list_empty, rootView.findViewById<RecyclerView>(R.id.loan_list))

        val loanList = rootView.findViewById<RecyclerView>(R.id.loan_list)
        loanList.adapter = loanAdapter
        loanAdapter?.setOnItemClickListener { _, _, position ->
            val item: LoanListItem? = loanAdapter?.getItem(position)
            item?.let {
                // Loans with state 1 open the finished-loan detail screen, and all others open the
                // ordinary detail screen.
                if (it.loanData.state == 1) {
                    startActivity(LoanFinishDetailActivity.createIntent(it.loanData))
                } else {
                    startActivity(LoanDetailActivity.createIntent(it.loanData))
                }
            }
        }

        rootView.findViewById<LinearLayout>(R.id.loan_state_layout)?.setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.add_loan)?.setOnClickListener(this)
    }


    /**
     * Runs one blocking trade query per loan on whatever thread applies the map. LinkedHashMap
     * keeps the loans in query order, so the list shows them in that order.
     */
    private class LoanTradeMapper(val dao: LoanDao, val groupId: String) :
        io.reactivex.functions.Function<List<LoanData>, LinkedHashMap<LoanData, List<Trade>>> {
        override fun apply(loans: List<LoanData>): LinkedHashMap<LoanData, List<Trade>> {
            val result = LinkedHashMap<LoanData, List<Trade>>(loans.size)
            for (loanData in loans) {
                val trades = dao.queryLoanTrades(groupId, loanData.loanId).blockingGet()
                result[loanData] = trades
            }
            return result
        }

    }

    @SuppressLint("AutoDispose", "CheckResult")
    private fun loadLoanData(type: Int, state: Int) {
        val loanDao = BkDb.getInstance().loanDao()
        val groupId = BkApp.currGroupId
        var obs = loanDao.queryLoanData(groupId, type, state).map(LoanTradeMapper(loanDao, groupId))
        obs.workerThreadChangeSingle().subscribe(
            { map ->
                updateSummary(type, map, state)
                loanAdapter?.setDataFromMap(map)
            },
            { e ->
                showToastFragment(this, "读取数据失败")
                LogUtils.e("loadLoanData failed->", e)
            }
        )
    }

    /**
     * For state 0, sums trade money by bill type: "3" adds, "4" subtracts and other types are
     * skipped. For example, 3:100, 4:30 and 3:20 give 90. For any other state it sums each loan's
     * own money. The absolute value is shown, so a sum of -500 displays as 500.
     */
    private fun updateSummary(type: Int, map: HashMap<LoanData, List<Trade>>, state: Int) {
        var sum = 0.0
        if (state == 0) {
            map.forEach { (_, trades) ->
                trades.forEach { trade: Trade ->
                    if (trade.billTypeId == "3") {
                        sum += trade.money
                    } else if (trade.billTypeId == "4") {
                        sum -= trade.money
                    }
                }
            }
        } else {
            map.forEach { (loanData, _) -> sum += loanData.money }
        }

        val stateDesc = when (state) {
            1 -> "已结清"
            else -> "未结清"
        }
        // Type 0 writes the first page's total and button label, and every other type writes the
        // second page's. The state label is shared by both pages.
        if (type == 0) {
            loanOutMoneyView?.text = BkUtil.formatMoney(abs(sum))
            rootView?.findViewById<TextView>(R.id.loan_state_desc)?.text = stateDesc
            rootView?.findViewById<TextView>(R.id.add_loan)?.text = "借出"
        } else {
            loanInMoneyView?.text = BkUtil.formatMoney(abs(sum))
            rootView?.findViewById<TextView>(R.id.loan_state_desc)?.text = stateDesc
            rootView?.findViewById<TextView>(R.id.add_loan)?.text = "借入"
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.loan_state_layout -> {
                showStatePopup(selectedState, v)
            }
            R.id.add_loan -> {
                // Adding a loan needs the bookkeeping right; the loan screen is not opened otherwise.
                if (BkApp.isNoBkAuthority) {
                    BkUtil.goLogin(requireActivity())
                    return
                }
                startActivity(LoanActivity.createIntent(selectedState))
            }
        }
    }

    private fun showStatePopup(type: Int, anchorView: View) {
        // Popups are built once per type and cached, so each one keeps its own checkmark state
        // between showings.
        var popup = statePopups.get(type)
        if (popup == null) {
            popup = createStatePopup(type)
            statePopups[type] = popup
        }
        // The activity background is dimmed to 0.7 while the popup shows, and the dismiss listener
        // restores it to 1.
        BkUtil.setBackgroundAlpha(requireActivity(), 0.7f)
        popup.showAsDropDown(anchorView, 0, SizeUtils.dp2px(1f))
        // This listener is set again on every showing and replaces the previous one.
        popup.setOnDismissListener {
            BkUtil.setBackgroundAlpha(requireActivity(), 1f)
            requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
    }

    private fun createStatePopup(type: Int): PopupWindow {
        val content = LayoutInflater.from(requireActivity()).inflate(R.layout.view_pop_sel_loan_state, null)
        val popup = PopupWindow(content, SizeUtils.dp2px(120f), ViewGroup.LayoutParams.WRAP_CONTENT, true)

        val drawable = app.bubble.BubbleDrawable(
            Color.WHITE, SizeUtils.dp2px(15f), SizeUtils.dp2px(9f), 0.25f, Gravity.TOP,
            3, 8.0f
        )
        content.background = drawable
        drawable.setArrowOffset(SizeUtils.dp2px(16f))

        // Each option reloads with its state, moves the checkmark, closes the popup and records
        // the choice so that later reloads and page switches reuse it.
        content.findViewById<View>(R.id.loan_un_finish_layout).setOnClickListener {
            loadLoanData(type, 0)
            content.findViewById<View>(R.id.ic_loan_un_finish).visibility = View.VISIBLE
            content.findViewById<View>(R.id.ic_loan_finish).visibility = View.GONE
            popup.dismiss()
            stateSelections.put(type, 0)
        }
        content.findViewById<View>(R.id.loan_finish_layout).setOnClickListener {
            loadLoanData(type, 1)
            content.findViewById<View>(R.id.ic_loan_un_finish).visibility = View.GONE
            content.findViewById<View>(R.id.ic_loan_finish).visibility = View.VISIBLE
            popup.dismiss()
            stateSelections.put(type, 1)
        }

        // Being focusable and outside-touchable, the popup closes when the user taps outside it.
        popup.isTouchable = true
        popup.isOutsideTouchable = true
        // An empty, non-null background drawable lets outside touches dismiss the popup on older
        // platform versions.
        popup.setBackgroundDrawable(BitmapDrawable(null as Bitmap?))
        return popup
    }

    @SuppressLint("AutoDispose", "CheckResult")
    override fun initListeners() {
        super.initListeners()
        // The previous subscription is disposed first so that repeated initListeners calls do not
        // stack duplicate reloads.
        eventDisposable?.dispose()
        eventDisposable = BkApp.requireEventBus.observeEvents().subscribe {
            when (it) {
                is LoanChangedEvent -> {
                    loadLoanData(selectedState, stateSelections.get(selectedState))
                }
                is TradeChangedEvent -> {
                    loadLoanData(selectedState, stateSelections.get(selectedState))
                }
                is SyncResultEvent -> {
                    // Only a sync result with status 1 reloads; any other status is ignored.
                    if (it.status == 1) {
                        loadLoanData(selectedState, stateSelections.get(selectedState))
                    }
                }
            }
        }
    }

    override fun loadData() {
        // The first load is type 0 with state 0, which matches the pager starting on page 0 and
        // the default filter.
        loadLoanData(0, 0)
    }

    override fun onDestroy() {
        // Disposing here stops bus events from reloading data into a destroyed fragment.
        eventDisposable?.dispose()
        eventDisposable = null
        super.onDestroy()
    }
}
