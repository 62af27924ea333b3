/*
 * Room data access for the bookSet table, in the same shape as BookDao. Add, modify and delete
 * each run inside one runInTransaction, so the set and its related books, bill types, projects,
 * trades and recycle bin entry commit or roll back together. Queries skip deleted sets, except
 * queryDeleteBookSetById, which pairs with restore.
 */
package com.belnerel.bk.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.belnerel.bk.bean.net.BookSetAddModifyResult
import com.belnerel.bk.bean.net.BookSetDeleteResult
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.table.BookSet
import io.reactivex.Single

@Dao
abstract class BookSetDao {

    /**
     * 添加或修改账本集
     */
    fun addModifyBookSet(bookSetAddModifyResult: BookSetAddModifyResult, mIsModify: Boolean) {
        val bkDb = BkDb.getInstance()
        bkDb.runInTransaction(Runnable {
            val mBookSet = bookSetAddModifyResult.bookSet
            if (mBookSet != null) {
                if (mIsModify) {
                    update(mBookSet)
                } else {
                    insert(mBookSet)
                }
            }
            //添加账本和小类
            if (!mIsModify) {
                val mBookList = bookSetAddModifyResult.bookList
                var mBillTypeList = bookSetAddModifyResult.billTypeList
                var project = bookSetAddModifyResult.project
                if (mBookList != null) {
                    bkDb.bookDao().insert(mBookList)
                }
                if (mBillTypeList != null) {
                    bkDb.billTypeDao().insert(mBillTypeList)
                }
                if (project != null) {
                    bkDb.projectDao().insert(project)
                }
            }
        })
    }

    /**
     * 删除账本集
     */
    fun deleteBookSet(bookSetDeleteResult: BookSetDeleteResult) {
        // The set, its books, trades and projects are written exactly as the caller prepared them,
        // and a recycle bin entry is added. This method only persists the rows it is given.
        BkDb.getInstance().runInTransaction(Runnable {
            val bookSet = bookSetDeleteResult.bookSet
            if (bookSet != null) {
                update(bookSet)
            }
            val bookList = bookSetDeleteResult.bookList
            if (bookList != null) {
                BkDb.getInstance().bookDao().update(bookList)
            }
            val tradeList = bookSetDeleteResult.tradeList
            if (tradeList != null) {
                BkDb.getInstance().tradeDao().update(tradeList)
            }
            val projectList = bookSetDeleteResult.projectList
            if (projectList != null) {
                BkDb.getInstance().projectDao().update(projectList)
            }
            val recycleBin = bookSetDeleteResult.recycleBin
            if (recycleBin != null) {
                BkDb.getInstance().recycleBinDao().insert(recycleBin)
            }
        })
    }

    @Query("select * from bookSet where group_id = :groupId and del_flag = 0")
    abstract fun queryAllBookSet(groupId: String): Single<List<BookSet>>

    /**
     * The row whose id is passed is excluded, so checking a set's current name while editing it
     * does not find the set itself.
     */
    @Query("select * from bookSet where group_id = :groupId and name = :name and del_flag = 0 and book_set_id != :bookSetId")
    abstract fun querySameNameBookSet(groupId: String, name: String, bookSetId: String): BookSet?

    @Query("select * from bookSet where book_set_id = :bookSetId and del_flag = 0")
    abstract fun queryForBookSetId(bookSetId: String): Single<BookSet>

    /**
     * Only sets with a nonzero del_flag match. restore clears the flag, writes the passed version
     * plus one, and reassigns the group and operator.
     */
    @Query("select * from bookSet where book_set_id = :bookSetId and del_flag != 0")
    abstract fun queryDeleteBookSetById(bookSetId: String): BookSet?

    @Query("update bookSet set del_flag = 0, version = :version + 1, group_id = :groupId, operator_id = :operatorId where book_set_id = :bookSetId")
    abstract fun restore(bookSetId: String, version: Long, groupId: String, operatorId: String)

    @Insert
    abstract fun insert(bookSet: BookSet)

    @Update
    abstract fun update(bookSet: BookSet)
}
