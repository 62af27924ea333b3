/*
 * Starts a sync of the current user's current group through SyncManager.
 */
package com.belnerel.bk.sync

/**
 * 启动时同步当前群组 (MainActivity)
 */
object SyncService {

    fun startSync() {
        SyncManager.startSync()
    }
}
