/*
 * Shows a bottom-anchored, dimmed dialog holding a horizontal list of covers, and reports the
 * tapped cover's name to a listener. The adapter is built in the field initializer with the
 * application context, so it and its click handler exist before any view does. onCreateView only
 * attaches the adapter to the RecyclerView. Window styling happens in onCreateDialog, which reads
 * animated, so setAnimated must come before show to have any effect. A tap made before a listener
 * is set is not queued, so the listener never hears it.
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
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belnerel.bk.BkApp
import com.belnerel.bk.adapter.CoverListAdapter
import com.torrizo.bk.R
import java.util.HashMap

/**
 * Bottom sheet with a horizontal cover list. selCoverName is handed to the adapter once at
 * construction to mark the initial selection; the fragment manager re-creates it without one.
 */
class CoverSelectDialog(selCoverName: String = "") : DialogFragment() {
    /**
     * Read only in onCreateDialog, so a change made after the dialog exists has no effect on it.
     */
    private var animated: Boolean = true

    private var listener: OnCoverSelectListener? = null
    private val adapter: CoverListAdapter =
        CoverListAdapter(BkApp.requireAppContext, R.layout.view_book_cover_list_item, selCoverName)

    init {
        adapter.setOnItemClickListener { _, _, position ->
            adapter.getItem(position)?.let {
                listener?.onCoverSelected(it)
                adapter.setSelectedIndex(position)
            }

        }
    }


    fun setListener(listener: OnCoverSelectListener) {
        this.listener = listener
    }

    interface OnCoverSelectListener {
        fun onCoverSelected(coverName: String)
    }

    fun setAnimated(animated: Boolean) {
        this.animated = animated
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.dialog_cover_sel, container)
        var coverList = view.findViewById<RecyclerView>(R.id.cover_list)
        coverList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Tells the RecyclerView that adapter changes never alter its own size, so item updates
        // need no full re-layout of the list.
        coverList.setHasFixedSize(true)
        coverList.adapter = adapter
        return view
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(activity!!, R.style.DatePickerBottomDialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_cover_sel)
        dialog.setCanceledOnTouchOutside(true)
        val window = dialog.window
        if (null != window) {
            if (animated) {
                window.attributes.windowAnimations = R.style.DatePickerDialogAnim
            }
            // The attributes object is edited in place and then assigned back, because the
            // assignment is what makes the window apply the new gravity, width and dim. The dim
            // only shows because FLAG_DIM_BEHIND is added below.
            window.attributes.apply {
                gravity = Gravity.BOTTOM
                width = ViewGroup.LayoutParams.MATCH_PARENT
                dimAmount = 0.35f
            }.let {
                window.attributes = it
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        return dialog
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Skips showing while this fragment is being removed, so it is not added again
        // mid-removal.
        if (isRemoving) {
            return
        }
        super.show(manager, tag)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    private var viewCache: HashMap<*, *>? = null

    fun clearViewCache() {
        viewCache?.clear()
    }
}
