/*
 * Binds CurveListData rows to a year, a formatted money amount and a date label. Which date label
 * is shown depends on dateType.
 */
package com.belnerel.bk.adapter

import android.view.View
import com.belnerel.bk.util.DateUtils
import com.belnerel.bk.util.MoneyFormatter
import com.belnerel.bk.view.curveView.CurveListData
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torrizo.bk.R
import java.util.Date

class CurveViewDataListAdapter constructor(layoutResId: Int) : BaseQuickAdapter<CurveListData, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, cld: CurveListData) {
        val titleView = helper.getView<View>(R.id.date)
        // dateType 1 hides the date label. Any other value shows it, but values other than 2 or 3
        // show it empty.
        titleView.visibility = if (cld.dateType == 1) View.GONE else View.VISIBLE

        val date: Date = DateUtils.parseDate(cld.date)
        helper.setText(R.id.date, when (cld.dateType) {
            2 -> {
                DateUtils.formatWithPattern(date, "MM月")
            }
            3 -> {
                DateUtils.formatWithPattern(date, "MM月dd日")
            }
            else -> {
                ""
            }
        })

        // The year is always filled from the same parsed date, so it appears even when the date
        // label is hidden.
        helper.setText(R.id.year, DateUtils.formatWithPattern(date, "yyyy年"))

        helper.setText(R.id.money, MoneyFormatter.formatMoney(cld.money))
    }
}
