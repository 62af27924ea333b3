/*
 * Shows a bottom-anchored year-and-month picker and passes the chosen pair to a listener. The
 * minimum and the selection can be set before the view exists; they are stored in fields and then
 * pushed into the picker in onCreateView, minimum first. The complete button reads the picker's
 * current value, notifies the listener if one is set and always dismisses, while the close button
 * dismisses without a callback.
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
import com.bk.datepicker.date.YearMonthMixPicker
import com.torrizo.bk.R

@Suppress("unused")
class YearMonthPickerDialog2 : DialogFragment() {
    /**
     * Stays null until onCreateView finds the view, so setters called earlier only update fields.
     */
    protected var picker: YearMonthMixPicker? = null

    private var minYear = 0
    private var minMonth = 0

    private var listener: YearMonthSelectListener? = null

    /**
     * Holds -1 until setSelectedYearMonth is called, and is passed to the picker unchanged in that
     * case.
     */
    private var selectedYear = -1
    private var selectedMonth = -1
    private var animEnabled: Boolean = true

    private var cache = hashMapOf<Any, Any>()

    interface YearMonthSelectListener {
        fun onYearMonthSelected(year: Int, month: Int)
    }

    fun setMinYearMonth(minYear: Int, minMonth: Int) {
        this.minYear = minYear
        this.minMonth = minMonth
    }

    fun setSelectedYearMonth(year: Int, month: Int) {
        selectedYear = year
        selectedMonth = month
        // Before the view exists, this call is skipped and the stored values are applied later
        // from onCreateView.
        picker?.setSelectedYearMonth(year, month, false)
    }

    fun setAnimEnabled(animEnabled: Boolean) {
        this.animEnabled = animEnabled
    }

    fun setListener(listener: YearMonthSelectListener) {
        this.listener = listener
    }

    fun clearCache() {
        cache.clear()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_year_month_picker, container)

        picker = view.findViewById(R.id.year_month_picker)

        // The minimum is applied before the selection, so the selection is set against the final
        // lower bound.
        picker!!.setMinMonth(minYear, minMonth)
        setSelectedYearMonth(selectedYear, selectedMonth)

        view.findViewById<View>(R.id.close).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.complete_sel).setOnClickListener {
            listener?.let {
                val modelList = picker!!.selectedYearMonth
                // Element 0 of the picker's result is passed as the year and element 1 as the
                // month.
                it.onYearMonthSelected(modelList[0], modelList[1])
            }
            // Runs whether or not a listener is set, so the button always closes the dialog.
            dismiss()
        }

        return view
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws if the fragment is not attached to an activity when the dialog is created.
        val _activity = activity!!
        val dialog = Dialog(_activity, R.style.DatePickerBottomDialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_year_month_picker)
        dialog.setCanceledOnTouchOutside(true)

        val window = dialog.window
        window?.let {
            // Read only here, so setAnimEnabled has effect only if it is called before the dialog
            // is created.
            if (animEnabled) {
                it.attributes.windowAnimations = R.style.DatePickerDialogAnim
            }
            val lp = it.attributes
            lp.gravity = Gravity.BOTTOM
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.dimAmount = 0.35f
            it.attributes = lp
            it.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }

        return dialog
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Ignores a second show call while the fragment is already attached.
        if(isAdded){
            return
        }
        super.show(manager, tag)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
