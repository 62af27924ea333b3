/*
 * Reads and writes group rows through Room; lookups return only rows whose is_deleted is '0'. The
 * current group is resolved through the user's last_check_group_id. A user's groups come from a
 * join with group_member that drops memberships where is_leave is not '0', ordered newest add_time
 * first.
 */
package com.belnerel.bk.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.belnerel.bk.db.table.Group
import io.reactivex.Single

@Dao
abstract class GroupDao {

    @Insert
    abstract fun insert(group: Group)

    @Update
    abstract fun update(group: Group)

    /**
     * Returns null both when the id is absent and when the row's is_deleted is not '0'.
     */
    @Query("select * from groups where id = :groupId and is_deleted = '0'")
    abstract fun getGroupById(groupId: String) : Group?

    @Query("select * from groups where id = (select last_check_group_id from user where id = :userId) and is_deleted = '0'")
    abstract fun getCurrGroup(userId: String): Group?

    @Query("select groups.* from groups, group_member where group_member.group_id = groups.id and group_member.user_id = :userId and groups.is_deleted = '0' and is_leave = '0' order by add_time desc")
    abstract fun getCurrUserGroups(userId: String): Single<List<Group>>
}
