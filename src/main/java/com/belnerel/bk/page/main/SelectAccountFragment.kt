/*
 * Shows the current group's accounts with their balances and a total, and lets the user pick a
 * subset of accounts in a popup, reorder accounts by dragging, and open the detail, creation or
 * transfer screens. Data flows from loadAccountList, which fills selectedAccounts from the local
 * database (or from server-generated defaults when the database has none), into loadAccountMoney,
 * which queries balances for the selected ids and feeds both the total label and the list adapter.
 * selectedAccounts is the shared state: an empty list means "reload all accounts", a non-empty
 * list is kept across reloads, and the popup's dismiss handler replaces it with the user's choice.
 * Event bus messages trigger either a balance refresh or, for account events and sync events with
 * status 1, a full reload after the selection is cleared. When a drag ends, the new order is sent
 * to the server and the returned accounts are written back locally.
 */
package com.belnerel.bk.page.main

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bubble.BubbleDrawable
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.LogUtils
import com.belnerel.bk.BkApp
import com.belnerel.bk.R
import com.belnerel.bk.adapter.AccountListAdapter
import com.belnerel.bk.adapter.AccountSelListAdapter
import com.belnerel.bk.bean.db.AccountItem
import com.belnerel.bk.bus.AccountEvent
import com.belnerel.bk.bus.BookChangedEvent3
import com.belnerel.bk.bus.BudgetChangedEvent
import com.belnerel.bk.bus.CategoryChangedEvent
import com.belnerel.bk.bus.DataRefreshEvent
import com.belnerel.bk.bus.LoanChangedEvent
import com.belnerel.bk.bus.SyncResultEvent
import com.belnerel.bk.bus.TradeChangedEvent
import com.belnerel.bk.bus.TransferEvent
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.table.Account
import com.belnerel.bk.page.LazyLoadFragment
import com.belnerel.bk.page.account.AccountActivity
import com.belnerel.bk.page.account.AccountDetailActivity
import com.belnerel.bk.page.account.TransferActivity
import com.belnerel.bk.showToastFragment
import com.belnerel.bk.util.MoneyFormatter
import com.belnerel.bk.util.OptionalValue
import com.belnerel.bk.util.workerThreadChangeSingle
import com.belnerel.bk.view.DividerItemDecoration
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.chad.library.adapter.base.listener.OnItemDragListener
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * Handles clicks on the account header and on the transfer button through its own onClick.
 */
class SelectAccountFragment : LazyLoadFragment(), View.OnClickListener {

    /**
     * Main list adapter; it receives balance rows from loadAccountMoney and supports drag
     * reordering.
     */
    private var accountAdapter: AccountListAdapter? = null

    /**
     * Adapter inside the selection popup; it is created only when the popup is first built, so it
     * stays null until then.
     */
    private var selAdapter: AccountSelListAdapter? = null

    /**
     * Full account list of the current group from the last load; showAccountPopup does nothing
     * while it is null.
     */
    private var accounts: List<Account>? = null

    private var selectPopup: PopupWindow? = null

    /**
     * Accounts whose balances are shown; an empty list makes loadAccountList reload every account
     * from the database.
     */
    private val selectedAccounts = ArrayList<Account>()

    /**
     * The single event bus subscription, replaced in initListeners and disposed in onDestroy.
     */
    private var eventDisposable: Disposable? = null

    @SuppressLint("AutoDispose", "CheckResult")
    private fun loadAccountList() {
        // An empty selection means the full list must be read from the database; otherwise the
        // selection is refreshed from the popup adapter's checked items without reading the
        // database.
        if (selectedAccounts.isEmpty()) {
            Single.fromCallable { BkDb.getInstance().accountDao().getAllAccount(BkApp.currGroupId) }.workerThreadChangeSingle().subscribe { list -> accounts = list
            // A group with no stored accounts asks the server to generate default accounts instead
            // of showing an empty list.
            if (accounts == null || accounts!!.isEmpty()) {
                requireDefaultAccount()
            } else {
                // After a fresh load every account is selected.
                selectedAccounts.clear()
                selectedAccounts.addAll(accounts!!)
                loadAccountMoney()
            }
            }
        } else {
            selectedAccounts.clear()
            selectedAccounts.addAll(selAdapter?.getSelectedItems()!!)
            loadAccountMoney()
        }
    }
    /**
     * Root of the inflated layout, kept so asynchronous callbacks can update labels; the ?. calls
     * skip the update while it is null.
     */
    private var rootView: View? = null

    @SuppressLint("AutoDispose", "CheckResult")
    private fun loadAccountMoney() {
        // Only ids go to the balance query; for example, two selected accounts send a two-element
        // id list together with the current group id.
        val accountIds = ArrayList<String>(selectedAccounts.size)
        for (account in selectedAccounts) {
            accountIds.add(account.accountId)
        }

        (
            BkDb.getInstance().accountDao().getAccountListMoney(BkApp.currGroupId, accountIds)
        ).workerThreadChangeSingle().subscribe({
                // The same result drives both the summed total label and the rows of the main
                // list.
                showTotalMoney(it)
                accountAdapter?.setAccountItems(it)
            }, { e ->
                showToastFragment(this, "读取失败")
                LogUtils.e("loadAccountData failed->", e)
            })
    }

    @SuppressLint("AutoDispose", "CheckResult")
    private fun requireDefaultAccount() {
        // Without a connection the defaults cannot be generated, so the method stops after a toast
        // and nothing else changes.
        if (!NetworkUtils.isConnected()) {
            showToastFragment(this, "请检查网络连接")
            return
        }
        (
            BkApp.requireApiService.generateDefAccount(
                BkApp.currGroupId, BkApp.currUserId
            ).map {
                // A non-ok result and a null data list both become an empty OptionalValue, which
                // the subscriber ignores; returned accounts are inserted into the local database
                // first, so later loads find them there.
                var result: OptionalValue<List<Account>>
                if (it.isResultOk()) {
                    val list = it.data
                    if (null != list) {
                        BkDb.getInstance().accountDao().insert(list)

                        result = OptionalValue.of(list)
                    } else {
                        result = OptionalValue.empty<List<Account>>()
                    }

                } else {
                    result = OptionalValue.empty<List<Account>>()
                }
                return@map result
            }
        ).workerThreadChangeSingle().subscribe({
                // An empty value leaves accounts and the selection unchanged.
                if (it.isPresent) {
                    val list = it.get()
                    accounts = list
                    selectedAccounts.clear()
                    selectedAccounts.addAll(list)
                    loadAccountMoney()
                }
            }, { e ->
                showToastFragment(this, "读取失败")
                LogUtils.e("requireDefAccount failed->", e)
            })
    }

    @SuppressLint("AutoDispose", "CheckResult")
    private fun saveAccountOrder2(list: List<AccountItem>) {
        (
            Single.create<Boolean> {
                val dao = BkDb.getInstance().accountDao()
                val dataList = mutableListOf<Account>()
                for (i in list.indices) {
                    val item = list[i]
                    val temp = dao.getAccountById(BkApp.currGroupId,item.accountId)!!
                    temp.orderNum = i
                    dataList.add(temp)
                }
                val rst = BkApp.requireApiService.saveAccountOrder(dataList).blockingGet()
                if (rst.isResultOk()) {
                    val accounts = rst.data
                    if (null != accounts) {
                        dao.update(accounts)
                    }
                    it.onSuccess(true)
                } else {
                    showToastFragment(this, rst.desc)
                    it.onSuccess(false)
                }
            }
        ).workerThreadChangeSingle().subscribe(saveOrderSuccessConsumer, saveOrderErrorConsumer)
    }

    /**
     * These consumers are shared by all instances; they only log, and they leave the list and the
     * database as they are.
     */
    companion object {
        private val saveOrderSuccessConsumer = Consumer<Boolean> {
            if (it) {
                LogUtils.i("saveAccountOrder success")
            }
        }

        private val saveOrderErrorConsumer = Consumer<Throwable> {
            LogUtils.e("saveAccountOrder failed->", it)
        }
    }

    /**
     * Builds the popup once and reuses it; each opening reloads the popup adapter with the full
     * list and the current selection, dims the window, and shows the popup 1dp below the clicked
     * view.
     */
    private fun showAccountPopup(clickView: View) {
        if (accounts == null) return
        if (selectPopup == null) {
            val contentView = LayoutInflater.from(requireActivity())
                    .inflate(R.layout.view_pop_sel_account, null)

            val recyclerView = contentView.findViewById<RecyclerView>(R.id.account_list)

            recyclerView.layoutManager = LinearLayoutManager(requireContext())

            selAdapter = AccountSelListAdapter()
            recyclerView.adapter = selAdapter
            val decoration = DividerItemDecoration()
            with(decoration) {
                skipLastItem()
                setInsets(SizeUtils.dp2px(16f), 0, 0, 0)
            }
            recyclerView.addItemDecoration(decoration)

            // More than six accounts caps the popup at 255dp so the list scrolls; six or fewer use
            // wrap_content. The height is chosen only when the popup is first built.
            if (accounts!!.size > 6) {
                selectPopup = PopupWindow(contentView,
                        SizeUtils.dp2px(180f),
                        SizeUtils.dp2px(255f),
                        true)
            } else {
                selectPopup = PopupWindow(contentView,
                        SizeUtils.dp2px(180f),
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        true)
            }

            val bubble = BubbleDrawable(
                    Color.WHITE,
                    SizeUtils.dp2px(15f),
                    SizeUtils.dp2px(9f),
                    0.25f,
                    Gravity.TOP,
                    3,
                    8f)
            bubble.setArrowOffset(SizeUtils.dp2px(16f))
            contentView.background = bubble

            selectPopup!!.isTouchable = true
            selectPopup!!.isOutsideTouchable = true
            // On PopupWindow, a background drawable together with isOutsideTouchable lets a tap
            // outside the popup dismiss it; the drawable here is fully transparent.
            selectPopup!!.setBackgroundDrawable(ColorDrawable(0))
        }

        selAdapter?.setAccounts(accounts)
        selAdapter?.setSelectedAccounts(selectedAccounts)
        // The window alpha is set to 0.7 while the popup is open, and the dismiss listener sets it
        // back to 1.0.
        MoneyFormatter.setWindowAlpha(requireActivity(), 0.7f)
        selectPopup!!.showAsDropDown(clickView, 0, SizeUtils.dp2px(1f))
        // The listener is set again on every showing and replaces the previous one.
        selectPopup!!.setOnDismissListener {
            MoneyFormatter.setWindowAlpha(requireActivity(), 1.0f)
            requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

            val selItems = selAdapter?.getSelectedItems()
            // Dismissing with nothing checked keeps the previous selection and only shows a toast.
            if (selItems == null || selItems.isEmpty()) {
                showToastFragment(this, "请至少选择一个账户")
            } else {
                selectedAccounts.clear()
                selectedAccounts.addAll(selItems)
                // The label shows the all-accounts text when the chosen count equals the full
                // count; otherwise it shows the count, so 3 of 5 selected shows 3 followed by the
                // suffix.
                val allSel = selectedAccounts.size == accounts!!.size
                rootView?.findViewById<TextView>(R.id.account_desc)?.text =
                        if (allSel) "全部账户" else "${selectedAccounts.size}个账户"
                loadAccountMoney()
            }
        }
    }

    private fun showTotalMoney(list: List<AccountItem>) {
        // Balances are summed as a Double; an empty list shows 0.0 formatted by MoneyFormatter.
        var totalLeftMoney = 0.0
        for (item in list) {
            totalLeftMoney += item.accountMoney
        }
        rootView?.findViewById<TextView>(R.id.total_left_money)?.text = MoneyFormatter.format(totalLeftMoney)
    }

    override fun initViews(rootView: View) {
        super.initViews(rootView)
        this.rootView = rootView

        this.accountAdapter = AccountListAdapter(R.layout.view_account_list_item)

        rootView.findViewById<RecyclerView>(R.id.account_list).adapter = this.accountAdapter
        rootView.findViewById<RecyclerView>(R.id.account_list).setHasFixedSize(true)

        // Dragging goes through an ItemTouchHelper that uses the adapter's callback; swiping is
        // disabled, so rows can only be reordered.
        val callback = ItemDragAndSwipeCallback(this.accountAdapter)
        val touchHelper = ItemTouchHelper(callback)
        touchHelper.attachToRecyclerView(rootView.findViewById(R.id.account_list))

        this.accountAdapter!!.enableDragItem(touchHelper)
        this.accountAdapter!!.disableSwipeItem()

        this.accountAdapter!!.setEmptyView(R.layout.view_empty_account_list, rootView.findViewById(R.id.account_list))
        // The empty view gets a listener that does nothing, so a tap on it triggers no action.
        this.accountAdapter!!.emptyView?.setOnClickListener(NoOpClickListener)

        val footerLayout = LayoutInflater.from(requireContext())
                .inflate(R.layout.view_account_list_item_footer, null)

        // Visitor users get a dialog instead of the account creation screen; onClick applies the
        // same rule to the transfer button.
        footerLayout.setOnClickListener {
            if (BkApp.currUser.userIsVisitor()) {
                MoneyFormatter.showVisitorDialog(requireActivity())
            } else {
                startActivity(AccountActivity.createIntent())
            }
        }

        this.accountAdapter!!.addFooterView(footerLayout)

        // The footer container gets 5dp top and bottom margins; the cast requires its layout
        // params to be LinearLayout.LayoutParams.
        val container = this.accountAdapter!!.footerLayout.findViewById<FrameLayout>(R.id.container)
        val lp = container.layoutParams as LinearLayout.LayoutParams
        lp.topMargin = SizeUtils.dp2px(5f)
        lp.bottomMargin = SizeUtils.dp2px(5f)
        container.layoutParams = lp

        this.accountAdapter!!.setOnItemClickListener { _, _, position ->
            val clickAccount = accountAdapter?.getItem(position)
            if (null != clickAccount) {
                val intent = AccountDetailActivity.createIntent(clickAccount.accountId)
                startActivity(intent)
            }
        }

        this.accountAdapter!!.setOnItemDragListener(object : OnItemDragListener {
            override fun onItemDragEnd(p0: RecyclerView.ViewHolder, p1: Int) {
                // When a drag ends, the adapter's whole data list is saved in its new order; a
                // null list skips the save.
                val data = accountAdapter?.data ?: return
                saveAccountOrder2(data)
            }

            override fun onItemDragMoving(p0: RecyclerView.ViewHolder, p1: Int, p2: RecyclerView.ViewHolder, p3: Int) {
            }

            override fun onItemDragStart(p0: RecyclerView.ViewHolder, p1: Int) {
            }
        })

        rootView.findViewById<LinearLayout>(R.id.account_layout).setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.add_transfer).setOnClickListener(this)
    }

    /**
     * Entry point of the first load, which leads to loadAccountMoney either directly or through
     * requireDefaultAccount.
     */
    override fun loadData() {
        loadAccountList()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.account_layout -> {
                showAccountPopup(v)
            }
            R.id.add_transfer -> {
                if (BkApp.currUser.userIsVisitor()) {
                    MoneyFormatter.showVisitorDialog(requireActivity())
                } else {
                    startActivity(TransferActivity.newAddIntent())
                }
            }
        }
    }

    @SuppressLint("AutoDispose", "CheckResult")
    override fun initListeners() {
        // Disposing the previous subscription first stops repeated calls from stacking
        // subscriptions.
        eventDisposable?.dispose()
        eventDisposable = BkApp.requireEventBus.observeEvents().subscribe {
            // Events that can change balances only refresh the money for the current selection;
            // AccountEvent, and SyncResultEvent with status 1, clear the selection so that
            // loadAccountList rereads all accounts.
            if (it is TradeChangedEvent) {
                loadAccountMoney()
            } else if (it is AccountEvent) {
                selectedAccounts.clear()
                loadAccountList()
            } else if (it is BookChangedEvent3) {
                loadAccountMoney()
            } else if (it is SyncResultEvent) {
                // Sync events with any other status are ignored.
                if (it.status == 1) {
                    selectedAccounts.clear()
                    loadAccountList()
                }
            } else if (it is LoanChangedEvent) {
                loadAccountMoney()
            } else if (it is DataRefreshEvent) {
                loadAccountMoney()
            } else if (it is BudgetChangedEvent) {
                loadAccountMoney()
            } else if (it is TransferEvent) {
                loadAccountMoney()
            } else if (it is CategoryChangedEvent) {
                loadAccountMoney()
            }
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_fund_account
    }

    override fun onDestroy() {
        // Ends the event subscription so that events stop reaching this fragment once it is
        // destroyed.
        eventDisposable?.dispose()
        super.onDestroy()
    }

    /**
     * A shared listener that ignores clicks; it is used for the empty view.
     */
    private object NoOpClickListener : View.OnClickListener {
        override fun onClick(p0: View?) {
        }
    }
}
