package com.belnerel.bk.bean.db

/**
 * An account with its balance.
 */
data class AccountItem(
    var accountId: String = "",
    var name: String = "",
    var memo: String? = null,
    var accountTypeIcon: String = "",
    var accountMoney: Double = 0.0
)
