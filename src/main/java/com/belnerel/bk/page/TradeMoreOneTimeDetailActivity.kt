/*
 * Shows the details of one trade passed in through the intent, together with the trades the DAO
 * returns as related to it, and lets the user edit, delete or settle it. onCreate must read the
 * intent first, because every later step reads tradeData and fromType. Each database or network
 * read runs as an Rx Single through workerThreadChangeSingle and bindLifecycle, then updates views
 * in its success callback, or shows a toast and logs on error. Editing is refused when related
 * trades exist, and deletion calls the server through DeleteTradeMapper before removing rows
 * locally and posting a TradeChangedEvent with type 2. Any other TradeChangedEvent reloads the
 * trade and, if its type is then 0, swaps this screen for TradeOneTimeDetailActivity.
 */
package com.belnerel.bk.page

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.belnerel.bk.BkApp
import com.belnerel.bk.adapter.TradeDetailListAdapter
import com.belnerel.bk.bean.db.TradeItemData
import com.belnerel.bk.bus.TradeChangedEvent
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.table.Book
import com.belnerel.bk.db.table.Project
import com.belnerel.bk.db.table.Trade
import com.belnerel.bk.page.loan.LoanSettlementActivity
import com.belnerel.bk.util.BkUtil
import com.belnerel.bk.util.ToolbarHelper
import com.belnerel.bk.util.workerThreadChangeSingle
import com.belnerel.bk.view.ImageLayout
import com.torrizo.bk.R

class TradeMoreOneTimeDetailActivity : BaseActivity(), View.OnClickListener {

    /**
     * Bundles a trade with its book and, in project mode, its project, so the map in
     * startModifyTrade can hand all three to startTakeAccount in one emission; project stays null
     * in the book branch.
     */
    data class Data(val trade: Trade, val book: Book, val project: Project?)

    /**
     * Set by readIntent from PARAM_TRADE_ITEM; every other method reads it, so readIntent must run
     * before them in onCreate.
     */
    private lateinit var tradeData: TradeItemData

    /**
     * Read by isMoreModeFlag: 0 means book mode, any other value project mode; -1 marks an absent
     * extra.
     */
    private var fromType: Int = 0

    /**
     * Edit dialog, built lazily on first use and reused on later taps.
     */
    private var dialog: Dialog? = null

    private lateinit var adapter: TradeDetailListAdapter

    /**
     * Set only when loadRelatedTrades succeeds; until then it stays false, so an edit tapped
     * before the list arrives is not blocked.
     */
    private var hasRelatedTrades: Boolean = false

    companion object {
        fun createIntent(tradeItemData: TradeItemData): Intent {
            val intent = Intent(BkApp.requireAppContext, TradeMoreOneTimeDetailActivity::class.java)
            intent.putExtra("PARAM_TRADE_ITEM", tradeItemData)
            // A from-type of 1 makes isMoreModeFlag false, so intents built here open the screen
            // in project mode.
            intent.putExtra("PARAM_BK_FROM_TYPE", 1)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trade_more_one_time_detail)
        readIntent(intent)
        initViews()
        bindTradeDetails()
        loadRelatedTrades()
        bindTradeChangeEvents()
    }

    /**
     * Reacts to any TradeChangedEvent but a deletion, not only ones for this trade. The
     * subscription ends with the lifecycle.
     */
    private fun bindTradeChangeEvents() {
        BkApp.requireEventBus.observeEvents()
            .`as`(bindLifecycle<Any>())
            .subscribe { if (it is TradeChangedEvent && it.type != 2) loadTradeDataByTradeId(tradeData.tradeId) }
    }

    private fun initViews() {
        val toolbar = findViewById<RelativeLayout>(R.id.toolbar)
        setupToolbar(toolbar)
        ToolbarHelper.setTitle("${tradeData.name}详情")
        ToolbarHelper.setSubTitle("编辑")
        ToolbarHelper.setSubTitleClickListener(object : ToolbarHelper.ClickListener {
            override fun onSubTitleClick() {
                // Visitor accounts get the bind-login prompt instead of the edit dialog.
                if (BkApp.currUser.userIsVisitor()) {
                    BkUtil.showBindLoginDialog(this@TradeMoreOneTimeDetailActivity)
                    return
                }
                openEditDialog()
            }
        })
        val tradeList = findViewById<RecyclerView>(R.id.trade_list)
        tradeList.layoutManager = LinearLayoutManager(this)
        adapter = TradeDetailListAdapter(R.layout.view_trade_special_list_item_data)
        tradeList.adapter = adapter
        tradeList.isNestedScrollingEnabled = false
        adapter.setOnItemClickListener { _, _, position ->
            adapter.getItem(position)?.let {
                // A related item opens in TradeOneTimeDetailActivity through the book or project
                // intent that matches this screen's mode.
                if (isMoreModeFlag()) {
                    startActivity(TradeOneTimeDetailActivity.createBookIntent(it))
                } else {
                    startActivity(TradeOneTimeDetailActivity.createProjectIntent(it))
                }
            }
        }
        // Hides the settlement buttons when the stored trade has state 1; see updateBottomLayout.
        updateBottomLayout(tradeData.tradeId)
        findViewById<TextView>(R.id.part_settlement).setOnClickListener(this)
        findViewById<TextView>(R.id.final_settlement).setOnClickListener(this)
    }

    /**
     * Both settlement buttons look up the loan by this trade's typeId, which must be non-null
     * here; LoanSettlementActivity gets 2 for the final-settlement button and 0 for any other
     * click.
     */
    override fun onClick(v: View) {
        // 部分结算 / 全部结清 open the settlement of the loan this trade belongs to (typeId)
        BkDb.instance.loanDao().queryForLoanId(tradeData.typeId!!)
            .workerThreadChangeSingle()
            .`as`(bindLifecycle())
            .subscribe({ startActivity(LoanSettlementActivity.createIntent(it, if (v.id == R.id.final_settlement) 2 else 0)) },
                { showToast("读取失败"); LogUtils.e("queryForLoanId failed->", it) })
    }

    private fun openEditDialog() {
        // The dialog and its listeners are built only the first time; each button dismisses the
        // dialog after starting its action.
        if (dialog == null) {
            val dialog = Dialog(this, R.style.dialog1)
            dialog.setContentView(R.layout.dialog_trade_edit)
            val display = windowManager.defaultDisplay
            val lp = dialog.window?.attributes
            // The dialog is 80% of the display width, e.g. 864 px on a 1080 px wide screen.
            lp?.width = (display.width * 0.8).toInt()
            dialog.window?.attributes = lp
            dialog.findViewById<View>(R.id.modify_trade).setOnClickListener {
                startModifyTrade()
                dialog.dismiss()
            }
            dialog.findViewById<View>(R.id.delete_trade).setOnClickListener {
                showDeleteDialog()
                dialog.dismiss()
            }
            this.dialog = dialog
        }
        dialog?.show()
    }

    private fun startModifyTrade() {
        // A trade with related entries cannot be modified, only deleted.
        if (hasRelatedTrades) {
            showToast("不支持修改")
            return
        }
        // Reads the trade fresh from the database rather than using tradeData, then blocks for its
        // book, plus its project in project mode, where projectId must be non-null; any failure
        // reaches the error toast.
        BkDb.instance.tradeDao().getTradeByTradeId(tradeData.tradeId)
            .map {
                if (isMoreModeFlag()) {
                    val book =
                        BkDb.instance.bookDao().queryForBookId(it.bookId).blockingGet()
                    Data(it, book, null)
                } else {
                    val book =
                        BkDb.instance.bookDao().queryForBookId(it.bookId).blockingGet()
                    val project =
                        BkDb.instance.projectDao().queryForProjectId(it.projectId!!)
                            .blockingGet()
                    Data(it, book, project)
                }
            }
            .workerThreadChangeSingle()
            .`as`(bindLifecycle())
            .subscribe(
                { startTakeAccount(it.trade, it.book, it.project) },
                { showToast("数据出错"); LogUtils.e("checkAndModifyTrade failed->$it") }
            )
    }

    private fun updateBottomLayout(tradeId: String) {
        BkDb.instance.tradeDao().getTradeByTradeId(tradeId)
            .workerThreadChangeSingle()
            .`as`(bindLifecycle())
            .subscribe({
                // State 1 hides the settlement buttons here and shows the state icon in
                // bindTradeDetails; any other state shows the buttons.
                if (it.state == 1) {
                    findViewById<View>(R.id.bottom_layout).visibility = View.GONE
                } else {
                    findViewById<View>(R.id.bottom_layout).visibility = View.VISIBLE
                }
            }, { showToast("读取失败"); LogUtils.e("getTradeByTradeId failed->", it) })
    }

    private fun showDeleteDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("温馨提示")
        builder.setMessage("确定删除该条记录吗?")
        builder.setPositiveButton("删除") { dialog, _ ->
            dialog.dismiss()
            deleteTradeById()
        }
        builder.setNegativeButton("取消", null)
        builder.show()
    }

    private fun deleteTradeById() {
        // Deletion needs the server, so it stops early while offline instead of deleting only
        // locally.
        if (!NetworkUtils.isConnected()) {
            showToast("请检查网络连接")
            return
        }
        // Loads the stored trade, sends it to the server through DeleteTradeMapper, and only on an
        // OK result removes the trade, its relatedTradeList and recycleBin locally from the
        // returned data.
        BkDb.instance.tradeDao().getTradeByTradeId(tradeData.tradeId)
            .map(DeleteTradeMapper)
            .workerThreadChangeSingle()
            .`as`(bindLifecycle())
            .subscribe({ apiResult ->
                if (apiResult.isResultOk()) {
                    // An OK result with null data does nothing: no local delete, no toast, and the
                    // screen stays open.
                    apiResult.data?.let {
                        BkDb.instance.tradeDao()
                            .deleteTrade(it.trade, it.relatedTradeList, it.recycleBin)
                        showToast("删除成功")
                        // Type 2 marks a deletion, which bindTradeChangeEvents skips, so this
                        // screen does not reload the trade it just removed.
                        BkApp.requireEventBus.post(TradeChangedEvent(it.trade, 2))
                        finish()
                    }
                } else {
                    showToast(apiResult.desc)
                }
            }, { showToast("删除失败"); LogUtils.e("deleteMoreOneTimeTradeById failed->", it) })
    }

    private fun startTakeAccount(trade: Trade, book: Book, project: Project?) {
        if (isMoreModeFlag()) {
            startActivity(TakeAccountActivity.getModifyBookTradeIntent(trade, book))
        } else {
            // Project mode with no project loaded opens nothing and shows no message.
            if (project == null) {
                return
            }
            startActivity(TakeAccountActivity.getModifyProjectTradeIntent(trade, project))
        }
    }

    private fun readIntent(intent: Intent) {
        tradeData = intent.getParcelableExtra("PARAM_TRADE_ITEM")
        fromType = intent.getIntExtra("PARAM_BK_FROM_TYPE", -1)
        // -1 is the default returned when the from-type extra is absent.
        if (fromType == -1) {
            showToast("数据异常")
            finish()
        }
    }

    private fun bindTradeDetails() {
        val money = findViewById<TextView>(R.id.money)
        // tradeType 0 shows the amount as stored; any other type negates it, e.g. money 50 is
        // passed to formatMoney as -50.
        if (tradeData.tradeType == 0) {
            money.text = BkUtil.formatMoney(tradeData.money)
        } else {
            money.text = BkUtil.formatMoney(-tradeData.money)
        }
        findViewById<TextView>(R.id.time).text = tradeData.date
        val traderId = tradeData.traderId
        // A null or empty traderId both count as no trader, giving the fallback text in the
        // secondary color.
        val traderSet = !(traderId.isNullOrEmpty())
        if (traderSet) {
            loadTraderName(findViewById(R.id.person), traderId!!)
        } else {
            findViewById<TextView>(R.id.person).text = "无交易方"
        }
        findViewById<TextView>(R.id.person).setTextColor(
            ColorUtils.getColor(
                if (traderSet) R.color.text_primary else R.color.text_second
            )
        )
        // A null accountName shows the fallback text; an empty one shows blank text, still in the
        // secondary color.
        findViewById<TextView>(R.id.pay_type).text = tradeData.accountName ?: "无支付类型"
        findViewById<TextView>(R.id.pay_type).setTextColor(
            ColorUtils.getColor(
                if (!tradeData.accountName.isNullOrEmpty()) R.color.text_primary else R.color.text_second
            )
        )
        // Same rule as the account: null gives the fallback text, empty gives blank text in the
        // secondary color.
        findViewById<TextView>(R.id.project).text = tradeData.projectName ?: "无归属项目"
        findViewById<TextView>(R.id.project).setTextColor(
            ColorUtils.getColor(
                if (tradeData.projectName.isNullOrEmpty()) R.color.text_second else R.color.text_primary
            )
        )
        val memo = tradeData.memo
        findViewById<TextView>(R.id.memo).text = memo
        findViewById<LinearLayout>(R.id.memo_layout).visibility =
            if (TextUtils.isEmpty(memo)) View.GONE else View.VISIBLE

        val imageList = tradeData.imageList
        // The image layout receives the list even when it is null or empty, and is then hidden in
        // that case.
        findViewById<ImageLayout>(R.id.image_layout).setImages(imageList)
        findViewById<ImageLayout>(R.id.image_layout).visibility =
            if (imageList.isNullOrEmpty()) View.GONE else View.VISIBLE
        findViewById<ImageView>(R.id.icon_state).visibility =
            if (tradeData.state == 1) View.VISIBLE else View.GONE
    }

    /**
     * 0 is book mode; createIntent's 1 and every other value mean project mode.
     */
    private fun isMoreModeFlag(): Boolean {
        return fromType == 0
    }

    /**
     * On success TraderNameSetter writes the name into the view; on error the view keeps its
     * current text and a toast is shown.
     */
    private fun loadTraderName(view: TextView, traderId: String) {
        BkDb.instance.traderDao().getTraderByTraderIdIgnoreDelete(traderId)
            .workerThreadChangeSingle()
            .`as`(bindLifecycle())
            .subscribe(TraderNameSetter(view), { showToast("数据异常"); LogUtils.e("getTraderByTraderIdIgnoreDelete failed->", it) })
    }

    /**
     * Passes the related list through TradeListFlattener so TradeImageLoader maps each item, then
     * toList regathers them in the same order for the adapter.
     */
    private fun loadRelatedTrades() {
        BkDb.instance.tradeDao()
            .getTradeRelatedList(tradeData.type, tradeData.typeId!!, tradeData.tradeId)
            .toFlowable()
            .flatMap(TradeListFlattener)
            .map(TradeImageLoader)
            .toList()
            .workerThreadChangeSingle()
            .`as`(bindLifecycle())
            .subscribe(
                {
                    // An empty list shows the empty-area text and leaves modification allowed.
                    hasRelatedTrades = it.size > 0
                    findViewById<RecyclerView>(R.id.trade_list).visibility =
                        if (hasRelatedTrades) View.VISIBLE else View.GONE
                    findViewById<TextView>(R.id.trade_list_empty_area).visibility =
                        if (hasRelatedTrades) View.GONE else View.VISIBLE
                    adapter.appendData(it)
                }, { showToast("读取失败"); LogUtils.e("loadTradeList failed->", it) }
            )
    }

    /**
     * Reloads the trade after a non-delete change; if its type is now 0 it opens in
     * TradeOneTimeDetailActivity and this screen closes, otherwise nothing shown here is
     * refreshed.
     */
    private fun loadTradeDataByTradeId(tradeId: String) {
        BkDb.instance.tradeDao().getTradeDataByTradeId(tradeId)
            .workerThreadChangeSingle()
            .`as`(bindLifecycle())
            .subscribe({
                if (it.type == 0) {
                    startActivity(TradeOneTimeDetailActivity.createBookIntent(it))
                    finish()
                }
            }, { showToast("读取数据失败"); LogUtils.e("loadTradeDataByTradeId failed->", it) })
    }

}
