/*
 * Shows a bottom-anchored dialog listing one group's traders of a single type and reports the
 * tapped trader to a listener. The type is read from the arguments in onCreateView, which also
 * builds the list and starts an asynchronous database load. When the rows arrive, the adapter
 * marks the initially selected trader. A tap calls the listener and closes the dialog, while the
 * manage button opens the trader management screen for the same type and leaves the dialog open.
 */
package com.belnerel.bk.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.belnerel.bk.BkApp
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.table.Trader
import com.belnerel.bk.page.trader.ManageTraderActivity
import com.belnerel.bk.util.workerThreadChangeSingle
import com.belnerel.bk.view.DividerItemDecoration
import com.belnerel.bk.view.TextIcon
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torrizo.bk.R
import io.reactivex.functions.Consumer

@Suppress("unused")
class TraderSelectDialog : DialogFragment() {
    // type 3 lists members, any other type lists borrowers
    private var traderType = 3
    /**
     * Takes precedence over the "SEL_TRADER_ID" argument whenever it is non-empty, so set it
     * before the view is created.
     */
    private var selectedTraderId: String? = null
    /**
     * Fixed at true, so the slide animation style is always applied in onCreateDialog.
     */
    private val windowAnimationEnabled: Boolean = true

    private var listener: TraderSelectListener? = null
    private var adapter: TraderAdapter? = null

    private var cache = hashMapOf<Any, Any>()

    fun setListener(listener: TraderSelectListener) {
        this.listener = listener
    }

    fun setSelectedTraderId(selectedTraderId: String?) {
        this.selectedTraderId = selectedTraderId
    }

    fun clearCache() {
        cache.clear()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_trader_sel, container)
        // A bundle without "TRADER_TYPE" gives 0 from getInt, which lists borrowers. The fallback
        // to 3 applies only when arguments is null.
        traderType = arguments?.getInt("TRADER_TYPE") ?: 3
        // The title wording depends only on whether the type equals 3.
        view.findViewById<TextView>(R.id.title).text = if (traderType == 3) "选择成员" else "选择借款人"
        val recyclerView = view.findViewById<RecyclerView>(R.id.trader_list)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(context)

        val divider = DividerItemDecoration()
        divider.skipLastItem()
        divider.setInsets(com.blankj.utilcode.util.SizeUtils.dp2px(16f), 0, 0, 0)
        recyclerView.addItemDecoration(divider)

        adapter = TraderAdapter(R.layout.view_trader_sel_list_item)
        // The empty view appears while the adapter holds no rows, including before the load
        // finishes.
        adapter?.setEmptyView(R.layout.view_list_empty, recyclerView)
        adapter?.emptyView?.findViewById<TextView>(R.id.empty_text)?.text = if (traderType == 3) "暂无成员" else "暂无借款人"
        recyclerView.adapter = adapter
        // Without a listener a tap does nothing, and dismiss() is not called.
        adapter?.setOnItemClickListener { _, _, position ->
            adapter?.getItem(position)?.let { trader ->
                listener?.let {
                    it.onTraderSelected(trader)
                    dismiss()
                }
            }
        }

        // For example, a setter value of null or "" falls back to the "SEL_TRADER_ID" argument,
        // and a value of "t1" is used as it is.
        val initialTraderId = if (selectedTraderId.isNullOrEmpty()) arguments?.getString("SEL_TRADER_ID") else selectedTraderId
        // The load is asynchronous, so the marked row appears only after the query result is
        // delivered.
        loadTraders(initialTraderId)

        view.findViewById<View>(R.id.cancel).setOnClickListener { dismiss() }

        view.findViewById<View>(R.id.manager_trader).setOnClickListener {
            openTraderManager()
        }
        return view
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireActivity(), R.style.DatePickerBottomDialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_trader_sel)
        dialog.setCanceledOnTouchOutside(true)

        val window = dialog.window
        window?.let {
            // set Animation
            if (windowAnimationEnabled) {
                // This writes into the same attributes object that is read back below, so the
                // animation survives the reassignment that follows.
                it.attributes.windowAnimations = R.style.DatePickerDialogAnim
            }
            val lp = it.attributes
            lp.gravity = Gravity.BOTTOM
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            // The dim amount takes effect only together with FLAG_DIM_BEHIND, which is added
            // afterwards.
            lp.dimAmount = 0.35f
            it.attributes = lp
            it.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }

        return dialog
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // If the fragment is already attached, the call returns silently, so a repeated show while
        // the dialog is open is ignored.
        if(isAdded){
            return
        }
        super.show(manager, tag)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    @SuppressLint("AutoDispose", "CheckResult")
    fun loadTraders(selectedTraderId: String?) {
        // The query is filtered by the current group id and this dialog's trader type.
        BkDb.getInstance().traderDao().getTradersByType(BkApp.currGroupId, traderType)
                .workerThreadChangeSingle()
                .subscribe({ traders ->
                    if (traders.isNotEmpty()) {
                        adapter?.setNewData(traders)
                        // This must follow setNewData, because selectTrader scans the newly set
                        // list to find the position.
                        adapter?.selectTrader(selectedTraderId)
                    }
                },
                        ErrorConsumer)
    }

    @SuppressLint("AutoDispose", "CheckResult")
    private fun openTraderManager() {
        activity?.startActivity(ManageTraderActivity.createIntent(traderType))
    }

    /**
     * Handles a failed load by showing a short toast and logging the throwable, leaving the list
     * as it was.
     */
    private object ErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            ToastUtils.showShort("读取失败")
            LogUtils.e("loadTraderData failed->", t)
        }
    }

    private class TraderAdapter(layoutResId: Int) : BaseQuickAdapter<Trader, BaseViewHolder>(layoutResId) {
        /**
         * A value of -1 matches no adapter position, so no checkmark is shown until selectTrader
         * finds a match.
         */
        private var selectedPosition = -1
        private val colors = BkApp.requireAppContext.resources.getIntArray(R.array.color_array)
        override fun convert(helper: BaseViewHolder, item: Trader) {
            // The icon shows the first character of the name, and its colour cycles through the
            // palette by position; for example, with 5 colours, position 7 uses colors[2].
            helper.getView<TextIcon>(R.id.text_icon).setTextAndColor(item.name.first().toString(), colors[helper.adapterPosition % colors.size])
            helper.setText(R.id.trader_name, item.name)
            helper.getView<View>(R.id.trader_sel).visibility = if(selectedPosition == helper.adapterPosition) View.VISIBLE else View.GONE
        }

        fun selectTrader(selectedTraderId: String?) {
            // The scan stops at the first match, and TextUtils.equals treats two nulls as equal;
            // if nothing matches, the previous selectedPosition is kept.
            for (position in 0 until data.size) {
                if (TextUtils.equals(data[position].traderId, selectedTraderId)) {
                    selectedPosition = position
                    break
                }
            }
            // A full rebind is done so that both the old and the new selected rows redraw their
            // checkmark.
            notifyDataSetChanged()
        }

    }

    interface TraderSelectListener {
        fun onTraderSelected(trader: Trader)
    }
}
