package com.belnerel.bk.db.table

/**
 * 账户 (bk_account)
 */
data class Account(
        var id: String = "",
        var accountId: String = "",
        var name: String = "",
        var memo: String? = null,
        var accountTypeId: String = "",
        var accountTypeIcon: String = "",
        var accountTypeName: String = "",
        var orderNum: Int = 0,
        var type: Int = 0,
        var billDay: Int = 0,
        var userId: String = "",
        var groupId: String = "",
        var addTime: String = "",
        var updateTime: String = "",
        var version: Long = 0,
        var operatorType: Int = 0
)
