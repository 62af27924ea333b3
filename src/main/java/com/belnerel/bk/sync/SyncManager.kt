/*
 * Fetches a group's changes since its last recorded sync version, writes them table by table into
 * the local database, and posts a SyncResultEvent: 1 for success, 0 for failure. Each public entry
 * point hands launch a task that returns null for a visitor. In that case the Maybe completes
 * empty, neither callback runs, and no event is posted. syncData is @Synchronized on this object,
 * so two syncs never interleave. When the sync is for the current user, it also replaces BkApp's
 * current user, group and member with what was just stored.
 */
package com.belnerel.bk.sync

import android.annotation.SuppressLint
import android.database.sqlite.SQLiteConstraintException
import com.belnerel.bk.BkApp
import com.belnerel.bk.bus.SyncResultEvent
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.table.Group
import com.belnerel.bk.db.table.Sync
import com.belnerel.bk.db.table.User
import com.belnerel.bk.util.UuidGenerator
import com.belnerel.bk.util.workerThreadChangeMaybe
import com.blankj.utilcode.util.LogUtils
import io.reactivex.Maybe

/**
 * 数据同步: 取回群组自上次同步版本以来的变更 (ApiService.syncData), 逐表写入本地库,
 * 结束时发出 SyncResultEvent (1 成功, 0 失败). 游客不同步.
 */
object SyncManager {

    // 当前用户的当前群组
    fun startSync() {
        launch { if (BkApp.currUser.userIsVisitor()) null else syncData(BkApp.currUserId, BkApp.currGroupId, true) }
    }

    /**
     * The visitor check here looks at the current user, not at the user whose id is passed.
     */
    fun sync(group: Group, userId: String) {
        launch { if (BkApp.currUser.userIsVisitor()) null else syncData(userId, group.groupId, true) }
    }

    object SyncGroupHelper {

        /**
         * isCurrGroup: 同步的是当前群组, 同步后 BkApp 的当前群组和成员也从同步的数据重新读取
         */
        fun syncGroup(groupId: String, isCurrGroup: Boolean = true) {
            // With isCurrGroup false, the data is still stored, but BkApp's current group and
            // member are left as they were.
            launch { if (BkApp.currUser.userIsVisitor()) null else syncData(BkApp.currUserId, groupId, isCurrGroup) }
        }

        fun syncGroup(group: Group, user: User) {
            // Unlike the other entry points, this one checks the visitor status of the user that
            // is passed in.
            launch { if (user.userIsVisitor()) null else syncData(user.userId, group.groupId, true) }
        }
    }

    @SuppressLint("CheckResult")
    private fun launch(task: () -> Int?) {
        // A null from the task makes this Maybe complete without a value, so a visitor gets no
        // SyncResultEvent at all.
        Maybe.fromCallable<Int>(task)
            .workerThreadChangeMaybe()
            .subscribe({
                // it is the value syncData returned: 0 when the body was missing or the server
                // refused, 1 when the sync went through.
                BkApp.requireEventBus.post(SyncResultEvent(it))
            }, {
                // Any exception from the network call, JSON parsing or a database write lands here
                // and counts as a failed sync.
                LogUtils.e("syncData failed->", it)
                BkApp.requireEventBus.post(SyncResultEvent(0))
            })
    }

    /**
     * 在调用线程上执行; 服务端返回的 syncVersion 记为本次的 sync_time, 即下次的 lastVersion
     */
    @Synchronized
    private fun syncData(userId: String, groupId: String, isCurrGroup: Boolean): Int {
        val db = BkDb.instance
        // With no successful sync recorded for this user and group, version 0 is sent.
        val lastVersion = db.syncDao().getLastSyncSucTime(userId, groupId) ?: 0
        // The call blocks this thread. A missing body, as Retrofit gives for a non-2xx response,
        // returns 0 and records no Sync row.
        val body = BkApp.requireApiService.syncData(userId, groupId, lastVersion).execute().body() ?: return 0
        val result = BkApp.requireBkJackson.readValue(body.string(), SyncJsonObject::class.java)
        // A refused sync writes no Sync row, so the next attempt asks again from the same
        // lastVersion.
        if (result.code != 200) {
            LogUtils.e("syncData refused->", result.desc)
            return 0
        }
        // If a table write throws here, the Sync row below is never written, so the next sync asks
        // for the same range again, and rows that were already stored go through save as updates.
        result.syncData?.let { saveSyncData(it) }
        // This version is what getLastSyncSucTime returns next time. For example, after
        // syncVersion 57 is recorded, the next call sends 57.
        db.syncDao().insert(Sync(UuidGenerator.generateId(), userId, groupId, result.syncVersion))

        if (userId == BkApp.currUserId) {
            val user = db.userDao().getUserById(userId)
            // 在工作线程上读出, 之后在主线程使用时不再查库
            user.userExtra
            user.userVip
            BkApp.currUser = user
            if (isCurrGroup) {
                // This reads BkApp.currGroupId, not groupId, and keeps the old group object if the
                // row is missing.
                BkApp.currGroup = db.groupDao().getCurrGroup(BkApp.currGroupId) ?: BkApp.currGroup
                BkApp.setCurrGroupMember(db.groupMemberNewDao().getCurrGroupMember(BkApp.currGroupId, userId))
            }
        }
        return 1
    }

    private fun saveSyncData(data: SyncJsonObject.SyncData) {
        val db = BkDb.instance
        save(data.userList, { db.userDao().insert(it) }, { db.userDao().update(it) })
        save(data.userExtraList, { db.userExtraDao().insert(it) }, { db.userExtraDao().update(it) })
        save(data.userVipList, { db.userVipDao().insert(it) }, { db.userVipDao().update(it) })
        save(data.groupList, { db.groupDao().insert(it) }, { db.groupDao().update(it) })
        save(data.groupMemberList, { db.groupMemberDao().insert(it) }, { db.groupMemberDao().update(it) })
        save(data.bookSetList, { db.bookSetDao().insert(it) }, { db.bookSetDao().update(it) })
        save(data.bookList, { db.bookDao().insert(it) }, { db.bookDao().update(it) })
        save(data.projectList, { db.projectDao().insert(it) }, { db.projectDao().update(it) })
        save(data.tradeList, { db.tradeDao().insert(it) }, { db.tradeDao().update(it) })
        save(data.billTypeList, { db.billTypeDao().insert(it) }, { db.billTypeDao().update(it) })
        save(data.traderList, { db.traderDao().insert(it) }, { db.traderDao().update(it) })
        save(data.imageList, { db.imageDao().insert(it) }, { db.imageDao().update(it) })
        save(data.recycleBinList, { db.recycleBinDao().insert(it) }, { db.recycleBinDao().update(it) })
        save(data.accountList, { db.accountDao().insert(it) }, { db.accountDao().update(it) })
        save(data.transferList, { db.transferDao().insert(it) }, { db.transferDao().update(it) })
        save(data.loanList, { db.loanDao().insert(it) }, { db.loanDao().update(it) })
        save(data.groupMemberNewList, { db.groupMemberNewDao().insert(it) }, { db.groupMemberNewDao().update(it) })
    }

    // 新行插入, 已有的行 (主键冲突) 改为更新; 删除也是带 operator_type 的更新
    private fun <T> save(rows: List<T>?, insert: (T) -> Unit, update: (T) -> Unit) {
        // A null list from the server leaves that table untouched.
        rows?.forEach {
            try {
                insert(it)
            } catch (e: SQLiteConstraintException) {
                // Insert throws SQLiteConstraintException on any constraint violation, not only on
                // an existing key. An exception thrown by update is not caught, so it ends the
                // whole sync as a failure.
                update(it)
            }
        }
    }
}
