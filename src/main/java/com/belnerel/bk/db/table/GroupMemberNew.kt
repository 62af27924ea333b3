package com.belnerel.bk.db.table

/**
 * 分组成员 (bk_group_member_new)
 */
data class GroupMemberNew(
        var groupMemberId: String = "",
        var groupId: String = "",
        var memberId: String = "",
        var memberIcon: String? = null,
        var memberName: String? = null,
        /**
         * 云同步权限: HAS_BK_AUTHORITY / HAS_NO_BK_AUTHORITY
         */
        var hasBkAuthority: Int = 0,
        var addTime: String = "",
        var updateTime: String = "",
        var version: Long = 0,
        var operatorType: Int = 0
)
