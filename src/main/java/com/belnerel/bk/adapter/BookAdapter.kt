/*
 * Holds the user's books as draggable cards, marks the current book, and saves the new order to
 * the server after a drag. loadBooks, selectBook, clearSelection, removeBook and the drag-end
 * handler keep selectedPosition and selectedBook in step. convert draws the selected mark where
 * selectedPosition equals the row's adapter position. Dragging sets orderChanged, and saveOrder
 * checks it, renumbers orderNum and sends the list through SaveOrderMapper to the shared
 * consumers.
 */
package com.belnerel.bk.adapter

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.belnerel.bk.BkApp
import com.belnerel.bk.bus.BookSelectedEvent
import com.belnerel.bk.db.table.Book
import com.belnerel.bk.util.DrawableUtils
import com.belnerel.bk.util.workerThreadChangeSingle
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.torrizo.bk.R

class BookAdapter(layoutResId: Int) : BaseItemDraggableAdapter<Book, BaseViewHolder>(layoutResId, null) {

    /**
     * -1 means no book is marked.
     */
    private var selectedPosition : Int = -1
    private var selectedBook : Book? = null
    private var orderChanged : Boolean = false

    init {
        setOnItemDragListener(object : OnItemDragListener {
            override fun onItemDragStart(holder : RecyclerView.ViewHolder, pos : Int) {
                // Enlarges the dragged card by 5 percent; onItemDragEnd restores scale 1.
                holder.itemView.scaleX = 1.05f
                holder.itemView.scaleY = 1.05f
            }

            override fun onItemDragMoving(source : RecyclerView.ViewHolder, from : Int, target : RecyclerView.ViewHolder, to : Int) {
                // orderChanged is set only when the target index is not beyond the data size.
                if (to > mData.size) return
                orderChanged = true
            }

            override fun onItemDragEnd(holder : RecyclerView.ViewHolder, pos : Int) {
                holder.itemView.scaleX = 1.0f
                holder.itemView.scaleY = 1.0f
                // 更新currPosition
                val books = data
                // Dragging moves items, so the selected book's position is found again by bookId;
                // with no selected book, selectedPosition is left unchanged.
                if (selectedBook != null) {
                    val b = selectedBook
                    for ((position, book) in books.withIndex()) {
                        if (book.bookId == b!!.bookId) {
                            selectedPosition = position
                            break
                        }
                    }
                }
                // Runs after every drag end; saveOrder sends nothing unless a move was recorded.
                saveOrder()
            }
        })
    }

    override fun createBaseViewHolder(parent : ViewGroup?, layoutResId : Int) : BaseViewHolder {
        // Inflates the layout with getItemView, then wraps it in a holder.
        return super.createBaseViewHolder(getItemView(layoutResId, parent))
    }

    override fun convert(helper : BaseViewHolder, book : Book) {
        val adapPos = helper.adapterPosition
        helper.setText(R.id.book_name, book.name)
        helper.setText(R.id.book_memo, book.memo)
        if (selectedPosition == adapPos) {
            helper.getView<ImageView>(R.id.book_mark).setImageResource(R.drawable.bg_card_book_mark_sel)
        } else {
            helper.getView<ImageView>(R.id.book_mark).setImageResource(R.drawable.bg_card_book_mark_nor)
        }

        helper.setImageDrawable(R.id.book_cover,
                DrawableUtils.loadDrawableByName(book.cover))

        helper.getView<View>(R.id.book_memo).visibility = if (TextUtils.isEmpty(book.memo)) View.GONE else View.VISIBLE
    }

    fun loadBooks(data : List<Book> , append : Boolean) {
        // lastPos is the old size, where appended books start: with 10 books and 5 appended, rows
        // 10 to 14 are reported as inserted.
        val lastPos = mData.size
        if (!append) {
            mData.clear()
        }
        mData.addAll(data)

        // If no book matches currBookId, selectedBook keeps its earlier value. If that is null,
        // no event is posted.
        if (BkApp.currUser.userExtra.currType == 1) {
            val currBookId = BkApp.currUser.userExtra.currBookId
            for ((position, book) in mData.withIndex()) {
                if (book.bookId == currBookId) {
                    selectedPosition = position
                    selectedBook = book
                    break
                }
            }
            // While currType is 1, the event is posted on every load that finds a selected book,
            // appends included.
            selectedBook?.let { BkApp.requireEventBus.post(BookSelectedEvent(it)) }
        }

        if (append) {
            notifyItemRangeInserted(lastPos, data.size)
        } else {
            notifyDataSetChanged()
        }
    }

    fun addBook(book : Book) {
        mData.add(book)
        // The new book goes at the end, so its index is the size minus one.
        notifyItemInserted(mData.size - 1)
    }

    fun updateBook(book : Book) {
        var removePos = -1
        for ((position, b) in mData.withIndex()) {
            if (b.bookId == book.bookId) {
                removePos = position
                break
            }
        }
        // An unknown bookId leaves the list untouched.
        if (removePos < 0) return

        // Replacing the book at the same index keeps the order, so selectedPosition stays valid.
        mData.removeAt(removePos)
        mData.add(removePos, book)
        notifyItemChanged(removePos)
    }

    fun removeBook(book : Book) {
        var removePos = -1
        for ((position, b) in mData.withIndex()) {
            if (b.bookId == book.bookId) {
                removePos = position
                break
            }
        }
        if (removePos < 0) return

        mData.removeAt(removePos)
        notifyItemRemoved(removePos)
        // Removing the marked book clears the mark, and removing an earlier one shifts the mark
        // down: with book 4 marked, removing book 2 leaves the mark at 3.
        if (removePos == selectedPosition) {
            selectedPosition = -1
            selectedBook = null
        } else if (removePos < selectedPosition) {
            selectedPosition--
        }
    }

    fun selectBook(book : Book) {
        selectedBook = book
        // indexOf depends on Book equality; a book not in the list gives -1, so no row is marked.
        selectedPosition = mData.indexOf(book)
        notifyDataSetChanged()
    }

    fun clearSelection() {
        selectedPosition = -1
        selectedBook = null
        notifyDataSetChanged()
    }

    @SuppressLint("CheckResult")
    fun saveOrder() {
        if (orderChanged) {
            // Each book's orderNum becomes its list index, 0 for the first, before the list is
            // sent.
            for ((index, book) in mData.withIndex()) {
                book.orderNum = index
            }
            BkApp.requireApiService.updateBookOrder(mData)
                    .map(SaveOrderMapper.instance)
                    .workerThreadChangeSingle()
                    .subscribe(SaveOrderSuccessConsumer.instance, SaveOrderErrorConsumer.instance)
        }
    }

}
