/*
 * Checks BkDb queries against a freshly seeded visitor: the seeded users, group, book, bill types,
 * accounts and traders, then totals, pie and curve data, soft delete and restore, loans, and
 * account balances. Helpers look up seeded bill types and accounts by name, insert trades through
 * the visitor DAO path, and run every database call through bg. Each test works out its expected
 * figures from the few trades it adds.
 */
package com.belnerel.bk.db

import com.belnerel.bk.BkApp
import com.belnerel.bk.bean.db.MoneyType
import com.belnerel.bk.db.table.Loan
import com.belnerel.bk.db.table.Trade
import com.belnerel.bk.sync.Devices
import com.belnerel.bk.sync.Devices.bg
import com.belnerel.bk.util.DateUtils
import com.belnerel.bk.util.UuidGenerator
import com.blankj.utilcode.util.SPStaticUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The database as the app joins it: BkDb opened by BkApp's context, the visitor seeded by
 * GenerateDefUserData, then the queries the screens run. Room refuses the main thread, which is
 * the test thread here, so the work runs on another thread.
 */
@RunWith(RobolectricTestRunner::class)
class BkDbTest {

    /**
     * These hold the scope of the seeded session and are set in seedVisitor before each test;
     * queries and inserted trades use them.
     */
    private lateinit var groupId: String
    private lateinit var bookId: String

    @Before
    fun seedVisitor() {
        // BkDb is a process-wide instance: start each test from empty tables and a fresh session
        val extra = Devices.seedVisitor().userExtra
        groupId = extra.currGroupId
        bookId = extra.currBookId
    }

    /**
     * Finds the id of the seeded bill type of one kind by its name; a name absent from the seed
     * throws NoSuchElementException.
     */
    private fun billId(type: Int, name: String): String =
            bg { BkDb.instance.billTypeDao().getBookBtList(groupId, bookId, type).blockingGet() }.first { it.name == name }.billId

    private fun accountId(name: String): String =
            bg { BkDb.instance.accountDao().getAllAccount(groupId) }.first { it.name == name }.accountId

    /**
     * Inserts one trade with state 1 through the visitor path and asserts that the insert reports
     * success; type and typeId default to an ordinary trade.
     */
    private fun addTrade(date: String, tradeType: Int, money: Double, billTypeId: String, payTypeId: String? = null,
                         type: Int = TRADE_TYPE_NORMAL, typeId: String? = null): Trade {
        val trade = Trade(tradeId = UuidGenerator.generateId(), money = money, tradeType = tradeType, payTypeId = payTypeId,
                date = date, bookId = bookId, groupId = groupId, userId = BkApp.currUserId, type = type, typeId = typeId,
                billTypeId = billTypeId, state = 1)
        assertTrue(bg { BkDb.instance.tradeDao().addVisitorUserTrade(trade).blockingGet() })
        return trade
    }

    /**
     * Fixture: March holds 1000 income and 30 + 20 expense, May holds 50 expense, and a 400
     * transfer out on 2024-03-12 must be left out of every total below.
     */
    private fun addMarchAndMayTrades() {
        addTrade("2024-03-05", TRADE_TYPE_IN, 1000.0, billId(BILL_TYPE_IN, "工资"))
        addTrade("2024-03-10", TRADE_TYPE_OUT, 30.0, billId(BILL_TYPE_OUT, "餐饮"))
        addTrade("2024-03-20", TRADE_TYPE_OUT, 20.0, billId(BILL_TYPE_OUT, "交通"))
        addTrade("2024-05-01", TRADE_TYPE_OUT, 50.0, billId(BILL_TYPE_OUT, "餐饮"))
        // a transfer leg (bill type "1") is no income or expense
        addTrade("2024-03-12", TRADE_TYPE_OUT, 400.0, TRADE_TRANSFER_MONEY, type = TRADE_TYPE_TRANSFER)
    }

    /**
     * Returns income and expense, in that order, for the period and money type that the day
     * selects.
     */
    private fun totals(day: String, moneyType: MoneyType): Pair<Double, Double> = bg {
        BkDb.instance.tradeDao().getYearMonthTradeTotalMoney(groupId, bookId, DateUtils.parseDate(day), moneyType).blockingGet()
    }

    @Test
    fun visitorSeedReadsBackAsSplashAndBkAppDo() {
        // The seed must leave schema version 2, a visitor matching the stored user id, and no VIP
        // flag.
        assertEquals(2, bg { BkDb.instance.openHelper.readableDatabase.version })
        val visitor = bg { BkDb.instance.userDao().getVisitorUser() }
        assertNotNull(visitor)
        assertTrue(visitor.userIsVisitor())
        assertEquals(visitor.userId, SPStaticUtils.getString("SP_KEY_USER_ID"))
        assertEquals(visitor.userId, bg { BkApp.currUser.userId })
        assertFalse(bg { BkApp.currUser.isUserVip })
        assertEquals("默认分组", bg { BkApp.currGroup.groupName })
        assertEquals(HAS_BK_AUTHORITY, bg { BkApp.getCurrGroupMember() }!!.hasBkAuthority)
        assertEquals("日常账本", bg { BkDb.instance.bookDao().queryForBookId(bookId).blockingGet() }.name)
        // The seed is counted exactly: 6 income and 8 expense bill types, and 5 accounts.
        assertEquals(6, bg { BkDb.instance.billTypeDao().getBookBtList(groupId, bookId, BILL_TYPE_IN).blockingGet() }.size)
        assertEquals(8, bg { BkDb.instance.billTypeDao().getBookBtList(groupId, bookId, BILL_TYPE_OUT).blockingGet() }.size)
        assertEquals(5, bg { BkDb.instance.accountDao().getAllAccount(groupId) }.size)
        assertTrue(bg { BkDb.instance.traderDao().getAllTraders(groupId).blockingGet() }.any { it.name == "本人" })
    }

    @Test
    fun monthAndYearTotalsCountIncomeAndExpenseOnly() {
        addMarchAndMayTrades()
        // March gives income 1000 and expense 30 + 20 = 50; the 400 transfer is excluded.
        assertEquals(Pair(1000.0, 50.0), totals("2024-03-15", MoneyType(-1, "全部")))
        // the 31st asks for the whole year
        assertEquals(Pair(1000.0, 100.0), totals("2024-12-31", MoneyType(-1, "全部")))
        // Money type 0 keeps expense only: income reads 0 and expense stays 50.
        assertEquals(Pair(0.0, 50.0), totals("2024-03-15", MoneyType(0, "支出")))
    }

    @Test
    fun pieByBillTypeAndCurveByDayMonthYear() {
        addMarchAndMayTrades()
        val dao = BkDb.instance.tradeDao()
        val books = listOf(bookId)
        val pie = bg { dao.getFormPieDataWithProjectNull(groupId, "2024-12-31", books, "2024-01-01", "2024-12-31", TRADE_TYPE_OUT).blockingGet() }
        // Expenses are grouped by bill type as negatives: 餐饮 30 + 50 = 80 and 交通 20; income and
        // the transfer are absent.
        assertEquals(mapOf("餐饮" to -80.0, "交通" to -20.0), pie.associate { it.name to it.money })

        val types = listOf(TRADE_TYPE_IN, TRADE_TYPE_OUT)
        val byDay = bg { dao.getCurveListDataByDayWithProjectNull(groupId, "2024-12-31", books, "2024-01-01", "2024-12-31", types).blockingGet() }
        // Each day is shown with income positive and expense negative, without the transfer.
        assertEquals(mapOf("2024-03-05" to 1000.0, "2024-03-10" to -30.0, "2024-03-20" to -20.0, "2024-05-01" to -50.0),
                byDay.associate { it.date to it.money })
        // month and year rows come per day under the period's first day; AnalysisFragment adds up rows of one date
        val byMonth = bg { dao.getCurveListDataByMonthWithProjectNUll(groupId, "2024-12-31", books, "2024-01-01", "2024-12-31", types).blockingGet() }
        // March sums to 1000 - 30 - 20 = 950, and May to -50.
        assertEquals(mapOf("2024-03-01" to 950.0, "2024-05-01" to -50.0), byMonth.groupBy { it.date }.mapValues { e -> e.value.sumOf { it.money } })
        // The year range starts in 2023, but with no trades there only 2024 appears: 950 - 50 =
        // 900.
        val byYear = bg { dao.getCurveListDataByYearWithProjectNull(groupId, "2024-12-31", books, "2023-01-01", "2024-12-31", types).blockingGet() }
        assertEquals(mapOf("2024-01-01" to 900.0), byYear.groupBy { it.date }.mapValues { e -> e.value.sumOf { it.money } })
    }

    @Test
    fun softDeletedTradesLeaveTheTotalsUntilRestored() {
        addMarchAndMayTrades()
        val dao = BkDb.instance.tradeDao()
        // All five trades, the transfer included, are soft-deleted under the given timestamp, and
        // every total drops to zero.
        assertEquals(5, bg { dao.deleteBookTrade(groupId, bookId, "2024-06-01 10:00:00.000", 2L) })
        assertEquals(Pair(0.0, 0.0), totals("2024-12-31", MoneyType(-1, "全部")))
        // Restoring with that same deletion timestamp brings the year totals back to 1000 and 100.
        bg { dao.restore("2024-06-02 10:00:00.000", 3L, "2024-06-01 10:00:00.000", groupId) }
        assertEquals(Pair(1000.0, 100.0), totals("2024-12-31", MoneyType(-1, "全部")))
    }

    @Test
    fun loanSumsFollowItsTradesUntilSettled() {
        val loanDao = BkDb.instance.loanDao()
        val selfId = bg { BkDb.instance.traderDao().getAllTraders(groupId).blockingGet() }.first { it.name == "本人" }.traderId
        val cash = accountId("现金")
        // A 500 loan to the seeded self trader from cash, booked as an expense trade with the
        // loan's id as typeId.
        val loan = Loan(loanId = UuidGenerator.generateId(), traderId = selfId, money = 500.0, accountId = cash, type = 0,
                startTime = "2024-03-01", state = LOAN_STATE_UN_FINISH, userId = BkApp.currUserId, groupId = groupId)
        val lent = Trade(tradeId = UuidGenerator.generateId(), money = 500.0, tradeType = TRADE_TYPE_OUT, payTypeId = cash,
                date = "2024-03-01", groupId = groupId, userId = BkApp.currUserId, type = TRADE_TYPE_LOAN, typeId = loan.loanId,
                billTypeId = TRADE_LOAN_MONEY, traderId = selfId, state = 1)
        bg { loanDao.addVisitorUserLoan(loan, lent).blockingGet() }
        // 200 comes back into cash against the same loan.
        addTrade("2024-04-01", TRADE_TYPE_IN, 200.0, TRADE_LOAN_BACK_MONEY, cash, TRADE_TYPE_LOAN, loan.loanId)

        val open = bg { loanDao.queryLoanData(groupId, 0, LOAN_STATE_UN_FINISH).blockingGet() }
        assertEquals(listOf("本人" to "现金"), open.map { it.traderName to it.accountName })
        // LoanFragment's summary: lent ("3") less paid back ("4")
        val trades = bg { loanDao.queryLoanTrades(groupId, loan.loanId).blockingGet() }
        // Signs are set per bill type: 500 - 200 = 300.
        assertEquals(300.0, trades.sumOf { if (it.billTypeId == TRADE_LOAN_MONEY) it.money else -it.money }, 0.0)

        loan.state = LOAN_STATE_FINISH
        // Settling with LOAN_STATE_FINISH moves the loan from the open query to the finished one,
        // which still reports the original 500, not the 300 left.
        bg { loanDao.addVisitorUserFinalSettleLoan(loan, null, null).blockingGet() }
        assertTrue(bg { loanDao.queryLoanData(groupId, 0, LOAN_STATE_UN_FINISH).blockingGet() }.isEmpty())
        assertEquals(500.0, bg { loanDao.queryLoanData(groupId, 0, LOAN_STATE_FINISH).blockingGet() }.single().money, 0.0)
    }

    @Test
    fun accountBalancesSumTheirTradesIncludingTransfers() {
        val cash = accountId("现金")
        val alipay = accountId("支付宝")
        addTrade("2024-03-05", TRADE_TYPE_IN, 1000.0, billId(BILL_TYPE_IN, "工资"), cash)
        addTrade("2024-03-10", TRADE_TYPE_OUT, 30.0, billId(BILL_TYPE_OUT, "餐饮"), cash)
        val transferId = UuidGenerator.generateId()
        addTrade("2024-03-12", TRADE_TYPE_OUT, 100.0, TRADE_TRANSFER_MONEY, cash, TRADE_TYPE_TRANSFER, transferId)
        addTrade("2024-03-12", TRADE_TYPE_IN, 100.0, TRADE_TRANSFER_MONEY, alipay, TRADE_TYPE_TRANSFER, transferId)

        val items = bg { BkDb.instance.accountDao().getAccountListMoney(groupId, mutableListOf(cash, alipay)).blockingGet() }
        // Cash holds 1000 - 30 - 100 = 870, and Alipay gets the other transfer leg of 100; both
        // legs share transferId as typeId.
        assertEquals(mapOf("现金" to 870.0, "支付宝" to 100.0), items.associate { it.name to it.accountMoney })
    }
}
