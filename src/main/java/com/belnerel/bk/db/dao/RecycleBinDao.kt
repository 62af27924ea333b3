/*
 * Manages recycle-bin rows that record deleted trades, books, book sets and projects, and restores
 * those items. getRecycleBinRealData uses a row's type and typeId to fetch the deleted entity
 * through the matching DAO. Each restore method writes the returned entities back and updates the
 * recycle-bin row inside one transaction on the shared BkDb instance. Lists are limited to one
 * book set and sorted newest first by create_time.
 */
package com.belnerel.bk.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.belnerel.bk.bean.net.RestoreBookResult
import com.belnerel.bk.bean.net.RestoreBookSetResult
import com.belnerel.bk.bean.net.RestoreProjectResult
import com.belnerel.bk.bean.net.RestoreTradeResult
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.table.RecycleBin
import io.reactivex.Single

@Dao
abstract class RecycleBinDao {

    @Insert
    abstract fun insert(recycleBin: RecycleBin)

    /**
     * Because of the update_time bound, rows changed after the given time are kept even when their
     * id is in the list.
     */
    @Query("DELETE FROM `recycle_bin` WHERE `id` IN (:ids) AND `book_set_id` = :bookSetId AND `update_time` <= :updateTime")
    abstract fun deleteRecycleBinData(ids: List<String>, bookSetId: String, updateTime: Long)

    @Query("SELECT * FROM `recycle_bin` WHERE `book_set_id` = :bookSetId ORDER BY `create_time` DESC")
    abstract fun getRecycleBinData(bookSetId: String): Single<List<RecycleBin>>

    @Query("SELECT * FROM `recycle_bin` WHERE `book_set_id` = :bookSetId AND `type` = :type ORDER BY `create_time` DESC")
    abstract fun getRecycleBinTypeData(bookSetId: String, type: Int): Single<List<RecycleBin>>

    /**
     * Runs the lookup on subscription: type 0 is a trade, 1 a book, 2 a book set and 3 a project,
     * each found by typeId.
     */
    fun getRecycleBinRealData(recycleBin: RecycleBin) =
            Single.create<Any> { emitter ->
                val typeId = recycleBin.typeId
                val instance = BkDb.getInstance()
                when (recycleBin.type) {
                    0 -> emitter.onSuccess(instance.tradeDao().getDeleteTradeByTradeId(typeId))
                    // The !! throws if the book is missing, and Single.create passes that
                    // exception to the subscriber as an error.
                    1 -> emitter.onSuccess(instance.bookDao().queryDeleteBookById(typeId)!!)
                    2 -> emitter.onSuccess(instance.bookSetDao().queryDeleteBookSetById(typeId)!!)
                    3 -> emitter.onSuccess(instance.projectDao().queryDeleteProjectById(typeId))
                }
            }

    /**
     * Returns only the type_id column, which holds the id of each deleted item rather than the
     * recycle-bin row id.
     */
    @Query("SELECT `type_id` FROM `recycle_bin` WHERE `book_set_id` = :bookSetId")
    abstract fun getAllRecycleBin(bookSetId: String): Single<List<String>>

    @Update
    abstract fun update(recycleBin: RecycleBin)

    @Query("SELECT * FROM `recycle_bin` WHERE `id` IN (:ids)")
    abstract fun getRecycleBinById(ids: List<String>): Single<List<RecycleBin>>

    @Update
    abstract fun update(recycleBinList: List<RecycleBin>)

    /**
     * The trade and recycle-bin updates commit or roll back together, and a null part is skipped.
     */
    fun restoreTrade(restoreTradeResult: RestoreTradeResult) {
        BkDb.getInstance().runInTransaction {
            restoreTradeResult.trade?.run {
                BkDb.getInstance().tradeDao().update(this)
            }
            restoreTradeResult.recycleBin?.run {
                BkDb.getInstance().recycleBinDao().update(this)
            }
        }
    }

    /**
     * The book, its trades and the recycle-bin row are written in one transaction, so a failed
     * write does not leave a partial restore behind.
     */
    fun restoreBook(restoreBookResult: RestoreBookResult) {
        BkDb.getInstance().runInTransaction {
            restoreBookResult.book?.run {
                BkDb.getInstance().bookDao().update(this)
            }
            restoreBookResult.tradeList?.run {
                BkDb.getInstance().tradeDao().update(this)
            }
            restoreBookResult.recycleBin?.run {
                BkDb.getInstance().recycleBinDao().update(this)
            }
        }
    }

    /**
     * Writes the book set first, then its books, projects and trades, and the recycle-bin row
     * last, all in one transaction.
     */
    fun restoreBookSet(restoreBookSetResult: RestoreBookSetResult) {
        BkDb.getInstance().runInTransaction {
            restoreBookSetResult.bookSet?.run {
                BkDb.getInstance().bookSetDao().update(this)
            }
            restoreBookSetResult.bookList?.run {
                BkDb.getInstance().bookDao().update(this)
            }
            restoreBookSetResult.projectList?.run {
                BkDb.getInstance().projectDao().update(this)
            }
            restoreBookSetResult.tradeList?.run {
                BkDb.getInstance().tradeDao().update(this)
            }
            restoreBookSetResult.recycleBin?.run {
                BkDb.getInstance().recycleBinDao().update(this)
            }
        }
    }

    /**
     * Updates the project, its trades and the recycle-bin row together by writing full entities,
     * whereas ProjectDao.restore changes the status columns in SQL.
     */
    fun restoreProject(restoreProjectResult: RestoreProjectResult) {
        BkDb.getInstance().runInTransaction {
            restoreProjectResult.project?.run {
                BkDb.getInstance().projectDao().update(this)
            }
            restoreProjectResult.tradeList?.run {
                BkDb.getInstance().tradeDao().update(this)
            }
            restoreProjectResult.recycleBin?.run {
                BkDb.getInstance().recycleBinDao().update(this)
            }
        }
    }
}
