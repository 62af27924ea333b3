package com.belnerel.bk.db.table

/**
 * 分组成员 (bk_group_member)
 */
data class GroupMember(
        var groupId: String = "",
        var memberId: String = "",
        var memberIcon: String? = null,
        var memberName: String? = null,
        var addTime: String = "",
        var updateTime: String = "",
        var version: Long = 0,
        var operatorType: Int = 0
)
