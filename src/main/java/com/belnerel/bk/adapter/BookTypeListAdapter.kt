/*
 * Binds each Book to a list row, with its name in the name view and its memo in the desc view.
 */
package com.belnerel.bk.adapter

import com.belnerel.bk.db.table.Book
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torrizo.bk.R

class BookTypeListAdapter protected constructor(): BaseQuickAdapter<Book, BaseViewHolder>(0) {

    override fun convert(helper: BaseViewHolder, item: Book) {
        helper.setText(R.id.name, item.name)
        helper.setText(R.id.desc, item.memo)
    }
}
