/*
 * Stores group_member rows, and both reads keep only memberships with is_request_accept '1' and
 * is_deleted '0'. One read returns full rows as an RxJava Single; the other returns just the group
 * ids as a plain list.
 */
package com.belnerel.bk.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.belnerel.bk.db.table.GroupMember
import io.reactivex.Single

@Dao
abstract class GroupMemberDao {

    @Insert
    abstract fun insert(groupMember: GroupMember)

    @Update
    abstract fun update(groupMember: GroupMember)

    /**
     * Room emits an empty list rather than an error when the user has no matching membership.
     */
    @Query("select * from group_member where user_id = :userId and is_request_accept = '1' and is_deleted = '0'")
    abstract fun getUserGroups(userId: String): Single<List<GroupMember>>

    @Query("select group_id from group_member where user_id = :userId and is_request_accept = '1' and is_deleted = '0'")
    abstract fun getUserGroupIds(userId: String): List<String>
}
