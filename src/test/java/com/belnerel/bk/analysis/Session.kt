package com.belnerel.bk.analysis

import com.belnerel.bk.BkApp
import com.belnerel.bk.bean.net.LoginResult
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.table.Project
import com.belnerel.bk.db.table.Trade
import com.belnerel.bk.sync.Devices
import com.belnerel.bk.sync.Devices.bg
import com.belnerel.bk.sync.SyncManager
import com.belnerel.bk.util.UuidGenerator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue

/**
 * Setup shared by this package's tests: a user signed in on the local server with the group synced
 * in by the app's SyncManager (the visitor is Devices.seedVisitor), and the trades, projects and VIP
 * the tests start from. Room refuses the main thread (the test thread), so database work runs on
 * another thread (Devices.bg).
 */
object Session {
    /** The visitor's trade of the bill type named [bill] in the current book (income when tradeType is 0). */
    fun addTrade(date: String, tradeType: Int, money: Double, bill: String, projectId: String? = null): Trade {
        val trade = Devices.trade(date, tradeType, money, bill).apply { state = 1; this.projectId = projectId }
        assertTrue(bg { BkDb.instance.tradeDao().addVisitorUserTrade(trade).blockingGet() })
        return trade
    }

    fun addProject(name: String): Project {
        val extra = BkApp.currUser.userExtra
        val project = Project(projectId = UuidGenerator.generateId(), projectName = name, bookSetId = extra.currBookSetId,
                groupId = extra.currGroupId, userId = BkApp.currUserId)
        bg { BkDb.instance.projectDao().insert(project) }
        return project
    }

    fun signIn(): LoginResult = Devices.login("nick").also { Devices.signIn(it) }

    fun sync(start: () -> Unit = { SyncManager.startSync() }) = assertEquals(1, Devices.syncResult(start = start))

    /** Test code alone makes a user VIP. */
    fun makeVip() {
        val vip = bg { BkDb.instance.userVipDao().getUserVip(BkApp.currUserId)!! }
        vip.vipType = 1
        vip.endTime = "2099-12-31"
        bg { BkDb.instance.userVipDao().update(vip) }
        BkApp.currUser.userVip = vip
    }
}
