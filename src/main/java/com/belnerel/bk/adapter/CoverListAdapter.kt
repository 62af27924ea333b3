/*
 * Shows the fixed cover names from the def_cover_name string array as images and marks one of them
 * as selected. The constructor looks up the given cover name to set the starting selection, then
 * adds every cover as list data. setSelectedIndex moves the mark and redraws every row.
 */
package com.belnerel.bk.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.belnerel.bk.util.DrawableUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torrizo.bk.R

class CoverListAdapter(
        context: Context,
        layoutResId: Int, coverName: String) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId) {
    private var covers: List<String>
    private var selectedIndex: Int = 0

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setImageDrawable(R.id.image, DrawableUtils.loadDrawableByName(item))

        val selImg = helper.getView<View>(R.id.image_sel)
        // The mark is shown only on the row whose adapter position equals selectedIndex, so only
        // one row carries it at a time.
        selImg.visibility = if (selectedIndex == helper.adapterPosition) View.VISIBLE else View.GONE
    }

    init {
        val arrays = context.resources.getStringArray(R.array.def_cover_name)
        covers = arrays.asList()
        // If coverName matches no entry, selectedIndex stays 0 and the first cover is marked.
        for (i in covers.indices) {
            val cover = covers[i]
            if (TextUtils.equals(coverName, cover)) {
                selectedIndex = i
                break
            }
        }

        addData(covers)
    }

    fun setSelectedIndex(index: Int) {
        selectedIndex = index
        notifyDataSetChanged()
    }
}
