/*
 * Shows a bottom-anchored, dimmed date picker and, on confirm, passes the picked year, month and
 * day to a listener before dismissing. A preset date may come before or after the view exists.
 * setDate stores it and pushes it to the picker if one is present, and onCreateView pushes it
 * again once the picker is found. Months are zero-based on the setDate and listener side and
 * one-based inside the picker, so they are shifted by one on the way in and again on the way out.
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
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.bk.datepicker.date.DatePicker
import com.torrizo.bk.R
import java.util.HashMap

class DatePickerDialog : DialogFragment() {
    private var listener: OnDateSelectListener? = null
    private var datePicker: DatePicker? = null
    private var titleView: TextView? = null
    private var confirmView: TextView? = null
    private var closeView: TextView? = null
    /**
     * -1 marks no preset date, and onCreateView pushes the stored values only when year is above
     * zero.
     */
    private var year = -1
    private var month = -1
    private var day = -1
    private var animated: Boolean = true

    private fun updateDate() {
        datePicker?.setDate(year, month, day, false)
    }

    fun setListener(listener: OnDateSelectListener) {
        this.listener = listener
    }

    fun setDate(year: Int, month: Int, day: Int) {
        this.year = year
        // Caller month 0 is stored as 1 for the picker, and the confirm handler subtracts 1 again,
        // so it reports 0.
        this.month = month + 1
        this.day = day
        updateDate()
    }

    fun setAnimated(animated: Boolean) {
        this.animated = animated
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_date_picker, container)
        datePicker = view.findViewById(R.id.day_picker)
        titleView = view.findViewById(R.id.title)
        confirmView = view.findViewById(R.id.complete_sel)
        closeView = view.findViewById(R.id.close)
        // Tapping the title dismisses without reporting, the same as close.
        titleView?.setOnClickListener {
            dismiss()
        }
        confirmView?.setOnClickListener {
            // Reads the picker's current values rather than the stored preset, so the user's
            // scrolling decides the result.
            listener?.onDateSelected(datePicker!!.year, datePicker!!.month - 1, datePicker!!.day)
            dismiss()
        }
        closeView?.setOnClickListener {
            dismiss()
        }
        if (year > 0) {
            updateDate()
        }
        return view
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(activity!!, R.style.DatePickerBottomDialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_date_picker)
        dialog.setCanceledOnTouchOutside(true)
        val window = dialog.window
        // The animation is chosen here, when the dialog is built, so setAnimated must precede
        // show.
        if (animated && window != null) {
            window.attributes?.windowAnimations = R.style.DatePickerDialogAnim
        }
        window?.attributes?.apply {
            gravity = Gravity.BOTTOM
            width = ViewGroup.LayoutParams.MATCH_PARENT
            dimAmount = 0.35f
        }?.let {
            window.attributes = it
        }
        window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        return dialog
    }

    override fun show(manager: FragmentManager, tag: String?) {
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

    interface OnDateSelectListener {

        fun onDateSelected(year: Int, month: Int, day: Int)

    }

}
