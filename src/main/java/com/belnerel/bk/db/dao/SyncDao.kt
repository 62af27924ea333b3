/*
 * Writes sync records to bk_sync and reads back the largest sync_time recorded for one user in one
 * group, matching both ids.
 */
package com.belnerel.bk.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.belnerel.bk.db.table.Sync

@Dao
abstract class SyncDao {

    @Insert
    abstract fun insert(sync: Sync)

    @Update
    abstract fun update(sync: Sync)

    /**
     * 最近一次同步成功的时间, 没有同步过时为 null
     */
    @Query("select max(sync_time) from bk_sync where user_id = :userId and group_id = :groupId")
    abstract fun getLastSyncSucTime(userId: String, groupId: String): Long?
}
