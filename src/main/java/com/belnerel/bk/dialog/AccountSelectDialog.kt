/*
 * Bottom-anchored dialog fragment that lists the current group's accounts, marks one as selected
 * and passes a tapped account to a listener before closing. onCreateView builds the list and
 * buttons and then calls loadAccounts, which runs AccountLoader, fills the adapter and marks the
 * preselected id. That id comes from setAccountId or, when that is null or empty, from the
 * "SEL_ACCOUNT_ID" argument. The listener has to be set before a tap for the selection to be
 * delivered.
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
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.belnerel.bk.db.table.Account
import com.belnerel.bk.page.account.AccountActivity
import com.belnerel.bk.util.DrawableUtils
import com.belnerel.bk.util.workerThreadChangeSingle
import com.belnerel.bk.view.DividerItemDecoration
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torrizo.bk.R
import io.reactivex.Single

class AccountSelectDialog : DialogFragment() {

    private var accountId: String? = null
    private var adapter: AccountSelectAdapter? = null
    private var listener: OnAccountSelectListener? = null

    /**
     * Returns early when the fragment is already added, so a second show call does not try to add
     * the same fragment twice.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        if (isAdded)
            return
        super.show(manager, tag)
    }

    interface OnAccountSelectListener {
        fun onAccountSelected(account: Account)
    }

    private class AccountSelectAdapter(layoutResId: Int) : BaseQuickAdapter<Account, BaseViewHolder>(layoutResId) {
        /**
         * -1 means no row is marked; selectAccount leaves the value unchanged when no account
         * matches.
         */
        private var selectedPosition = -1
        override fun convert(helper: BaseViewHolder, account: Account) {
            helper.getView<ImageView>(R.id.account_icon).setImageDrawable(DrawableUtils.loadDrawableByName(
                    account.accountTypeIcon))
            helper.setText(R.id.account_name, account.name)
            // Visibility is set on every bind because row views are recycled, so a reused row must
            // drop a mark it showed for another position.
            helper.getView<View>(R.id.account_sel).visibility = if (selectedPosition == helper.adapterPosition) View.VISIBLE else View.GONE
        }

        /**
         * Linear scan that stops at the first match; TextUtils.equals also matches null to null.
         * For example, if the id sits at index 2, selectedPosition becomes 2 and
         * notifyDataSetChanged rebinds every row, moving the mark.
         */
        fun selectAccount(accountId: String?) {
            for (i in 0 until this.data.size) {
                if (TextUtils.equals((this.data[i] as Account).accountId, accountId)) {
                    selectedPosition = i
                    break
                }
            }
            notifyDataSetChanged()
        }
    }


    @SuppressLint("AutoDispose", "CheckResult")
    fun loadAccounts(selAccountId: String?) {
        Single.create(AccountLoader)
                .workerThreadChangeSingle()
                .subscribe({ op ->
                    if (op.isPresent) {
                        // An empty result leaves the adapter's current rows as they are; errors go
                        // to LoadErrorHandler.
                        adapter?.setNewData(op.get())
                        // Must come after setNewData, because the scan runs over the adapter's
                        // current data.
                        adapter?.selectAccount(selAccountId)
                    }
                }, LoadErrorHandler)
    }

    fun setListener(listener: OnAccountSelectListener) {
        this.listener = listener
    }

    fun setAccountId(id: String?) {
        this.accountId = id
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_account_sel, container)

        val list = view.findViewById<RecyclerView>(R.id.account_list)
        list.setHasFixedSize(true)
        list.layoutManager = LinearLayoutManager(this.context)
        val divider = DividerItemDecoration()
        divider.setInsets(SizeUtils.dp2px(16f), 0, 0, 0)
        list.addItemDecoration(divider)
        // The adapter is created only once and reused if the view is recreated, so it keeps its
        // rows and selection.
        if (adapter == null)
            adapter = AccountSelectAdapter(R.layout.view_account_sel_list_item)
        list.adapter = adapter
        // A tap with no listener set does nothing, and the dialog stays open.
        adapter?.setOnItemClickListener { _, _, position ->
            val item = adapter?.getItem(position)
            item?.let {
                if (listener != null) {
                    listener?.onAccountSelected(item)
                    dismiss()
                }
            }
        }

        // An id given through setAccountId takes precedence over the argument; both null and ""
        // fall back to the argument.
        loadAccounts(if (TextUtils.isEmpty(accountId)) arguments?.getString("SEL_ACCOUNT_ID") else accountId)

        view.findViewById<View>(R.id.cancel).setOnClickListener{ dismiss() }

        // Opens the account screen without dismissing this dialog.
        view.findViewById<View>(R.id.add_account).setOnClickListener{
            startActivity(
                            AccountActivity.createIntent())
        }

        return view
    }

    /**
     * Builds a titleless dialog in the bottom-sheet style. DialogFragment later sets the view from
     * onCreateView as its content, replacing the layout set here.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): android.app.Dialog {
        // activity!! throws if the fragment is not attached to an activity.
        val dialog = android.app.Dialog(activity!!, R.style.DatePickerBottomDialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_account_sel)
        dialog.setCanceledOnTouchOutside(true)

        if (dialog.window != null) {
            dialog.window!!.attributes.windowAnimations = R.style.DatePickerDialogAnim
            val lp = dialog.window!!.attributes
            lp.gravity = Gravity.BOTTOM
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.dimAmount = 0.35f
            // The attributes are assigned back so the window applies the new gravity, width and
            // dim amount.
            dialog.window!!.attributes = lp
            dialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }

        return dialog
    }

}
