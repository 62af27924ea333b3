/*
 * Lists books for export and highlights each book whose id is in selectedBookIds. selectBooks
 * replaces that set with the ids of the given books and then redraws all rows.
 */
package com.belnerel.bk.adapter

import android.widget.TextView
import com.belnerel.bk.db.table.Book
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torrizo.bk.R

class ExportBookListAdapter constructor(layoutResId: Int) : BaseQuickAdapter<Book, BaseViewHolder>(layoutResId, null) {

    val selectedBookIds = ArrayList<String>()

    override fun convert(helper: BaseViewHolder, book: Book) {
        helper.setText(R.id.book_project_name, book.name)

        val balanceView = helper.getView<TextView>(R.id.book_project_name)
        // The name view's background is the selection mark.
        balanceView.setBackgroundResource(if (selectedBookIds.contains(book.bookId)) R.drawable.bg_filter_list_item_sel_yes else R.drawable.bg_filter_list_item_sel_not)
    }

    fun selectBooks(bookList: List<Book>) {
        // The set is cleared first, so books left out of bookList become unselected; an empty list
        // clears every highlight.
        selectedBookIds.clear()

        for (book in bookList) {
            selectedBookIds.add(book.bookId)
        }

        notifyDataSetChanged()
    }
}
