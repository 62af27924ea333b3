/*
 * Shows a bottom-sheet dialog with a single-choice list of recycle-bin types and reports the
 * picked type id through OnTypeSelectListener. onCreateView builds the list once: an extra entry
 * with id -1 first, then the ids and names from resources. It then marks the entry whose id comes
 * from the "SEL_TYPE_ID" argument, or from selectTypeId if there are no arguments. Tapping a row
 * sends its id to the listener and dismisses the dialog. The cancel button only dismisses. The
 * list and adapter live in fields, so they survive when the view is recreated.
 */
package com.belnerel.bk.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belnerel.bk.bean.db.RecycleBinTypeData
import com.belnerel.bk.view.DividerItemDecoration
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torrizo.bk.R

class RecycleTypeSelDialog : DialogFragment(), View.OnClickListener {

    /**
     * Fallback id to mark when the dialog has no arguments; it is also updated by every
     * selectTypeId call.
     */
    private var selectedTypeId: Int = 0
    private var listener: OnTypeSelectListener? = null
    private var adapter: RecycleBinTypeListAdapter? = null
    private var viewCache: HashMap<*, *>? = null
    private val typeList: ArrayList<RecycleBinTypeData> = ArrayList()

    fun setListener(listener: OnTypeSelectListener) {
        this.listener = listener
    }

    /**
     * Stores the id and moves the check mark to the first row with that id. Before onCreateView
     * fills typeList, the loop body never runs, so the id is only stored. An id with no matching
     * row leaves the current mark where it is.
     */
    fun selectTypeId(typeId: Int) {
        this.selectedTypeId = typeId
        val length = typeList.size
        for (index in 0 until length) {
            if (typeList[index].typeId == typeId) {
                adapter!!.selectPosition(index)
                break
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.dialog_recycle_type_sel, container)
        val typeListView: RecyclerView = rootView.findViewById(R.id.recycle_bin_type_list)
        typeListView.layoutManager = LinearLayoutManager(context)
        val divider = DividerItemDecoration()
        divider.skipLastItem()
        divider.setInsets(com.blankj.utilcode.util.SizeUtils.dp2px(16.0f), 0, 0, 0)
        typeListView.addItemDecoration(divider)
        // Runs only for the first view; on later views the existing adapter and typeList are
        // reused, so the rows are not added twice.
        if (adapter == null) {
            adapter = RecycleBinTypeListAdapter(R.layout.view_recycle_bin_type_list_item)
            val typeIds = context!!.resources.getIntArray(R.array.recycle_bin_type_id)
            val typeNames = context!!.resources.getStringArray(R.array.recycle_bin_type_name)
            // Because this entry takes position 0, each resource entry sits one position later.
            // For example, resource ids [3, 5] give rows [-1, 3, 5], and id 5 is at position 2.
            typeList.add(RecycleBinTypeData(-1, "全部"))
            val length = typeIds.size
            for (index in 0 until length) {
                // The name array must have at least as many entries as the id array, because names
                // are read by the id index.
                typeList.add(RecycleBinTypeData(typeIds[index], typeNames[index]))
            }
            adapter!!.addData(typeList)
            // Arguments win over the stored field. Bundle.getInt returns 0 when the key is
            // missing, and if no row has id 0 the adapter's default first-row mark stays.
            val selectedTypeId = if (arguments != null) arguments!!.getInt("SEL_TYPE_ID") else this.selectedTypeId
            selectTypeId(selectedTypeId)
        }
        typeListView.adapter = adapter
        adapter!!.setOnItemClickListener { _, _, position ->
            val recycleBinTypeData = adapter!!.getItem(position)
            // With no listener set, a tap does nothing, and the dialog stays open.
            recycleBinTypeData?.let {
                listener?.apply {
                    listener!!.onTypeSelected(it.typeId)
                    dismiss()
                }
            }
        }
        rootView.findViewById<View>(R.id.cancel).setOnClickListener(this)
        return rootView
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.cancel -> {
                // cancel
                dismiss()
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context: FragmentActivity = activity!!
        // Builds a full-width dialog pinned to the bottom of the screen, with a 0.35 dim behind it
        // and an optional slide animation.
        val dialog = Dialog(context, R.style.DatePickerBottomDialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_recycle_type_sel)
        dialog.setCanceledOnTouchOutside(true)
        val dialogWindow = dialog.window
        dialogWindow?.let {
            if (animate) {
                dialogWindow.attributes.windowAnimations = R.style.DatePickerDialogAnim
            }
            val lp = dialogWindow.attributes
            lp.gravity = Gravity.BOTTOM
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.dimAmount = 0.35f
            dialogWindow.attributes = lp
            dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        return dialog
    }

    /**
     * Skips showing when this fragment is already added, so a second show call does not attach it
     * twice.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        if (!isAdded) {
            super.show(manager, tag)
        }
    }

    private var animate = true

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    interface OnTypeSelectListener {
        fun onTypeSelected(typeId: Int)
    }

    class RecycleBinTypeListAdapter(layoutResId: Int) : BaseQuickAdapter<RecycleBinTypeData, BaseViewHolder>(layoutResId) {
        /**
         * Starts at 0, so the first row shows the check mark until selectPosition is called.
         */
        private var selectedPosition: Int = 0
        override fun convert(helper: BaseViewHolder, recycleType: RecycleBinTypeData) {
            helper.setText(R.id.name, recycleType.typeName)
            val selImg: View = helper.getView(R.id.ic_sel)
            if (helper.adapterPosition == selectedPosition) {
                selImg.visibility = View.VISIBLE
            } else {
                selImg.visibility = View.GONE
            }
        }

        /**
         * Rebinds every row, because the old checked row must hide its mark as well as the new one
         * showing it.
         */
        fun selectPosition(position: Int) {
            this.selectedPosition = position
            notifyDataSetChanged()
        }
    }
}
