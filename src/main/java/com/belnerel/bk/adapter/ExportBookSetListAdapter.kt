/*
 * Lists book sets and shows a mark beside the one whose id equals currentBookSetId. The id starts
 * as the current user's current book set. setCurrentBookSetId replaces it and redraws every row.
 */
package com.belnerel.bk.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.belnerel.bk.BkApp
import com.belnerel.bk.db.table.BookSet
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torrizo.bk.R

class ExportBookSetListAdapter constructor(layoutResId: Int) : BaseQuickAdapter<BookSet, BaseViewHolder>(layoutResId, null) {

    private var currentBookSetId: String? = null

    init {
        // Read only at construction, so later changes to the user's setting reach this adapter
        // only through setCurrentBookSetId.
        currentBookSetId = BkApp.currUser.userExtra.currBookSetId
    }

    override fun convert(helper: BaseViewHolder, bookSet: BookSet) {
        helper.setText(R.id.book_set, bookSet.name)

        val selView = helper.getView<View>(R.id.book_set_sel) as ImageView
        selView.visibility = if (TextUtils.equals(currentBookSetId, bookSet.bookSetId)) View.VISIBLE else View.GONE
    }

    fun setCurrentBookSetId(bookSetId: String) {
        currentBookSetId = bookSetId
        notifyDataSetChanged()
    }
}
