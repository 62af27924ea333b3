/*
 * Trade persistence layer: abstract queries and writes, plus concrete helpers built from them.
 * Multi-row writes go through BkDb.getInstance().runInTransaction, which groups a trade, its
 * related or settlement trades, its images and any recycle-bin record into one transaction.
 * Helpers that return Single do their work inside Single.create, so nothing runs until a
 * subscriber subscribes. They call the synchronous abstract queries directly on the subscribing
 * thread. Date-range helpers turn a yearMonth Date into start and end strings through DateUtils.
 * They then pick the all-trades or the per-type query from MoneyType.typeId, where -1 and 0 both
 * take the all-trades path.
 */
package com.belnerel.bk.db.dao

import com.belnerel.bk.bean.db.MoneyType
import com.belnerel.bk.bean.db.PieViewListData
import com.belnerel.bk.bean.db.ProjectTotalData
import com.belnerel.bk.bean.db.TotalData
import com.belnerel.bk.bean.db.TotalOutInMoney
import com.belnerel.bk.bean.db.TradeItemData
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.table.Image
import com.belnerel.bk.db.table.RecycleBin
import com.belnerel.bk.db.table.Trade
import com.belnerel.bk.util.DateUtils
import com.belnerel.bk.view.curveView.CurveListData

import io.reactivex.Single

import java.math.BigDecimal
import java.util.Calendar
import java.util.Date

/**
 * The concrete helpers reach the database only through this class's abstract methods and through
 * other DAOs obtained from BkDb.getInstance().
 */
abstract class TradeDao {

    /**
     * 该方法只更新更新了的数据，新添加的数据直接添加操作
     */
    fun addModifyTrade(
        tradeNew: Trade?,
        imageList: List<Image>? = null,
        isModify: Boolean = false
    ) {
        // The trade write and all image writes run inside this one transaction rather than as
        // separate statements.
        BkDb.getInstance().runInTransaction(Runnable {
            // A null trade skips straight to the images, so this method can also save images on
            // their own.
            tradeNew?.apply {
                if (isModify) {
                    update(this)
                } else {
                    insert(this)
                }
            }
            imageList?.apply {
                val imageDao = BkDb.getInstance().imageDao();
                // For a new trade every image is new, so the whole list goes in through one batch
                // insert.
                if (!isModify) {
                    imageDao.insert(this)
                } else {
                    // When modifying, the list can mix stored and new images, so each image is
                    // looked up by imageName. Example: A is stored and B is not, so the loop calls
                    // update(A) and then insert(B).
                    for (image in this) {
                        if (imageDao.queryImageByName(image.imageName) == null) {
                            imageDao.insert(image)
                        } else {
                            imageDao.update(image)
                        }
                    }
                }
            }
        })
    }

    /**
     * Stamps the optional original trade and the new settlement trade with the same updateTime and
     * version, both read once before either write, and sets operatorType to 0 on each.
     */
    fun addVisitorUserSettleTrade(tradeOld: Trade? = null, settlementTrade: Trade) =
        Single.create<Trade> {
            settlementTrade.apply {
                val time = DateUtils.formatCurrentTime()
                val version = System.currentTimeMillis()
                // The original, when present, is updated before the settlement trade is inserted.
                tradeOld?.apply {
                    updateTime = time
                    // The this. prefix is required because the local val version shadows the
                    // property inside apply.
                    this.version = version
                    operatorType = 0
                    update(this)
                }
                addTime = time
                updateTime = time
                this.version = version
                operatorType = 0
                insert(this)

                // Emits the original trade when one was passed; otherwise it emits the freshly
                // inserted settlement trade.
                it.onSuccess(tradeOld ?: this)
            }
        }

    /**
     * Fills addTime and updateTime from one formatted current time, sets version to the current
     * millis and operatorType to 0, then inserts. The Single only ever emits true, because a
     * failure reaches the error path instead.
     */
    fun addVisitorUserTrade(trade: Trade) = Single.create<Boolean> {
        try {
            trade.apply {
                val time = DateUtils.formatCurrentTime()
                val version = System.currentTimeMillis()
                addTime = time
                updateTime = time
                this.version = version
                operatorType = 0
                insert(this)
                it.onSuccess(true)
            }
        } catch (e: Exception) {
            // Thrown inside create, so the subscriber's error branch receives it.
            throw RuntimeException("addVisitorUserTrade failed->", e)
        }
    }

    /**
     * No row is removed here. The trade and its related trades are written back with update, and a
     * RecycleBin row is inserted, all in one transaction. A null argument just skips its step.
     */
    fun deleteTrade(
        trade: Trade?,
        relatedTradeList: List<Trade>? = null,
        recycleBin: RecycleBin?,
        settlementTrade: Trade? = null
    ) {
        BkDb.getInstance().runInTransaction(Runnable {
            trade?.apply {
                update(this)
            }
            relatedTradeList?.apply {
                update(this)
            }
            recycleBin?.apply {
                BkDb.getInstance().recycleBinDao().insert(this)
            }
        })
    }

    /**
     * Follows the same pattern as addModifyTrade, with one extra first step: the existing trade is
     * updated. isModify then decides between insert and update for the settlement trade and
     * chooses the image branch. A new settlement inserts its images in one batch; an edited one
     * upserts them by imageName.
     */
    fun settlementTrade(
        trade: Trade?,
        tradeSettlement: Trade?,
        imageList: List<Image>?,
        isModify: Boolean
    ) {
        BkDb.getInstance().runInTransaction(Runnable {
            trade?.apply {
                update(this)
            }
            tradeSettlement?.apply {
                if (isModify) {
                    update(this)
                } else {
                    insert(this)
                }
            }
            imageList?.apply {
                val imageDao = BkDb.getInstance().imageDao()
                if (!isModify) {
                    imageDao.insert(this)
                } else {
                    for (image in this) {
                        if (imageDao.queryImageByName(image.imageName) == null) {
                            imageDao.insert(image)
                        } else {
                            imageDao.update(image)
                        }
                    }
                }
            }
        })
    }

    /**
     * Every abstract query that a Single.create helper calls returns a plain value or list, so it
     * runs on that helper's subscribing thread.
     */
    abstract fun getSettlementTradeList(
        groupId: String,
        bookId: String,
        tradeId: String
    ): Single<List<Trade>>

    /**
     * searchTrade passes the key here already wrapped in % wildcards.
     */
    abstract fun searchTradeByLike(groupId: String, key: String): Single<List<TradeItemData>>

    /**
     * searchTrade passes the key here unchanged, and only when it parses as a BigDecimal.
     */
    abstract fun searchTradeByEqual(groupId: String, money: String): Single<List<TradeItemData>>

    /**
     * Used for new trades by addModifyTrade, settlementTrade and both visitor helpers.
     */
    abstract fun insert(trade: Trade)

    abstract fun getTradeByTradeId(tradeId: String): Single<Trade>

    abstract fun getTradeByTradeIdIgnoreDelete(tradeId: String): Trade

    abstract fun getTradeByTypeId(typeId: String, groupId: String): Single<Trade>

    abstract fun getTradesByTypeId(typeId: String, groupId: String): Single<List<Trade>>

    abstract fun getTradeDataByTradeId(tradeId: String): Single<TradeItemData>

    abstract fun getDeleteTradeByTradeId(tradeId: String): TradeItemData

    abstract fun getTradeInTrader(bookId: String, groupId: String): Single<List<TradeItemData>>

    /**
     * Single-row update, used for edits, for the existing trade during settlement and by
     * deleteTrade.
     */
    abstract fun update(tradeNew: Trade)

    /**
     * List form, used by deleteTrade to write back related trades.
     */
    abstract fun update(tradeNewList: List<Trade>)

    abstract fun getTradeCountInBook(groupId: String, bookId: String): Int

    abstract fun getTradeCountInProject(projectId: String, groupId: String): Int

    abstract fun getAllTradeMoneyInProject(
        groupId: String,
        projectId: String,
        bookIds: List<String>
    ): List<TotalOutInMoney>

    abstract fun getAllTradeMoney(
        groupId: String,
        bookId: String,
        startDate: String,
        endDate: String
    ): List<TotalOutInMoney>

    abstract fun getTypeTradeMoney(
        groupId: String,
        bookId: String,
        startDate: String,
        endDate: String,
        typeId: Int
    ): List<TotalOutInMoney>

    abstract fun getProjectTradeData(
        groupId: String,
        projectId: String,
        bookSetId: String,
        queryDayCount: Int
    ): Single<List<TradeItemData>>

    /**
     * The bookSetId overload below calls this with the book ids it collects from the book set.
     */
    abstract fun getTradeListInProject(
        groupId: String,
        projectId: String,
        bookIds: List<String>,
        lastTradeDate: String,
        queryDayCount: Int
    ): List<TradeItemData>

    /**
     * getYearMonthTradeList passes moneyTypes as [0, 1] for typeId -1, or as a single 0 or 1 for
     * typeId 0.
     */
    abstract fun getAllTradeList(
        groupId: String,
        bookId: String,
        startDate: String,
        lastTradeDate: String,
        queryDayCount: Int,
        moneyTypes: List<Int>
    ): List<TradeItemData>

    abstract fun getTypeTradeList(
        groupId: String,
        bookId: String,
        startDate: String,
        lastTradeDate: String,
        queryDayCount: Int,
        typeId: Int
    ): List<TradeItemData>

    fun getYearMonthTradeList(
        groupId: String,
        bookId: String,
        yearMonth: Date,
        moneyType: MoneyType,
        queryDayCount: Int,
        lastTradeDate: String
    ) = Single.create<List<TradeItemData>> {
        // The calendar is immediately set to yearMonth, so only yearMonth decides the dates below.
        val calendar = DateUtils.todayCalendar
        calendar.time = yearMonth
        val startDate: String
        // Day 31 marks a whole-year request and moves the start back to January 1 of yearMonth's
        // year. Any other day starts at the 1st of yearMonth's month; for example, day 15 starts
        // on day 1 of that month.
        if (calendar.get(Calendar.DAY_OF_MONTH) == 31) {
            calendar.set(Calendar.MONTH, Calendar.JANUARY)
            calendar.set(Calendar.DAY_OF_MONTH, 1)
            startDate = DateUtils.format2(calendar.time)
        } else {
            calendar.set(Calendar.DAY_OF_MONTH, 1)
            startDate = DateUtils.format2(calendar.time)
        }
        // The upper bound is the caller's lastTradeDate, not the end of the period, so the caller
        // decides where the range stops.
        val endDate = lastTradeDate

        // typeId -1 lists trade types 0 and 1. typeId 0 lists one type: 0 when typeName contains
        // 收入, otherwise 1. Any other typeId is passed to getTypeTradeList as a type filter.
        val list = if (moneyType.typeId == -1 || moneyType.typeId == 0)
            getAllTradeList(
                groupId,
                bookId,
                startDate,
                endDate,
                queryDayCount,
                if (moneyType.typeId == -1)
                    listOf(0, 1)
                else
                    listOf(if (moneyType.typeName?.contains("收入") == true) 0 else 1)
            )
        else getTypeTradeList(
            groupId,
            bookId,
            startDate,
            endDate,
            queryDayCount,
            moneyType.typeId
        )
        it.onSuccess(list)
    }

    /**
     * Returns (inMoney, outMoney) for one month, or for a whole year when yearMonth's day is 31.
     * It uses the same start date as getYearMonthTradeList, but the end date is computed here
     * instead of supplied.
     */
    fun getYearMonthTradeTotalMoney(
        groupId: String,
        bookId: String,
        yearMonth: Date,
        moneyType: MoneyType
    ) = Single.create<Pair<Double, Double>> {
        val calendar = DateUtils.todayCalendar
        calendar.time = yearMonth
        val startDate: String
        val endDate: String
        if (calendar.get(Calendar.DAY_OF_MONTH) == 31) {//年底
            calendar.set(Calendar.MONTH, Calendar.JANUARY)
            calendar.set(Calendar.DAY_OF_MONTH, 1)
            startDate = DateUtils.format2(calendar.time)
            // January 1 plus one year, minus one day, gives December 31 of the same year.
            calendar.add(Calendar.YEAR,1)
            calendar.add(Calendar.DAY_OF_MONTH, -1)
            endDate = DateUtils.format2(calendar.time)
        } else {
            calendar.set(Calendar.DAY_OF_MONTH, 1)
            startDate = DateUtils.format2(calendar.time)
            // The 1st of the next month minus one day is the month's last day; for a 30-day month
            // the end date falls on day 30.
            calendar.add(Calendar.MONTH, 1)
            calendar.add(Calendar.DAY_OF_MONTH, -1)
            endDate = DateUtils.format2(calendar.time)
        }
        // Both totals stay 0.0 when the query returns no rows.
        var inMoney = 0.0
        var outMoney = 0.0
        for (money in if (moneyType.typeId == -1 || moneyType.typeId == 0)
            getAllTradeMoney(groupId, bookId, startDate, endDate)
        else {
            getTypeTradeMoney(
                groupId,
                bookId,
                startDate,
                endDate,
                moneyType.typeId
            )
        }) {
            // tradeType 0 goes to inMoney and any other value to outMoney. Each row assigns rather
            // than adds, so when several rows share a side, the last one wins.
            when (money.tradeType) {
                0 -> {
                    inMoney = money.money
                }
                else -> {
                    outMoney = money.money
                }
            }
        }
        // For typeId 0 the side not named in typeName is zeroed. A name containing neither label
        // keeps both totals, and typeId -1 always keeps both.
        when (moneyType.typeId) {
            0 -> {
                if (moneyType.typeName?.contains("收入") == true) {
                    outMoney = 0.0
                }
                if (moneyType.typeName?.contains("支出") == true) {
                    inMoney = 0.0
                }
            }
        }
        it.onSuccess(Pair(inMoney, outMoney))
    }

    /**
     * A key BigDecimal can parse, such as 12.50 or 1e3, searches by exact money. Any other key,
     * such as rent, becomes %rent% for a substring match.
     */
    fun searchTrade(groupId: String, key: String): Single<List<TradeItemData>> {
        val isNumber = try {
            BigDecimal(key)
            //是数字
            true
        } catch (e: Exception) {
            false
        }
        return if (isNumber) {
            searchTradeByEqual(groupId, key)
        } else {
            searchTradeByLike(groupId, "%${key}%")
        }
    }

    fun getTradeListInProject(
        groupId: String,
        projectId: String,
        bookSetId: String,
        yearMonth: Date,
        type: Int,
        queryDayCount: Int,
        lastTradeDate: String
    ) =
        Single.create<List<TradeItemData>> {
            // blockingGet waits for the book query on the subscribing thread; only the book ids of
            // the result are kept.
            val bookList =
                BkDb.getInstance().bookDao().queryAllBookInBookSet(
                    groupId, bookSetId
                ).blockingGet()
            val bookIds = ArrayList<String>(bookList.size)
            bookList.forEach { book ->
                bookIds.add(book.bookId)
            }

            it.onSuccess(
                getTradeListInProject(
                    groupId,
                    projectId,
                    bookIds,
                    lastTradeDate,
                    queryDayCount
                )
            )
        }

    /**
     * Collects the book set's ids the same way as above, then folds the rows into (inMoney,
     * outMoney). Type 0 goes to inMoney and every other type to outMoney; the last row per side
     * wins, and a side with no row stays 0.0.
     */
    fun getTotalMoneyInProject(
        groupId: String,
        projectId: String,
        bookSetId: String,
        queryDayCount: Int
    ) =
        Single.create<Pair<Double, Double>> {
            val bookList =
                BkDb.getInstance().bookDao().queryAllBookInBookSet(groupId, bookSetId).blockingGet()
            val bookIds = ArrayList<String>(bookList.size)
            bookList.forEach { book ->
                bookIds.add(book.bookId)
            }
            val allTradeMoney = getAllTradeMoneyInProject(groupId, projectId, bookIds)

            var inMoney = 0.0
            var outMoney = 0.0
            for (money in allTradeMoney) {
                when (money.tradeType) {
                    0 -> {
                        inMoney = money.money
                    }
                    else -> {
                        outMoney = money.money
                    }
                }
            }

            it.onSuccess(Pair<Double, Double>(inMoney, outMoney))
        }

    /**
     * 相关交易单据
     */
    abstract fun getRelatedTradeList(tradeType: Int, groupId: String, tradeId: String): Single<List<Trade>>

    abstract fun getTradeRelatedList(
        tradeType: Int,
        groupId: String,
        tradeId: String
    ): Single<List<TradeItemData>>

    abstract fun getTradeMinDate(groupId: String): Single<String>

    abstract fun getTradeInBook(bookSetId: String, bookId: String): List<Trade>

    abstract fun getRPData(
        groupId: String,
        bookSetId: String,
        bookIds: List<String>,
        projectIds: List<String>,
        pageIndex: Int,
        pageSize: Int
    ): Single<List<TradeItemData>>

    /**
     * Every method below whose name ends in WithProjectNull or WithProjectNUll matches a partner
     * without that suffix and differs from it only by lacking the projectIds parameter.
     */
    abstract fun getRPDataWithProjectNull(
        groupId: String,
        bookSetId: String,
        bookIds: List<String>,
        pageIndex: Int,
        pageSize: Int
    ): Single<List<TradeItemData>>

    /**
     * 折线图 按年
     */
    abstract fun getCurveListDataByYearWithProjectNull(
        groupId: String,
        bookSetId: String,
        bookIds: List<String>,
        startDate: String,
        endDate: String,
        tradeTypes: List<Int>
    ): Single<List<CurveListData>>

    /**
     * 折线图 按月
     */
    abstract fun getCurveListDataByMonthWithProjectNUll(
        groupId: String,
        bookSetId: String,
        bookIds: List<String>,
        startDate: String,
        endDate: String,
        tradeTypes: List<Int>
    ): Single<List<CurveListData>>

    /**
     * 折线图 按日
     */
    abstract fun getCurveListDataByDayWithProjectNull(
        groupId: String,
        bookSetId: String,
        bookIds: List<String>,
        startDate: String,
        endDate: String,
        tradeTypes: List<Int>
    ): Single<List<CurveListData>>

    /**
     * 折线图 按年
     */
    abstract fun getCurveListDataByYear(
        groupId: String,
        bookSetId: String,
        bookIds: List<String>,
        projectIds: List<String>,
        startDate: String,
        endDate: String,
        tradeTypes: List<Int>
    ): Single<List<CurveListData>>

    /**
     * 折线图 按月
     */
    abstract fun getCurveListDataByMonth(
        groupId: String,
        bookSetId: String,
        bookIds: List<String>,
        projectIds: List<String>,
        startDate: String,
        endDate: String,
        tradeTypes: List<Int>
    ): Single<List<CurveListData>>

    /**
     * 折线图 按日
     */
    abstract fun getCurveListDataByDay(
        groupId: String,
        bookSetId: String,
        bookIds: List<String>,
        projectIds: List<String>,
        startDate: String,
        endDate: String,
        tradeTypes: List<Int>
    ): Single<List<CurveListData>>

    abstract fun getTradesInDate(
        groupId: String,
        projectIds: List<String>,
        date: String
    ): Single<List<TradeItemData>>

    abstract fun getCvdTradeData(
        groupId: String,
        bookIds: List<String>,
        projectIds: List<String>,
        startDate: String,
        endDate: String,
        tradeTypes: List<Int>
    ): Single<List<TradeItemData>>

    abstract fun getCvdTradeDataWithProjectNull(
        groupId: String,
        bookIds: List<String>,
        startDate: String,
        endDate: String,
        tradeTypes: List<Int>
    ): Single<List<TradeItemData>>

    abstract fun getPvdTradeBillTypeData(
        groupId: String,
        bookIds: List<String>,
        projectIds: List<String>,
        billTypeIds: List<String>,
        startDate: String,
        endDate: String,
        pageSize: Int,
        tradeType: Int
    ): Single<List<TradeItemData>>

    abstract fun getPvdTradeBillTypeDataWithProjectNull(
        groupId: String,
        bookIds: List<String>,
        billTypeIds: List<String>,
        startDate: String,
        endDate: String,
        pageSize: Int,
        tradeType: Int
    ): Single<List<TradeItemData>>

    abstract fun getPvdTradeTotalData(
        groupId: String,
        bookIds: List<String>,
        projectIds: List<String>,
        startDate: String,
        endDate: String,
        pageSize: Int,
        tradeType: Int
    ): Single<List<TradeItemData>>

    abstract fun getPvdTradeTotalDataWithProjectNull(
        groupId: String,
        bookIds: List<String>,
        startDate: String,
        endDate: String,
        pageSize: Int,
        tradeType: Int
    ): Single<List<TradeItemData>>

    abstract fun getMonthTradeDate(
        groupId: String,
        ids: List<String>,
        startDate: String,
        endDate: String
    ): Single<List<String>>


    /**
     * 饼状图查询出来的数据
     */
    abstract fun getFormPieData(
        groupId: String,
        bookSetId: String,
        bookIds: List<String>,
        projectIds: List<String>,
        startDate: String,
        endDate: String,
        moneyType: Int
    ): Single<List<PieViewListData>>

    /**
     * 饼状图查询出来的数据
     */
    abstract fun getFormPieDataWithProjectNull(
        groupId: String,
        bookSetId: String,
        bookIds: List<String>,
        startDate: String,
        endDate: String,
        moneyType: Int
    ): Single<List<PieViewListData>>

    abstract fun getTotalDataWithProjectNull(
        groupId: String,
        bookSetId: String,
        startDate: String,
        endDate: String,
        bookIds: List<String>
    ): Single<List<TotalData>>

    abstract fun getTotalData(
        groupId: String,
        bookSetId: String,
        startDate: String,
        endDate: String,
        bookIds: List<String>,
        projectIds: List<String>
    ): Single<List<TotalData>>

    abstract fun getProjectTotalMoney(
        groupId: String,
        bookSetId: String,
        bookId: String
    ): Single<MutableList<ProjectTotalData>>

    abstract fun deleteBookTrade(groupId: String, bookSetId: String, bookId: String, version: Long): Int

    abstract fun deleteProjectTrade(groupId: String, bookSetId: String, projectId: String, version: Long): Int

    /***
     * 还原
     */
    abstract fun restore(updateTime: String, version: Long, deleteTime: String, groupId: String)

}
