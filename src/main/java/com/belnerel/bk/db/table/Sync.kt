package com.belnerel.bk.db.table

/**
 * 同步记录 (bk_sync)
 */
data class Sync(
        var syncId: String = "",
        var userId: String = "",
        var groupId: String = "",
        var syncTime: Long = 0
)
