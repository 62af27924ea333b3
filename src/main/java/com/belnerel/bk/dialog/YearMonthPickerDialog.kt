/*
 * Shows a bottom-anchored, dimmed picker with two modes, a year-and-month picker and a year-only
 * picker, switched by tabs, and reports the choice for the visible mode on confirm. showType holds
 * the mode: 0 shows the year-month picker and 1 shows the year picker. updateTabs derives both tab
 * styles and which picker is visible from that one flag. The starting mode comes from the
 * SHOW_TYPE argument. The confirm handler saves the mode in shared preferences and then calls the
 * single listener that matches it. Presets may be given before or after the view exists, as in the
 * date dialog.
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
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.ColorUtils
import com.bk.datepicker.date.YearMonthPicker
import com.bk.datepicker.date.YearPicker
import com.torrizo.bk.R
import java.util.HashMap

class YearMonthPickerDialog() : DialogFragment() {

    private var listener: OnYearMonthSelectListener? = null
    private var yearListener: OnYearSelectListener? = null
    private var yearMonthPicker: YearMonthPicker? = null
    private var yearPicker: YearPicker? = null
    private var yearPickerLayout: FrameLayout? = null
    private var yearTab: TextView? = null
    private var monthTab: TextView? = null
    private var year = -1
    private var month = -1
    private var selectedYear = -1
    /**
     * 0 means year-month mode and 1 means year-only mode. The tabs set only these two values,
     * while the argument value is taken as given.
     */
    private var showType: Int = 0

    private fun updateTabs() {
        yearTab?.setTextColor(ColorUtils.getColor(if (showType == 0) R.color.text_second else R.color.text_third))
        monthTab?.setTextColor(ColorUtils.getColor(if (showType == 0) R.color.text_third else R.color.text_second))
        yearTab?.setBackgroundResource(if (showType == 0) R.drawable.bg_title_tab_left_nor else R.drawable.bg_title_tab_left_sel)
        monthTab?.setBackgroundResource(if (showType == 0) R.drawable.bg_title_tab_right_sel else R.drawable.bg_title_tab_right_nor)
        yearMonthPicker?.visibility = if (showType == 0) View.VISIBLE else View.GONE
        yearPickerLayout?.visibility = if (showType == 0) View.GONE else View.VISIBLE
    }

    private fun updateYearMonth() {
        yearMonthPicker?.setYearMonth(year, month, false)
    }

    private fun updateYear() {
        yearPicker?.setSelectedYear(selectedYear, false)
    }

    fun setListener(listener: OnYearMonthSelectListener) {
        this.listener = listener
    }

    fun setYearListener(listener: OnYearSelectListener) {
        this.yearListener = listener
    }

    fun setYearMonth(year: Int, month: Int) {
        this.year = year
        // Month is stored one-based for the picker: caller month 11 becomes 12, and confirm
        // reports 12 - 1 = 11.
        this.month = month + 1
        // updateTabs here only refreshes the views, and the mode itself stays as it was.
        updateTabs()
        updateYearMonth()
    }

    fun setSelectedYear(year: Int) {
        this.selectedYear = year
        updateTabs()
        updateYear()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_month_picker, container)
        yearMonthPicker = view.findViewById(R.id.month_picker)
        yearPicker = view.findViewById(R.id.year_picker)
        yearPickerLayout = view.findViewById(R.id.year_picker_layout)
        yearTab = view.findViewById(R.id.year)
        monthTab = view.findViewById(R.id.month)

        var args = arguments
        if (args != null) {
            // getInt returns 0 when the key is absent, so a dialog with no SHOW_TYPE opens in
            // year-month mode.
            showType = args.getInt("SHOW_TYPE")
        }
        updateTabs()

        view.findViewById<View>(R.id.close).setOnClickListener {
            dismiss()
        }
        view.findViewById<View>(R.id.complete_sel).setOnClickListener {
            // Stores the confirmed mode in shared preferences before either listener is called.
            SPStaticUtils.put("SP_KEY_LAST_YEAR_MONTH_TYPE", showType)
            if (showType == 0) {
                listener?.onYearMonthSelected(
                    yearMonthPicker!!.year,
                    yearMonthPicker!!.month - 1
                )
            } else {
                yearListener?.onYearSelected(yearPicker!!.selectedYear)
            }
            dismiss()
        }
        // The year tab selects year-only mode, and the month tab selects year-month mode.
        yearTab?.setOnClickListener {
            showType = 1
            updateTabs()
        }
        monthTab?.setOnClickListener {
            showType = 0
            updateTabs()
        }
        // Only the picker of the starting mode gets its preset here. The other picker keeps its
        // own value until its setter is called again.
        if (showType == 0) {
            if (year > 0) {
                updateYearMonth()
            }
        } else {
            if (selectedYear > 0) {
                updateYear()
            }
        }
        return view
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(activity!!, R.style.DatePickerBottomDialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_month_picker)
        dialog.setCanceledOnTouchOutside(true)

        val window = dialog.window
        window?.let {
            // Unlike in the other picker dialogs, the open and close animation is applied
            // unconditionally, as this class has no animated flag.
            it.attributes.windowAnimations = R.style.DatePickerDialogAnim
            it.attributes.apply {
                gravity = Gravity.BOTTOM
                width = ViewGroup.LayoutParams.MATCH_PARENT
                dimAmount = 0.35f
            }.let { attr ->
                it.attributes = attr
            }

            it.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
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


    interface OnYearMonthSelectListener {
        fun onYearMonthSelected(year: Int, month: Int)
    }

    interface OnYearSelectListener {
        fun onYearSelected(year: Int)
    }

}
