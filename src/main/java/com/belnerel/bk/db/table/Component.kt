package com.belnerel.bk.db.table

/**
 * Constants named by ProjectDao's @Query texts.
 */
object Component {
    const val SYNC_STATUS_NO_NEED = 2
}
