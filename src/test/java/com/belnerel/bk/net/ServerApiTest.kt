/*
 * Exercises each write endpoint of ApiService against the in-process server and checks two things
 * per change. The first is the result bean and the operatorType it stamps; the second is the rows
 * a later syncData call returns after a saved syncVersion. ok() unwraps the RxJava ApiResult
 * envelopes and requires code 200, while read() decodes endpoints that return a raw ResponseBody.
 * Each test signs in with a fresh code and takes a version-0 sync before its changes. That sync
 * gives the baseline its final incremental sync starts from.
 */
package com.belnerel.bk.net

import com.belnerel.bk.BkApp
import com.belnerel.bk.bean.net.BookDeleteResult
import com.belnerel.bk.bean.net.LoanData
import com.belnerel.bk.bean.net.LoanSettleData
import com.belnerel.bk.bean.net.LoginResult
import com.belnerel.bk.bean.net.RestoreBookResult
import com.belnerel.bk.bean.net.TradeData
import com.belnerel.bk.bean.net.TransferData
import com.belnerel.bk.db.LOAN_STATE_FINISH
import com.belnerel.bk.db.RECYCLE_BIN_TYPE_BOOK
import com.belnerel.bk.db.RECYCLE_BIN_TYPE_TRADE
import com.belnerel.bk.db.TRADE_LOAN_BACK_MONEY
import com.belnerel.bk.db.TRADE_LOAN_INTEREST_MONEY
import com.belnerel.bk.db.TRADE_LOAN_MONEY
import com.belnerel.bk.db.TRADE_TRANSFER_FEE
import com.belnerel.bk.db.TRADE_TRANSFER_MONEY
import com.belnerel.bk.db.TRADE_TYPE_IN
import com.belnerel.bk.db.TRADE_TYPE_LOAN
import com.belnerel.bk.db.TRADE_TYPE_OUT
import com.belnerel.bk.db.TRADE_TYPE_TRANSFER
import com.belnerel.bk.db.table.Account
import com.belnerel.bk.db.table.Book
import com.belnerel.bk.db.table.Loan
import com.belnerel.bk.db.table.Trade
import com.belnerel.bk.db.table.Transfer
import com.belnerel.bk.sync.Devices
import com.belnerel.bk.sync.SyncJsonObject
import com.belnerel.bk.util.UuidGenerator
import io.reactivex.Single
import okhttp3.ResponseBody
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Call

/**
 * The app's ApiService, built by BkApp, against the local replacement of its server
 * (stubs/server/bkserver/BkServer.java) started in this process: each change goes up through
 * ApiService, comes back in its bean/net result, and comes back again from syncData, read as
 * SyncJsonObject with BkApp's Jackson. Each test signs in a user of its own, who starts with a group
 * of its own.
 */
@RunWith(RobolectricTestRunner::class)
class ServerApiTest {

    /**
     * operatorType values the server stamps on rows for added, changed and deleted. A restore from
     * the recycle bin comes back as MODIFY, not ADD.
     */
    companion object {
        private const val ADD = 0
        private const val MODIFY = 1
        private const val DELETE = 2

        @BeforeClass
        @JvmStatic
        fun startServer() = Devices.startServer()

        @AfterClass
        @JvmStatic
        fun stopServer() = Devices.stopServer()
    }

    /**
     * Read through the getter on every use, so each call uses the ApiService that BkApp holds at
     * that moment.
     */
    private val api: ApiService
        get() = BkApp.requireApiService

    /**
     * Blocks on the Single and fails with the server's desc as the message when the code is not
     * 200. It then returns data; the !! throws if an endpoint answers 200 with no data.
     */
    private fun <T> ok(single: Single<ApiResult<T>>): T {
        val result = single.blockingGet()
        assertEquals(result.desc, 200, result.code)
        return result.data!!
    }

    /**
     * Used for endpoints typed Call<ResponseBody>. It executes synchronously and parses the body
     * text with BkApp's Jackson into the given class, and the !! throws when Retrofit gives no
     * body.
     */
    private fun <T> read(call: Call<ResponseBody>, type: Class<T>): T =
            BkApp.requireBkJackson.readValue(call.execute().body()!!.string(), type)

    /**
     * Both WeChat ids are built from code, so two calls with one code sign in the same user again.
     * The default code makes a new user on each call.
     */
    private fun login(code: String = UuidGenerator.generateId()): LoginResult =
            ok(api.loginByWx("open-$code", "union-$code", "nick", "", "1", ""))

    /**
     * A lastVersion of 0 asks for everything, and a saved syncVersion asks only for rows changed
     * after it. groupId defaults to the user's own group but can name another group to test
     * access.
     */
    private fun sync(user: LoginResult, lastVersion: Long, groupId: String = user.groupId): SyncJsonObject =
            read(api.syncData(user.userId, groupId, lastVersion), SyncJsonObject::class.java)

    /**
     * Builds an unsent trade in the user's own group with a fresh id and a fixed date. type and
     * typeId tie it to a transfer or a loan when they are set.
     */
    private fun trade(user: LoginResult, bookId: String, billTypeId: String, money: Double, tradeType: Int = TRADE_TYPE_OUT,
                      type: Int = 0, typeId: String? = null) =
            Trade(tradeId = UuidGenerator.generateId(), money = money, tradeType = tradeType, date = "2021-03-01", bookId = bookId,
                    groupId = user.groupId, userId = user.userId, type = type, typeId = typeId, billTypeId = billTypeId)

    /**
     * Signing in twice with one code returns the same user and group but a new token, and an
     * unknown token counts as expired.
     */
    @Test
    fun signInGivesUserGroupAndTokenAndTheGroupItStartsWith() {
        val code = UuidGenerator.generateId()
        val first = login(code)
        assertEquals(32, first.groupId.length)
        val again = login(code)
        assertEquals(first.userId, again.userId)
        assertEquals(first.groupId, again.groupId)
        assertNotEquals(first.token, again.token)
        assertFalse(ok(api.checkTokenExpired(again.token)))
        assertTrue(ok(api.checkTokenExpired(UuidGenerator.generateId())))

        // A full sync shows what a new user starts with: one book set, and one book that owns
        // every bill type. It also shows some accounts and the user as the group's admin member
        // with authority flag 1.
        val synced = sync(first, 0)
        assertEquals(200, synced.code)
        val data = synced.syncData!!
        assertEquals(listOf(first.userId), data.userList!!.map { it.userId })
        val extra = data.userExtraList!!.single()
        assertEquals(first.groupId, extra.currGroupId)
        assertEquals(first.userId, data.groupList!!.single().adminId)
        assertEquals(extra.currBookSetId, data.bookSetList!!.single().bookSetId)
        assertEquals(extra.currBookId, data.bookList!!.single().bookId)
        assertTrue(data.billTypeList!!.isNotEmpty() && data.billTypeList!!.all { it.bookId == extra.currBookId })
        assertTrue(data.accountList!!.isNotEmpty())
        assertEquals(1, data.groupMemberNewList!!.single { it.memberId == first.userId }.hasBkAuthority)
    }

    /**
     * Walks a book and a trade through add, update, delete and restore, then syncs from the
     * version taken before any of them.
     */
    @Test
    fun bookAndTradeChangesAndTheirRestoreFromTheRecycleBin() {
        val user = login()
        val start = sync(user, 0)
        val setId = start.syncData!!.userExtraList!!.single().currBookSetId

        val newBook = Book(bookId = UuidGenerator.generateId(), name = "旅行", cover = "cover", bookSetId = setId,
                userId = user.userId, groupId = user.groupId)
        val added = ok(api.addBook(newBook))
        assertFalse(added.hasSameNameBook)
        val billTypes = added.billTypeList!!
        assertTrue(billTypes.isNotEmpty() && billTypes.all { it.bookId == newBook.bookId })
        // The same name under a new id still answers 200 with hasSameNameBook set. The final sync
        // lists only one book, so the duplicate was not stored.
        assertTrue(ok(api.addBook(newBook.copy(bookId = UuidGenerator.generateId()))).hasSameNameBook)
        val book = ok(api.updateBook(added.book!!.copy(name = "出差"))).book!!
        assertEquals(MODIFY, book.operatorType)

        // The trade uses the new book's first spending bill type, so it belongs to that book.
        val billId = billTypes.first { it.type == TRADE_TYPE_OUT }.billId
        val trade = ok(api.addTrade(TradeData(trade(user, book.bookId, billId, 12.5)))).trade!!
        assertEquals(ADD, trade.operatorType)
        assertEquals(30.0, ok(api.updateTrade(TradeData(trade.copy(money = 30.0)))).trade!!.money, 0.0)

        // A deleted trade returns the row marked DELETE and a recycle bin entry that points at it
        // by typeId. Restoring by that entry's id brings back the last money, 30.0, as MODIFY.
        val deleted = ok(api.deleteTrade(trade))
        assertEquals(DELETE, deleted.trade!!.operatorType)
        assertEquals(RECYCLE_BIN_TYPE_TRADE, deleted.recycleBin!!.type)
        assertEquals(trade.tradeId, deleted.recycleBin!!.typeId)
        val restored = ok(api.restoreTrade(deleted.recycleBin!!.recycleBinId))
        assertEquals(MODIFY, restored.trade!!.operatorType)
        assertEquals(30.0, restored.trade!!.money, 0.0)

        // deleteBook and restoreBook return raw bodies, so read() decodes them. Deleting the book
        // also deletes its one trade, and the restore brings that trade back with it.
        val bookDeleted = read(api.deleteBook(book), BookDeleteResult::class.java)
        assertEquals(DELETE, bookDeleted.book!!.operatorType)
        assertEquals(listOf(trade.tradeId to DELETE), bookDeleted.tradeList!!.map { it.tradeId to it.operatorType })
        assertEquals(RECYCLE_BIN_TYPE_BOOK, bookDeleted.recycleBin!!.type)
        val bookRestored = read(api.restoreBook(bookDeleted.recycleBin!!.recycleBinId), RestoreBookResult::class.java)
        assertEquals(MODIFY, bookRestored.book!!.operatorType)
        assertEquals(listOf(trade.tradeId to MODIFY), bookRestored.tradeList!!.map { it.tradeId to it.operatorType })

        // from the version before these changes on: the new book and trade as they ended, not the first book
        val data = sync(user, start.syncVersion).syncData!!
        assertEquals(listOf(Triple(book.bookId, "出差", MODIFY)), data.bookList!!.map { Triple(it.bookId, it.name, it.operatorType) })
        assertEquals(listOf(Triple(trade.tradeId, 30.0, MODIFY)), data.tradeList!!.map { Triple(it.tradeId, it.money, it.operatorType) })
        // Bill types made with the book come back again, compared as sets, so their order is not
        // checked.
        assertEquals(billTypes.map { it.billId }.toSet(), data.billTypeList!!.map { it.billId }.toSet())
        assertEquals(setOf(RECYCLE_BIN_TYPE_TRADE, RECYCLE_BIN_TYPE_BOOK), data.recycleBinList!!.map { it.type }.toSet())
        // Rows untouched since the baseline, such as the user and the seeded accounts, are absent
        // from the incremental sync.
        assertTrue(data.userList!!.isEmpty() && data.accountList!!.isEmpty())
    }

    /**
     * Adds, renames and deletes an account, and does the same to a transfer whose fee an edit
     * removes before the transfer is deleted.
     */
    @Test
    fun accountAndTransferChanges() {
        val user = login()
        val start = sync(user, 0)
        val cash = start.syncData!!.accountList!!.first()

        val newAccount = Account(id = UuidGenerator.generateId(), accountId = UuidGenerator.generateId(), name = "工资卡",
                accountTypeId = "4", userId = user.userId, groupId = user.groupId)
        val added = ok(api.addAccount(newAccount))
        assertFalse(added.hasSameNameAccount)
        assertEquals(ADD, added.account!!.operatorType)
        // Reusing a seeded account's name sets hasSameNameAccount. The final sync lists only the
        // renamed account, so the duplicate was not stored.
        assertTrue(ok(api.addAccount(newAccount.copy(id = UuidGenerator.generateId(), name = cash.name))).hasSameNameAccount)
        val account = ok(api.modifyAccount(added.account!!.copy(name = "工资卡2"))).account!!
        assertEquals("工资卡2", account.name)

        // Moves 100.0 from the new account to the first seeded one, with a fee of 2.0.
        val transfer = Transfer(transferId = UuidGenerator.generateId(), accountOutId = account.accountId, accountInId = cash.accountId,
                money = 100.0, fee = 2.0, date = "2021-03-02", userId = user.userId, groupId = user.groupId)
        // Transfer trades carry an empty bookId and point at the transfer through
        // TRADE_TYPE_TRANSFER and its typeId.
        fun part(tradeType: Int, billTypeId: String, money: Double) = trade(user, "", billTypeId, money, tradeType,
                TRADE_TYPE_TRANSFER, transfer.transferId)
        // TransferData carries the out leg, the in leg and the optional fee trade, each with its
        // own transfer bill type.
        val sent = TransferData(transfer, part(TRADE_TYPE_OUT, TRADE_TRANSFER_MONEY, 100.0), part(TRADE_TYPE_IN, TRADE_TRANSFER_MONEY, 100.0),
                part(TRADE_TYPE_OUT, TRADE_TRANSFER_FEE, 2.0))
        val addedTransfer = ok(api.addTransfer(sent))
        assertEquals(ADD, addedTransfer.feeOpType)
        assertEquals(sent.tradeFee!!.tradeId, addedTransfer.tradeFee!!.tradeId)
        // an edit that takes the fee away deletes its trade
        val modified = ok(api.modifyTransfer(addedTransfer.copy(transfer = addedTransfer.transfer.copy(fee = null), tradeFee = null)))
        // With both fee and tradeFee set to null, the server still returns the old fee trade
        // marked DELETE and reports DELETE as feeOpType.
        assertEquals(DELETE, modified.feeOpType)
        assertEquals(DELETE, modified.tradeFee!!.operatorType)
        val deleted = ok(api.deleteTransfer(modified))
        assertEquals(DELETE, deleted.transfer.operatorType)
        assertEquals(listOf(DELETE, DELETE), listOf(deleted.tradeOut, deleted.tradeIn).map { it.operatorType })
        // A transfer that has no fee trade left reports -1 as feeOpType on delete.
        assertEquals(-1, deleted.feeOpType)
        assertEquals(DELETE, ok(api.deleteAccount(account)).operatorType)

        val data = sync(user, start.syncVersion).syncData!!
        assertEquals(listOf(Triple(account.id, "工资卡2", DELETE)), data.accountList!!.map { Triple(it.id, it.name, it.operatorType) })
        assertEquals(listOf(transfer.transferId to DELETE), data.transferList!!.map { it.transferId to it.operatorType })
        // All three trades, the fee included, sync as deleted, and the size check shows there are
        // no others.
        assertEquals(listOf(sent.tradeOut, sent.tradeIn, sent.tradeFee!!).map { it.tradeId }.toSet(),
                data.tradeList!!.filter { it.operatorType == DELETE }.map { it.tradeId }.toSet())
        assertEquals(3, data.tradeList!!.size)
    }

    /**
     * A loan of 500.0 is raised to 600.0, settled once in part and once in full, and then deleted.
     */
    @Test
    fun loanWithItsSettlementChanges() {
        val user = login()
        val start = sync(user, 0)
        val seeded = start.syncData!!
        val bookId = seeded.userExtraList!!.single().currBookId
        val accountId = seeded.accountList!!.first().accountId
        val loan = Loan(loanId = UuidGenerator.generateId(), traderId = seeded.traderList!!.first().traderId, money = 500.0,
                accountId = accountId, startTime = "2021-03-01", userId = user.userId, groupId = user.groupId)
        // Each loan trade is spending in the default book, paid from the first seeded account, and
        // tied to the loan by type and typeId.
        fun part(billTypeId: String, money: Double) = trade(user, bookId, billTypeId, money, TRADE_TYPE_OUT, TRADE_TYPE_LOAN, loan.loanId)
                .copy(payTypeId = accountId)

        val lent = part(TRADE_LOAN_MONEY, 500.0)
        val added = ok(api.addLoan(LoanData(loan, lent)))
        assertEquals(ADD, added.loan!!.operatorType)
        assertEquals(lent.tradeId, added.LoanTrade!!.tradeId)
        // The loan and its lending trade are raised to 600.0 together in one update.
        assertEquals(600.0, ok(api.updateLoan(LoanData(added.loan!!.copy(money = 600.0), added.LoanTrade!!.copy(money = 600.0))))
                .loan!!.money, 0.0)

        val back = ok(api.addPartSettleLoan(TradeData(part(TRADE_LOAN_BACK_MONEY, 100.0)))).trade!!
        assertEquals(ADD, back.operatorType)
        // The final settlement sends the loan marked finished, a money-back trade of 500.0 and an
        // interest trade of 20.0. The 100.0 part payment plus the 500.0 final payment equals the
        // 600.0 lent.
        val settled = ok(api.addFinalSettleLoan(LoanSettleData(loan.copy(money = 600.0, state = LOAN_STATE_FINISH),
                part(TRADE_LOAN_BACK_MONEY, 500.0), part(TRADE_LOAN_INTEREST_MONEY, 20.0))))
        assertEquals(LOAN_STATE_FINISH, settled.loan!!.state)
        assertEquals(20.0, settled.interestTrade!!.money, 0.0)
        // a part settlement goes without a recycle bin entry
        val backDeleted = ok(api.deletePartSettleLoan(back))
        assertEquals(DELETE, backDeleted.trade!!.operatorType)
        assertNull(backDeleted.recycleBin)

        // Deleting the loan returns the lending trade and both final settlement trades. The part
        // settlement was already deleted and is not among them.
        val loanDeleted = ok(api.deleteLoan(settled.loan!!))
        assertEquals(DELETE, loanDeleted.loan!!.operatorType)
        assertEquals(setOf(lent.tradeId, settled.moneyTrade!!.tradeId, settled.interestTrade!!.tradeId),
                loanDeleted.loanTrades!!.map { it.tradeId }.toSet())

        // The sync holds four deleted loan trades, the part settlement included, and an empty
        // recycle bin list.
        val data = sync(user, start.syncVersion).syncData!!
        assertEquals(listOf(Triple(loan.loanId, LOAN_STATE_FINISH, DELETE)), data.loanList!!.map { Triple(it.loanId, it.state, it.operatorType) })
        assertEquals(setOf(lent.tradeId, back.tradeId, settled.moneyTrade!!.tradeId, settled.interestTrade!!.tradeId),
                data.tradeList!!.filter { it.typeId == loan.loanId && it.operatorType == DELETE }.map { it.tradeId }.toSet())
        assertEquals(4, data.tradeList!!.size)
        assertTrue(data.recycleBinList!!.isEmpty())
    }

    @Test
    fun joiningAGroupByItsKeySharesItsChangesFromAVersionOn() {
        val owner = login()
        val member = login()
        // Before joining, the member's sync of the owner's group answers 403, and joining a random
        // group id answers 404.
        assertEquals(403, sync(member, 0, owner.groupId).code)
        assertEquals(404, api.joinGroup(UuidGenerator.generateId(), member.userId, "member", "").blockingGet().code)

        val joined = ok(api.joinGroup(owner.groupId, member.userId, "member", ""))
        assertEquals(member.userId, joined.userId)
        assertEquals(owner.groupId, joined.groupId)
        // checkUserInGroupState answers 1 once the member has joined.
        assertEquals(1, ok(api.checkUserInGroupState(owner.groupId, member.userId)))
        val before = sync(member, 0, owner.groupId)
        assertEquals(setOf(owner.userId, member.userId), before.syncData!!.groupMemberNewList!!.map { it.memberId }.toSet())
        val extra = sync(owner, 0).syncData!!.userExtraList!!.single()

        // The member's full sync already lists the owner's bill types, so the bill id for the
        // owner's trade comes from the member's view.
        val billId = before.syncData!!.billTypeList!!.first { it.bookId == extra.currBookId }.billId
        val trade = ok(api.addTrade(TradeData(trade(owner, extra.currBookId, billId, 8.0)))).trade!!

        // From the member's saved version only the owner's new trade arrives, while books, members
        // and bill types unchanged since then are absent.
        val after = sync(member, before.syncVersion, owner.groupId)
        assertTrue(after.syncVersion > before.syncVersion)
        val data = after.syncData!!
        assertEquals(listOf(trade.tradeId to owner.userId), data.tradeList!!.map { it.tradeId to it.userId })
        assertTrue(data.bookList!!.isEmpty() && data.groupMemberNewList!!.isEmpty() && data.billTypeList!!.isEmpty())
        // user extra and VIP rows go to their own user only
        assertTrue(sync(member, 0, owner.groupId).syncData!!.userExtraList!!.all { it.userId == member.userId })
    }

    /**
     * buyVip returns the fields for a WeChat Pay request, but the order is not paid.
     * checkOrderSuccess stays false, an unknown order id answers 404, and the VIP row keeps
     * vipType 0.
     */
    @Test
    fun vipOrderStaysUnpaid() {
        val user = login()
        val order = ok(api.buyVip(user.userId, 1))
        // what VipActivity hands to WeChat Pay
        assertTrue(listOf("appid", "partnerid", "prepayid", "noncestr", "timestamp", "package", "sign").all { !order[it].isNullOrEmpty() })
        assertFalse(ok(api.checkOrderSuccess(order["orderid"]!!)))
        assertEquals(404, api.checkOrderSuccess(UuidGenerator.generateId()).blockingGet().code)
        assertEquals(0, sync(user, 0).syncData!!.userVipList!!.single().vipType)
    }
}
