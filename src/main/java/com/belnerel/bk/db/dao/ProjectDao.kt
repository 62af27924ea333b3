/*
 * Reads and writes project rows through Room, and groups related writes into one transaction on
 * the shared BkDb instance. Most listing queries take projects from the given book set or a common
 * set, and drop rows whose sync plus status sum equals Component.SYNC_STATUS_NO_NEED. Deletion
 * writes the project, its trades and a new recycle-bin row together, while restore brings a
 * project back by resetting its status columns.
 */
package com.belnerel.bk.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.belnerel.bk.bean.net.ProjectDeleteResult
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.table.BookSet
import com.belnerel.bk.db.table.Component
import com.belnerel.bk.db.table.Project
import io.reactivex.Single

@Dao
abstract class ProjectDao {

    @Insert
    abstract fun insert(project: Project)

    @Update
    abstract fun update(project: Project)

    @Update
    abstract fun update(projectList: List<Project>)

    /**
     * Only one book set is counted here, so projects in the common set do not count toward this
     * maximum.
     */
    @Query("SELECT max(`order`) FROM `project` WHERE `book_set_id` = :bookSetId")
    abstract fun getMaxOrder(bookSetId: String): Int

    @Query("SELECT * FROM `project` WHERE `id` = :projectId")
    abstract fun queryForProjectId(projectId: String): Single<Project>

    /**
     * isModify chooses update over insert, and a null project leaves the transaction empty, so
     * nothing is written.
     */
    fun addModifyProject(project: Project?, isModify: Boolean) {
        BkDb.getInstance().runInTransaction {
            project?.run {
                if (isModify) {
                    update(this)
                } else {
                    insert(this)
                }
            }
        }
    }

    @Query("SELECT * FROM `project` WHERE `id` = :projectId")
    abstract fun queryDeleteProjectById(projectId: String): Project

    /**
     * Sorting by order ascending gives the sequence that saveOrder stores.
     */
    @Query("SELECT * FROM `project` WHERE (`book_set_id` = :bookSetId OR `book_set_id` = '${BookSet.ID_COMMON}') AND `book_id` = :bookId AND `sync` + `status` != ${Component.SYNC_STATUS_NO_NEED} ORDER BY `order` ASC")
    abstract fun queryAllProjectInBookSet(bookSetId: String, bookId: String): Single<List<Project>>

    @Query("SELECT * FROM `project` WHERE (`book_set_id` = :bookSetId OR `book_set_id` = '0') AND `sync` + `status` != ${Component.SYNC_STATUS_NO_NEED}")
    abstract fun queryAllProject(bookSetId: String): Single<List<Project>>

    /**
     * Leaving out projectId lets an edited project keep its own name without matching itself, and
     * the common set is matched here by the literal '0'.
     */
    @Query("SELECT * FROM `project` WHERE (`book_set_id` = :bookSetId OR `book_set_id` = '0') AND `name` = :name AND `sync` + `status` != ${Component.SYNC_STATUS_NO_NEED} AND `id` != :projectId")
    abstract fun querySameNameProject(bookSetId: String, bookId: String, name: String, projectId: String): Project

    /**
     * Unlike the listing queries, this one matches the status plus sync sum exactly, so a caller
     * selects one state.
     */
    @Query("SELECT * FROM `project` WHERE (`book_set_id` = :bookSetId OR `book_set_id` = '${BookSet.ID_COMMON}') AND `book_id` = :bookId AND `status` + `sync` = :status")
    abstract fun getProjectsWithStatusInBookSet(bookSetId: String, bookId: String, status: Int): Single<List<Project>>

    /**
     * All three writes share one transaction, so if any write fails the project, trade and
     * recycle-bin changes roll back together; null parts are skipped.
     */
    fun deleteProject(projectDeleteResult: ProjectDeleteResult) {
        BkDb.getInstance().runInTransaction {
            projectDeleteResult.project?.run {
                update(this)
            }
            projectDeleteResult.tradeList?.run {
                BkDb.getInstance().tradeDao().update(this)
            }
            projectDeleteResult.recycleBin?.run {
                BkDb.getInstance().recycleBinDao().insert(this)
            }
        }
    }

    @Query("SELECT * FROM `project` WHERE (`book_set_id` = :bookSetId OR `book_set_id` = '${BookSet.ID_COMMON}') AND `book_id` = :bookId AND `sync` + `status` != ${Component.SYNC_STATUS_NO_NEED} ORDER BY `order` ASC")
    abstract fun getProjectsInBookSet(bookSetId: String, bookId: String): Single<List<Project>>

    /**
     * 保存排序
     */
    fun saveOrder(projectList: List<Project>?) {
        BkDb.getInstance().runInTransaction {
            projectList?.run {
                update(this)
            }
        }
    }

    /**
     * Copies the current status into sync before setting status to zero, and moves the project to
     * the target book set and book in the same statement.
     */
    @Query("UPDATE `project` SET `sync` = `status`, `status` = 0, `update_time` = :updateTime, `book_set_id` = :bookSetId, `book_id` = :bookId WHERE `id` = :projectId")
    abstract fun restore(projectId: String, updateTime: Long, bookSetId: String, bookId: String)
}
