/*
 * Immutable user-id and group-id pair; both default to empty strings.
 */
package com.belnerel.bk.bean.net

data class AddJoinResult(val userId: String = "", val groupId: String = "")
