/*
 * Lists money types by name and marks a row only when its item equals selectedType.
 */
package com.belnerel.bk.adapter

import android.view.View
import android.widget.ImageView
import com.belnerel.bk.bean.db.MoneyType
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torrizo.bk.R

class MoneyTypeListAdapter protected constructor() :
    BaseQuickAdapter<MoneyType, BaseViewHolder>(0) {

    private var selectedType: MoneyType? = null

    override fun convert(helper: BaseViewHolder, item: MoneyType) {
        helper.setText(R.id.money_type, item.typeName)
        // == calls equals, so value equality decides the match. While selectedType is null, no row
        // is marked.
        val isSelected = selectedType == item
        helper.getView<ImageView>(R.id.money_type_sel).visibility =
            if (isSelected) View.VISIBLE else View.GONE
    }
}
