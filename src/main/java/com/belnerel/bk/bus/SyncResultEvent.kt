package com.belnerel.bk.bus

/**
 * A data sync ended: status 1 on success, 0 on failure.
 */
class SyncResultEvent(val status: Int) {
    val result: Int
        get() = status
}
