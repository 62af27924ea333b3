/*
 * Lists the traders of one type in the current group from the local database and lets the user add
 * or rename one through a dialog. The type comes from the intent extra set by createIntent. It is
 * read first in onCreate because the titles, tip text, empty text, new traders and the query all
 * depend on it. Regular users save through the remote API and then the local DAO. Visitors save
 * only through the DAO. Each successful save posts a TraderChangedEvent and finishes the activity,
 * while bus events reload the list or reopen the dialog.
 */
package com.belnerel.bk.page.trader

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.belnerel.bk.BkApp
import com.belnerel.bk.adapter.TraderManageAdapter
import com.belnerel.bk.bus.TraderEditEvent
import com.belnerel.bk.bus.TradeChangedEvent
import com.belnerel.bk.bus.TraderChangedEvent
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.table.Trader
import com.belnerel.bk.page.BaseActivity
import com.belnerel.bk.util.DialogUtils
import com.belnerel.bk.util.OptionalValue
import com.belnerel.bk.util.ToolbarHelper
import com.belnerel.bk.util.UuidGenerator
import com.belnerel.bk.util.workerThreadChangeSingle
import com.torrizo.bk.R

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_trader_manage.*

/**
 * 成员/借款人管理界面
 */
class ManageTraderActivity : BaseActivity() {

    // The extra key must match the one read in readTraderTypeExtra, or the screen falls back to
    // members.
    companion object Launcher {
        fun createIntent(type: Int): Intent {
            val intent = Intent(BkApp.requireAppContext, ManageTraderActivity::class.java)
            intent.putExtra("PARAM_TRADER_TYPE", type)
            return intent
        }
    }

    // 3 means members, any other value means borrowers
    private var traderType: Int = 3

    // Created in initViews, so it is null until then; loadTraders and onStop reach it through safe
    // calls.
    private var adapter: TraderManageAdapter? = null

    // A TradeChangedEvent reloads the list from the database. A TraderEditEvent opens the dialog
    // in modify mode, prefilled with the event's trader.
    private fun subscribeEvents() {
        BkApp.requireEventBus.observeEvents()
                .`as`(bindLifecycle())
                .subscribe { event ->
                    when (event) {
                        is TradeChangedEvent -> loadTraders()
                        is TraderEditEvent -> showEditDialog(true, event.trader)
                    }
                }
    }

    // Only a present OptionalValue leads to the success toast, the event and finish(). An OK
    // result with null data ends silently, and stream errors show the failure toast.
    private fun saveTrader(isModify: Boolean, trader: Trader) {
        if (!NetworkUtils.isConnected()) {
            showToast("请检查网络连接")
            return
        }

        val observable = if (isModify) {
            BkApp.requireApiService.updateTrader(trader)
        } else {
            BkApp.requireApiService.addTrader(trader)
        }

        observable.map { result ->
            if (result.isResultOk()) {
                if (result.data == null) {
                    OptionalValue.empty<Trader>()
                } else {
                    // The local row is written only after the server accepts the change, and it
                    // uses the server's returned trader rather than the argument.
                    BkDb.instance.traderDao().addModifyTrader(result.data, isModify)
                    OptionalValue.of(result.data)
                }
            } else {
                showToast(result.desc)
                OptionalValue.empty<Trader>()
            }
        }
                .workerThreadChangeSingle()
                .`as`(bindLifecycle())
                .subscribe({ opt ->
                    if (opt.isPresent) {
                        showToast(if (isModify) "修改成功" else "添加成功")
                        // The event code is 1 for a modification and 0 for an addition.
                        BkApp.requireEventBus.post(TraderChangedEvent(opt.get(), if (isModify) 1 else 0))
                        finish()
                    }
                },
                        { e ->
                            showToast(if (isModify) "修改失败" else "添加失败")
                            LogUtils.e("addModifyTrader failed->", e)
                        })
    }

    // Used for visitors in both add and modify mode. It skips the network check, and the trader
    // emitted by the DAO is the one that gets posted.
    private fun saveVisitorTrader(trader: Trader) {
        BkDb.instance.traderDao().addVisitorUserTrader(trader)
                .workerThreadChangeSingle()
                .`as`(bindLifecycle())
                .subscribe({ addedTrader ->
                    showToast("添加成功")
                    BkApp.requireEventBus.post(TraderChangedEvent(addedTrader, 0))
                    finish()
                },
                        { e ->
                            showToast("添加失败")
                            LogUtils.e("addVisitorUserTrader failed->", e)
                        })
    }

    private fun readTraderTypeExtra() {
        // Defaults to 3, so an intent without the extra opens member management.
        traderType = intent.getIntExtra("PARAM_TRADER_TYPE", 3)
    }

    private fun initViews() {
        setupToolbar(toolbar)
        // Pads the top by the status bar height so the toolbar content starts below the status
        // bar.
        toolbar.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        ToolbarHelper.setTitle(if (traderType == 3) "成员管理" else "借款人管理")
        ToolbarHelper.setSubTitle("添加")
        ToolbarHelper.setSubTitleClickListener(object : ToolbarHelper.ClickListener {
            override fun onSubTitleClick() {
                // Without authority the demo-mode dialog replaces the add dialog.
                if (BkApp.isNoBkAuthority) {
                    DialogUtils.showDemoModeDialog(this@ManageTraderActivity)
                } else {
                    showEditDialog(false, null)
                }
            }
        })

        val isAngel = traderType == 3
        tips.text = "Tip：单击${if (isAngel) "成员" else "借款人"}编辑，左滑${if (isAngel) "成员" else "借款人"}删除"

        trader_list.layoutManager = LinearLayoutManager(this)
        trader_list.setHasFixedSize(true)

        adapter = TraderManageAdapter(R.layout.view_trader_manage_list_item)
        trader_list.adapter = adapter
        // The empty text is looked up only after setEmptyView has attached the layout. If that
        // view has no empty_text child, the safe calls leave it untouched.
        adapter?.setEmptyView(R.layout.view_list_empty, trader_list)
        adapter?.emptyView?.findViewById<TextView>(R.id.empty_text)?.text = if (traderType == 3) "暂无成员" else "暂无借款人"
    }

    private fun loadTraders() {
        // Results replace the adapter's data entirely. Errors go to the shared
        // TradersLoadErrorHandler.
        BkDb.instance.traderDao().getTradersByType(BkApp.currGroupId, traderType)
                .workerThreadChangeSingle()
                .`as`(bindLifecycle())
                .subscribe(
                        { traders -> adapter?.setNewData(traders) },
                        TradersLoadErrorHandler.instance
                )
    }

    private fun buildDefaultTrader(): Trader {
        // Gets a fresh generated id and the current group, user and screen type. Only the name is
        // filled in afterwards, by the dialog.
        return Trader(
                UuidGenerator.generateId(),
                groupId = BkApp.currGroupId,
                userId = BkApp.currUserId,
                traderType = traderType,
                operatorType = -1
        )
    }

    class DismissDialogClickListener(private val dialog: Dialog) : View.OnClickListener {

        override fun onClick(v: View?) {
            dialog.dismiss()
        }
    }

    // Posted 200 ms after dialog.show() so the soft keyboard is requested once the dialog window
    // is up.
    class ShowKeyboardTask(private val content: EditText) : Runnable {

        override fun run() {
            KeyboardUtils.showSoftInput(content)
        }
    }

    private fun showEditDialog(isModify: Boolean, trader: Trader?) {
        val dialog = DialogUtils.createDialog(this, contentViewId = R.layout.dialog_trader_edit)
        val isAngel = traderType == 3
        dialog.findViewById<TextView>(R.id.title).text = "${if (isModify) "修改" else "添加"}${if (isAngel) "成员" else "借款人"}"

        val content = dialog.findViewById<EditText>(R.id.content)
        content.requestFocus()
        // For an add the trader is null, so the field starts empty. For a modify the cursor is
        // then placed after the existing name.
        content.setText(trader?.name)
        content.setSelection(content.length())
        dialog.findViewById<TextView>(R.id.cancel).setOnClickListener(DismissDialogClickListener(dialog))
        dialog.findViewById<TextView>(R.id.save).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                val newName = content.text.toString().trim()
                // Input is trimmed first, so a name of only spaces is rejected and the dialog
                // stays open.
                if (newName.isEmpty()) {
                    showToast("姓名不能为空哦")
                    return
                }

                val target = if (trader == null) {
                    buildDefaultTrader()
                        .apply {
                            name = newName
                        }
                } else {
                    // Renames the passed trader object itself, not a copy.
                    trader.apply {
                        name = newName
                    }
                }

                if (BkApp.currUser.userIsVisitor()) {
                    saveVisitorTrader(target)
                } else {
                    saveTrader(isModify, target)
                }

                // The dialog closes as soon as the save starts, before any result. The outcome
                // reaches the user only through toasts and finish().
                dialog.dismiss()
            }
        })

        dialog.show()
        BkApp.requireMainHandler.postDelayed(ShowKeyboardTask(content), 200)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_trader_manage)

        // Must run before initViews and loadTraders, which both read traderType.
        readTraderTypeExtra()

        initViews()

        // Events only start being observed after this first load.
        loadTraders()

        subscribeEvents()
    }

    override fun onStop() {
        super.onStop()

        // Asks the adapter to close all open items whenever the screen stops.
        adapter?.closeAllItems()
    }

    // A stateless error consumer for loadTraders that shows a short toast and logs the failure.
    // One companion instance is reused for every load.
    class TradersLoadErrorHandler<T> : Consumer<Throwable> {

        override fun accept(t: Throwable) {
            ToastUtils.showShort("读取失败")
            LogUtils.e("getAllTraders failed->", t)
        }

        companion object {

            val instance = TradersLoadErrorHandler<Any>()
        }
    }
}
