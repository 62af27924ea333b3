package com.belnerel.bk.db.table

/**
 * 交易对象 (bk_trader)
 */
data class Trader(
        var traderId: String = "",
        var name: String = "",
        var phone: String? = null,
        /**
         * TRADER_GENDER_MAN / TRADER_GENDER_WOMEN / TRADER_GENDER_UNKNOWN
         */
        var gender: Int = 0,
        /**
         * TRADER_TYPE_MEMBER / TRADER_TYPE_LOAN
         */
        var traderType: Int = 0,
        var birthday: String? = null,
        var weiXin: String? = null,
        var userId: String = "",
        var groupId: String = "",
        var addTime: String = "",
        var updateTime: String = "",
        var version: Long = 0,
        var operatorType: Int = 0
)
