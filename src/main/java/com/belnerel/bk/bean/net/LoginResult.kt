/*
 * Login response carrying user id, group id and token strings, each defaulting to empty.
 */
package com.belnerel.bk.bean.net

data class LoginResult(
        val userId: String = "",
        val groupId: String = "",
        val token: String = ""
)
