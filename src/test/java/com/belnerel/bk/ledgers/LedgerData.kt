package com.belnerel.bk.ledgers

import com.belnerel.bk.BkApp
import com.belnerel.bk.bean.net.TradeData
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.table.Group
import com.belnerel.bk.db.table.Trade
import com.belnerel.bk.sync.Devices
import com.belnerel.bk.sync.Devices.bg
import com.belnerel.bk.sync.SyncManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue

/**
 * The book of a visitor, or of a user signed in on the server replacement (sync.Devices), with a
 * few trades, as the ledger tests start from. Room refuses the main thread (the test thread), so
 * the database work runs on another thread.
 */
object LedgerData {
    lateinit var groupId: String
    lateinit var bookId: String
    private var signedIn = false

    fun seedVisitor() {
        Devices.seedVisitor()
        readBook(false)
    }

    /** A new user signs in; the first sync brings the group and its book (Devices.startServer first). */
    fun signIn() {
        Devices.signIn(Devices.login())
        readBook(true)
    }

    private fun readBook(signedIn: Boolean) {
        val extra = bg { BkApp.currUser.userExtra }
        groupId = extra.currGroupId
        bookId = extra.currBookId
        this.signedIn = signedIn
    }

    /**
     * A trade of the bill type named [bill] (income when tradeType is 0): a visitor's is stored
     * locally, a signed-in user's goes to the server and comes back by a sync.
     */
    fun addTrade(date: String, tradeType: Int, money: Double, bill: String, memo: String? = null,
                 type: Int = 0, typeId: String? = null, state: Int = 1, projectId: String? = null): Trade {
        val trade = Devices.trade(date, tradeType, money, bill).apply {
            this.memo = memo; this.type = type; this.typeId = typeId; this.state = state; this.projectId = projectId
        }
        if (signedIn) {
            assertTrue(BkApp.requireApiService.addTrade(TradeData(trade)).blockingGet().isResultOk())
            assertEquals(1, Devices.syncResult { SyncManager.sync(Group(groupId = groupId), BkApp.currUserId) })
        } else {
            assertTrue(bg { BkDb.instance.tradeDao().addVisitorUserTrade(trade).blockingGet() })
        }
        return trade
    }
}
