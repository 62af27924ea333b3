/*
 * Wraps a mutable list of group info entries, empty by default.
 */
package com.belnerel.bk.bean.net

data class UserGroupResult(
    val userGroupInfoList: MutableList<UserGroupInfo> = mutableListOf()
)
