/*
 * Shows a bottom-sheet dialog that lists group members and lets the user pick one as group admin.
 * The host fills the list with setMembers and registers an OnGroupAdminSelectListener. Tapping a
 * row only marks it in GroupMemberAdapter, and only for members with bookkeeping authority. Save
 * reads the adapter's marked position and passes that member's id to the listener, then dismisses.
 * The marked position lives only in the adapter, so it starts fresh each time onCreateView builds
 * a new adapter.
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
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.belnerel.bk.bean.db.GroupMemberItem
import com.belnerel.bk.showToastFragment
import com.belnerel.bk.view.DividerItemDecoration
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torrizo.bk.R

class GroupAdminDialog : DialogFragment() {
    private var adapter: GroupMemberAdapter? = null
    private var listener: OnGroupAdminSelectListener? = null
    private var animationEnabled = true
    private var viewCache: HashMap<Any, Any>? = null

    /**
     * Receives the memberId of the chosen admin, only when Save is pressed with a member marked.
     */
    interface OnGroupAdminSelectListener {
        fun onGroupAdminSelect(memberId: String)
    }

    private class GroupMemberAdapter(layoutResId: Int) :
        BaseQuickAdapter<GroupMemberItem, BaseViewHolder>(layoutResId) {
        /**
         * Index into data of the marked row; stays -1 until selectMember finds a matching id.
         */
        private var selectedPosition: Int = -1

        override fun convert(helper: BaseViewHolder, item: GroupMemberItem) {
            helper.setText(R.id.member_name, item.memberName)
            val icon = helper.getView<ImageView>(R.id.member_icon)
            Glide.with(icon).load(item.memberIcon).placeholder(R.drawable.ic_touxiang).into(icon)
            // Admins get one fixed status text. Other members get one of two texts picked by
            // hasBkAuthority, where only the value 1 selects the first.
            if (item.isGroupAdmin) {
                helper.setText(R.id.member_status, "\u7ba1\u7406\u5458")
            } else {
                helper.setText(R.id.member_status, if (item.hasBkAuthority == 1) "\u5df2\u83b7\u5f97\u8bb0\u8d26\u6743\u9650" else "\u672a\u83b7\u5f97\u8bb0\u8d26\u6743\u9650")
            }
            // Only the row whose adapter position equals selectedPosition shows the mark, so
            // rebinding is what moves it between rows.
            val groupAdminSel = helper.getView<View>(R.id.group_admin_sel)
            groupAdminSel.visibility =
                if (helper.adapterPosition == selectedPosition) View.VISIBLE else View.GONE
        }

        /**
         * Scans linearly for the first member whose id equals memberId; TextUtils.equals also
         * treats two nulls as equal. If nothing matches, the previous selection stays. Every row
         * is then rebound, so the old row hides its mark and the new one shows it.
         */
        fun selectMember(memberId: String) {
            for (index in 0 until data.size) {
                val member = data[index]
                if (TextUtils.equals(member.memberId, memberId)) {
                    selectedPosition = index
                    break
                }
            }
            notifyDataSetChanged()
        }

        fun getSelectedPosition(): Int {
            return selectedPosition
        }
    }

    /**
     * adapter is created only in onCreateView, so a call made before the view exists does nothing
     * and the members are not kept.
     */
    @SuppressLint("AutoDispose", "CheckResult")
    fun setMembers(groupMembers: List<GroupMemberItem>) {
        adapter?.setNewData(groupMembers)
    }

    fun setListener(listener: OnGroupAdminSelectListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layout = inflater.inflate(R.layout.dialog_set_group_admin, container)

        val recyclerView: RecyclerView = layout.findViewById(R.id.member_list)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(context)
        val decoration = DividerItemDecoration()
        // Draws a divider after every row but the last, inset 16dp from the left.
        decoration.skipLastItem()
        decoration.setInsets(SizeUtils.dp2px(16f), 0, 0, 0)
        recyclerView.addItemDecoration(decoration)
        adapter = GroupMemberAdapter(R.layout.view_set_group_admin_list_item)
        // Shown in place of the list while the data is empty, with its own fixed text set just
        // below.
        adapter?.setEmptyView(R.layout.view_list_empty, recyclerView)
        adapter?.emptyView?.findViewById<TextView>(R.id.empty_text)?.run {
            text = "\u6682\u65e0\u7fa4\u7ec4\u6210\u5458"
        }
        recyclerView.adapter = adapter
        // A tap only marks the row; the listener hears nothing until Save is pressed.
        adapter?.setOnItemClickListener { _, _, position ->
            val item: GroupMemberItem? = adapter?.getItem(position)
            if (item != null) {
                // Only members with bookkeeping authority can become admin
                if (item.hasBkAuthority == 0) {
                    // Members with hasBkAuthority 0 get a toast, and the current selection is left
                    // unchanged.
                    showToastFragment(this@GroupAdminDialog, "\u8bf7\u5148\u6388\u4e88\u8bb0\u8d26\u6743\u9650")
                    return@setOnItemClickListener
                } else {
                    adapter?.selectMember(item.memberId)
                }
            }
        }
        layout.findViewById<View>(R.id.cancel).setOnClickListener {
            dismiss()
        }
        // Save needs both a listener and a marked member. With nothing marked, selectedPosition is
        // -1 and getItem yields null, so no callback runs and the dialog stays open.
        layout.findViewById<View>(R.id.save).setOnClickListener {
            if (listener != null && adapter != null) {
                val selectedPosition = adapter!!.getSelectedPosition()
                val member = adapter!!.getItem(selectedPosition)
                if (member != null) {
                    listener?.onGroupAdminSelect(member.memberId)
                    dismiss()
                }
            }
        }

        return layout
    }

    /**
     * Builds a titleless dialog pinned to the bottom at full width. It dims the screen behind to
     * 0.35 and closes on a touch outside.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireActivity(), R.style.DatePickerBottomDialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_set_group_admin)
        dialog.setCanceledOnTouchOutside(true)
        dialog.window?.apply {
            // The enter and exit animation style is applied only while animationEnabled is true,
            // which is its default.
            if (animationEnabled) {
                attributes.windowAnimations = R.style.DatePickerDialogAnim
            }
            val attributes = attributes
            attributes.gravity = Gravity.BOTTOM
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes.dimAmount = 0.35f
            setAttributes(attributes)
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        return dialog
    }

    /**
     * Skips the call when the fragment is already added, so a second show on the same instance
     * does nothing instead of adding it twice.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        if (!isAdded) {
            super.show(manager, tag)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    fun clearViewCache() {
        viewCache?.clear()
    }
}
