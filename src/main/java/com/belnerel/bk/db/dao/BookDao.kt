/*
 * Room data access for the book table. Its compound operations also write related rows through
 * other DAOs taken from BkDb. addModifyBook, deleteBook, mergeBook and saveOrder each wrap their
 * writes in one runInTransaction, so all parts commit together or roll back if any write throws.
 * Deleted books stay in the table with a nonzero del_flag, and restore can bring them back.
 */
package com.belnerel.bk.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.belnerel.bk.bean.net.BookAddModifyResult
import com.belnerel.bk.bean.net.BookDeleteResult
import com.belnerel.bk.bean.net.MergeBookData
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.table.Book
import io.reactivex.Single

@Dao
abstract class BookDao {

    /**
     * 添加或修改账本
     */
    fun addModifyBook(bookAddModifyResult: BookAddModifyResult,
                      mIsModify: Boolean) {
        val bkDb = BkDb.getInstance()
        bkDb.runInTransaction(Runnable {
            // Each null part of the result is skipped rather than failing, so a result without a
            // book can still insert bill types.
            val mBook = bookAddModifyResult.book
            if (mBook != null) {
                if (mIsModify) {
                    update(mBook)
                } else {
                    insert(mBook)
                }
            }
            //添加小类
            if (!mIsModify) {
                val mBillTypeList = bookAddModifyResult.billTypeList
                if (mBillTypeList != null) {
                    bkDb.billTypeDao().insert(mBillTypeList)
                }
            }
        })
    }

    /**
     * 删除账本
     */
    fun deleteBook(bookDeleteResult: BookDeleteResult) {
        BkDb.getInstance().runInTransaction(Runnable {
            val book = bookDeleteResult.book
            if (book != null) {
                // The book row is updated, not removed. Its trades are updated and a recycle bin
                // entry is inserted in the same transaction.
                update(book)
            }
            val tradeList = bookDeleteResult.tradeList
            if (tradeList != null) {
                BkDb.getInstance().tradeDao().update(tradeList)
            }
            val recycleBin = bookDeleteResult.recycleBin
            if (recycleBin != null) {
                BkDb.getInstance().recycleBinDao().insert(recycleBin)
            }
        })
    }

    /**
     * 合并账本
     */
    fun mergeBook(mergeBookData: MergeBookData) {
        BkDb.getInstance().runInTransaction(Runnable {
            val bookList = mergeBookData.bookList
            if (bookList != null) {
                // Merged books are inserted as new rows. Trades and bill types are updated, which
                // changes only rows whose primary key is already present.
                insert(bookList)
            }
            val tradeList = mergeBookData.tradeList
            if (tradeList != null) {
                BkDb.getInstance().tradeDao().update(tradeList)
            }
            val billTypeList = mergeBookData.billTypeList
            if (billTypeList != null) {
                BkDb.getInstance().billTypeDao().update(billTypeList)
            }
        })
    }

    /**
     * 排序
     */
    fun saveOrder(bookList: List<Book>?) {
        BkDb.getInstance().runInTransaction(Runnable {
            if (bookList != null) {
                update(bookList)
            }
        })
    }

    /**
     * The maximum is taken across every book in the group, deleted ones included.
     */
    @Query("select max(order_id) from book where group_id = :groupId")
    abstract fun getMaxOrder(groupId: String): Int

    /**
     * This query has no del_flag filter, unlike queryAllBookInBookSetOld, so deleted books are
     * returned too.
     */
    @Query("select * from book where group_id = :groupId")
    abstract fun queryAllBook(groupId: String): Single<List<Book>>

    @Query("select * from book where group_id = :groupId and book_set_id = :bookSetId")
    abstract fun queryAllBookInBookSet(groupId: String, bookSetId: String): Single<List<Book>>

    @Query("select * from book where group_id = :groupId and book_set_id = :bookSetId and del_flag = 0")
    abstract fun queryAllBookInBookSetOld(groupId: String, bookSetId: String): Single<List<Book>>

    /**
     * The query is not scoped to a group. If several rows match, Room returns the first one it
     * reads.
     */
    @Query("select * from book where default_flag = 1 and connect_old_income = 0")
    abstract fun queryDefNewTypeBook(): Book?

    @Query("select * from book where default_flag = 1 and connect_old_income = 1")
    abstract fun queryOleIncomeBook(): Book?

    @Query("select * from book where group_id = :groupId and del_flag= 0 and name = :bookName and book_set_id = :bookSetId and book_id != :bookId")
    abstract fun querySameNameBook(groupId: String, bookName: String, bookSetId: String, bookId: String): Book?

    @Query("select * from book where book_id = :bookId and del_flag = 0")
    abstract fun queryForBookId(bookId: String): Single<Book>

    /**
     * Only deleted books match. restore then sets del_flag to 0 and version to the passed value
     * plus one, and moves the book to the given group and operator.
     */
    @Query("select * from book where book_id = :bookId and del_flag != 0")
    abstract fun queryDeleteBookById(bookId: String): Book?

    @Query("update book set del_flag = 0, version = :version + 1, group_id = :groupId, operator_id = :operatorId where book_id = :bookId")
    abstract fun restore(bookId: String, version: Long, groupId: String, operatorId: String)

    @Insert
    abstract fun insert(book: Book)

    @Insert
    abstract fun insert(iterable: List<Book>)

    @Update
    abstract fun update(book: Book)

    @Update
    abstract fun update(iterable: List<Book>)
}
