/*
 * Writes GroupMemberNew entities, while every read selects from v_group_member by group_id. Single
 * lookups return null when nothing matches. Only getGroupMember skips the is_deleted filter.
 */
package com.belnerel.bk.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.belnerel.bk.bean.db.GroupMemberItem
import com.belnerel.bk.db.table.GroupMemberNew

@Dao
abstract class GroupMemberNewDao {

    @Insert
    abstract fun insert(groupMember: GroupMemberNew)

    @Update
    abstract fun update(groupMember: GroupMemberNew)

    /**
     * Looks up by group and id with no is_deleted filter, so soft-deleted members are returned too.
     */
    @Query("select * from v_group_member where group_id = :groupId and id = :id")
    abstract fun getGroupMember(groupId: String, id: String): GroupMemberNew?

    @Query("select * from v_group_member where group_id = :groupId and user_id = :memberId and is_deleted = '0'")
    abstract fun getCurrGroupMember(groupId: String, memberId: String): GroupMemberNew?

    @Query("select * from v_group_member where group_id = :groupId and is_deleted = '0'")
    abstract fun getCurrGroupMembersIgnoreDelete(groupId: String): List<GroupMemberNew>

    /**
     * Joins each non-deleted member to user on user_id and renames columns (group_member_id,
     * real_name) to fit GroupMemberItem. The inner join drops any member whose user row is
     * missing.
     */
    @Query("select g.id as group_member_id, g.alias, u.name as real_name, u.avatar from v_group_member g, user u where g.group_id = :groupId and g.user_id = u.id and g.is_deleted = '0'")
    abstract fun getGroupMemberList(groupId: String): List<GroupMemberItem>
}
