/*
 * Draws a grid of bill type icons and highlights the row whose icon name equals selectedIcon;
 * setSelectedIcon stores the name and rebinds every row.
 */
package com.belnerel.bk.adapter

import android.view.View
import android.widget.TextView
import com.belnerel.bk.bean.db.BillTypeData
import com.belnerel.bk.view.BkImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torrizo.bk.R

class BillTypeAdapter(layoutResId: Int) : BaseQuickAdapter<BillTypeData, BaseViewHolder>(layoutResId) {

    private var selectedIcon : String? = null

    fun setSelectedIcon(iconName : String) {
        selectedIcon = iconName
        notifyDataSetChanged()
    }

    override fun convert(holder : BaseViewHolder, item : BillTypeData) {
        // The name label is hidden in every row, so each cell shows only its icon.
        holder.getView<TextView>(R.id.bill_type_name).visibility = View.GONE

        val icon = holder.getView<BkImageView>(R.id.bt_icon)
        // On a match, the state also gets the item's own color as its selected color; otherwise
        // that is left unset. Matching by icon name highlights every row that shares the selected
        // name.
        if (selectedIcon == item.icon) {
            val state = BkImageView.ImageState()
            state.setIconName(item.icon)
            state.setIconColor(item.color)
            state.setSelectedColor(item.color)
            icon.setImageState(state)
        } else {
            val state = BkImageView.ImageState()
            state.setIconName(item.icon)
            state.setIconColor(item.color)
            icon.setImageState(state)
        }
    }
}
