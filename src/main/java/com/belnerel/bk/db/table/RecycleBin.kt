package com.belnerel.bk.db.table

/**
 * 回收站 (bk_recycle_bin)
 */
data class RecycleBin(
        var recycleBinId: String = "",
        /**
         * RECYCLE_BIN_TYPE_TRADE / _BOOK / _BOOK_SET / _PROJECT
         */
        var type: Int = 0,
        var typeId: String = "",
        var groupId: String = "",
        var userId: String = "",
        var addTime: String = "",
        var updateTime: String = "",
        var version: Long = 0,
        var operatorType: Int = 0
)
