/*
 * Shows a bottom-anchored, dimmed picker for a single day number, and reports the picked day to a
 * listener on confirm. The day picker is given 28 as its maximum when the view is built. A day
 * preset before the view exists is kept in selectedDay and pushed to the picker in onCreateView. A
 * day set later goes straight to the picker. The window always animates, because animated starts
 * true and nothing in this class changes it.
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
import com.bk.datepicker.date.DayPicker
import com.torrizo.bk.R
import java.util.HashMap

class DayPickerDialog : DialogFragment() {

    private var dayPicker: DayPicker? = null
    private var titleView: TextView? = null
    private var selectedDay = -1
    private var listener: OnDaySelectListener? = null
    private var animated: Boolean = true

    private fun updateSelection() {
        dayPicker?.setSelectedDay(selectedDay, false)
    }

    fun setListener(listener: OnDaySelectListener) {
        this.listener = listener
    }

    fun setSelectedDay(selectedDay: Int) {
        this.selectedDay = selectedDay
        updateSelection()
    }

    /**
     * Takes effect only after onCreateView has found the title view. Before that the call is
     * dropped, because the text is not stored.
     */
    fun setTitle(title: String) {
        titleView?.setText(title)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_day_picker, container)
        dayPicker = view.findViewById(R.id.day_picker)

        dayPicker?.setMaxDay(28)

        titleView = view.findViewById(R.id.title)
        view.findViewById<View>(R.id.close).setOnClickListener {
            dismiss()
        }
        view.findViewById<View>(R.id.complete_sel).setOnClickListener {
            // The day goes out exactly as the picker holds it, with no offset, unlike the month in
            // the date dialog.
            listener?.onDaySelected(dayPicker!!.selectedDay)
            dismiss()
        }
        // -1 means no preset, so only a positive day replaces the picker's own default.
        if (selectedDay > 0) {
            updateSelection()
        }
        return view
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(activity!!, R.style.DatePickerBottomDialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_day_picker)
        dialog.setCanceledOnTouchOutside(true)
        val window = dialog.window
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
        // Skips showing while the fragment is being removed.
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

    interface OnDaySelectListener {

        fun onDaySelected(day: Int)

    }

}
