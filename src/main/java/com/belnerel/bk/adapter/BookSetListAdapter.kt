/*
 * Lists book sets and shows the check mark only on the row whose bookSetId equals the user's
 * currBookSetId, which is read again on each bind.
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

class BookSetListAdapter protected constructor() : BaseQuickAdapter<BookSet, BaseViewHolder>(0) {

    override fun convert(helper : BaseViewHolder, item : BookSet) {
        // TextUtils.equals treats two nulls as equal, so a null current id marks any row whose id
        // is null.
        val isCurrent = TextUtils.equals(BkApp.currUser.userExtra.currBookSetId,
                item.bookSetId)
        helper.setText(R.id.book_set, item.name)
        helper.getView<ImageView>(R.id.book_set_sel)
                .visibility = if (isCurrent) View.VISIBLE else View.GONE
    }
}
