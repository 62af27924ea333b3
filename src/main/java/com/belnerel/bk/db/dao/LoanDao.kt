/*
 * Combines Room-generated loan queries with hand-written methods that reach the trade and image
 * DAOs through BkDb.getInstance(). Each write method wraps a loan change, its trades and its
 * images in runInTransaction, so they commit together or roll back if any write throws. The
 * visitor variants stamp one shared time and version onto the loan and its trades, set
 * operatorType to 0, and hand the loan back through a Single that runs only on subscription. Loans
 * are split into unfinished, settled and bad-settled lists by end_time and bad_end_type. Trades
 * are tied to a loan by a substring match of the quoted loan id inside from_loan_ids or
 * to_loan_ids.
 */
package com.belnerel.bk.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.belnerel.bk.bean.db.LoanData
import com.belnerel.bk.bean.db.TradeItemData
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.table.Image
import com.belnerel.bk.db.table.Loan
import com.belnerel.bk.db.table.Trade
import com.belnerel.bk.util.DateUtils
import io.reactivex.Single

@Dao
abstract class LoanDao {

    @Insert
    abstract fun insert(loan: Loan)

    @Update
    abstract fun update(loan: Loan)

    /**
     * Updates the loan and inserts each trade that is non-null. Images are upserted: one whose
     * name is already stored is updated, any other is inserted.
     */
    fun addFinalSettleLoan(loan: Loan, moneyTrade: Trade?, interestTrade: Trade?, imageList: List<Image>?) {
        BkDb.getInstance().runInTransaction(Runnable {
            update(loan)

            val tradeDao = BkDb.getInstance().tradeDao()
            if (moneyTrade != null) {
                tradeDao.insert(moneyTrade)
            }
            if (interestTrade != null) {
                tradeDao.insert(interestTrade)
            }

            if (imageList != null) {
                val imageDao = BkDb.getInstance().imageDao()
                for(image in imageList) {
                    // The lookup matches on image name alone, so an image with the same name under
                    // a different foreign_id also counts as existing.
                    val img = imageDao.queryImageByName(image.imageName)
                    if(img == null) imageDao.insert(image)
                    else imageDao.update(image)
                }
            }
        })
    }

    fun addVisitorUserFinalSettleLoan(loan: Loan, moneyTrade: Trade?, interestTrade: Trade?): Single<Loan> {
        // Nothing runs until subscription, and then the transaction runs on the subscribing
        // thread. An exception thrown inside create's lambda reaches the subscriber as onError.
        return Single.create<Loan> { emitter ->
            BkDb.getInstance().runInTransaction(Runnable {
                // One formatted time and one millisecond version are shared by the loan and both
                // trades, so all rows written here carry identical stamps.
                val dateStr = DateUtils.formatCurrentTime()
                val version = System.currentTimeMillis()

                // 更新借贷本身，借贷本身已经变化了
                loan.addTime = dateStr
                loan.updateTime = dateStr
                loan.version = version
                loan.operatorType = 0
                update(loan)

                // 增加交易记录
                val tradeDao = BkDb.getInstance().tradeDao()
                if(moneyTrade != null) {
                    moneyTrade.addTime = dateStr
                    moneyTrade.updateTime = dateStr
                    moneyTrade.version = version
                    moneyTrade.operatorType = 0
                    tradeDao.insert(moneyTrade)
                }

                if(interestTrade != null) {
                    interestTrade.addTime = dateStr
                    interestTrade.updateTime = dateStr
                    interestTrade.version = version
                    interestTrade.operatorType = 0
                    tradeDao.insert(interestTrade)
                }

                // onSuccess fires inside the transaction block, before runInTransaction returns,
                // so downstream code runs before the commit completes unless it switches threads.
                emitter.onSuccess(loan)
            })
        }
    }

    /**
     * Room's Single fails with EmptyResultSetException when no live row matches, unlike the
     * nullable queryLoanData.
     */
    @Query("select * from loan where id = :loanId and is_deleted = '0'")
    abstract fun queryForLoanId(loanId: String): Single<Loan>

    /**
     * Returns null instead of failing when the id is absent or the loan is marked deleted.
     */
    @Query("select * from loan where id = :loanId and is_deleted = '0'")
    abstract fun queryLoanData(loanId: String): LoanData?

    @Query("select * from loan where group_id = :groupId and loan_type = :loanType and is_deleted = '0' and end_time is null order by " +
            "(strftime('%s', start_time) - strftime('%s', (select time from schedule where group_id = :groupId limit 1))) desc, start_time")
    /**
     * Orders loans by the seconds between start_time and the time of one schedule row for the
     * group, largest first, then by start_time. Example: with a schedule at 10:00, loans starting
     * at 12:00 and 09:00 give +7200 and -3600, so the 12:00 loan comes first. If the group has no
     * schedule row, every difference is null and start_time alone decides the order.
     */
    abstract fun queryAllUnFinishLoanData(groupId: String, loanType: Int): Single<List<LoanData>>

    /**
     * A loanType of -1 matches every type through the :loanType = -1 branch. Rows also need a
     * non-null end_time and a bad_end_type of '0'.
     */
    @Query("select * from loan where group_id = :groupId and (loan_type = :loanType or :loanType = -1) and is_deleted = '0' and end_time is not null and bad_end_type = '0' order by end_time desc, start_time desc")
    abstract fun queryAllFinishLoanData(groupId: String, loanType: Int): Single<List<LoanData>>

    /**
     * Same filter and order as the settled query, except bad_end_type must differ from '0'.
     */
    @Query("select * from loan where group_id = :groupId and (loan_type = :loanType or :loanType = -1) and is_deleted = '0' and end_time is not null and bad_end_type != '0' order by end_time desc, start_time desc")
    abstract fun queryAllBadFinishLoanData(groupId: String, loanType: Int): Single<List<LoanData>>

    // status: 0 未结清, 1 已结清, 其他为坏账结清
    fun queryLoanData(groupId: String, loanType: Int, status: Int): Single<List<LoanData>> {
        // Any status other than 0 or 1, such as 2 or -1, falls through to the bad-settled query.
        // Only the settled and bad-settled queries treat loanType -1 as a wildcard; the unfinished
        // query compares loan_type directly.
        return when(status) {
            0 -> queryAllUnFinishLoanData(groupId, loanType)
            1 -> queryAllFinishLoanData(groupId, loanType)
            else -> queryAllBadFinishLoanData(groupId, loanType)
        }
    }

    /**
     * A trade matches when from_loan_ids or to_loan_ids contains the loan id wrapped in double
     * quotes. For example, id abc matches a column holding ["abc","x"]. Only the trade side is
     * filtered on is_deleted, and results run oldest trade_time first.
     */
    @Query("""
        select t.* from trade t, loan l where l.id = :loanId
        and t.is_deleted = '0' and t.group_id = :groupId
        and (t.from_loan_ids like '%"' || l.id || '"%' or t.to_loan_ids like '%"' || l.id || '"%')
        order by trade_time, add_time, update_time
    """)
    abstract fun queryLoanTrades(loanId: String, groupId: String): Single<List<Trade>>

    /**
     * Three selects are merged by UNION, which also drops duplicate rows. The first returns live
     * trades linked to the loan by the quoted-id match, or whose own id equals loanId, with
     * account, project and category names joined in; the category name stays null for
     * default_category_id. The second and third turn each loan_pay account_change of the loan into
     * a synthetic CATEGORY_LOAN_TRADE row. One fills the from-account columns; the other fills the
     * to-account columns with change_money negated. The column order of all three selects must
     * stay aligned.
     */
    @Query("""
        select distinct trade.id, trade_type, trade_time, from_account_id, from_money, from_loan_ids, to_account_id, to_money, to_loan_ids,
        discount_money, remain_loss, project_id, category_id, property_type, object_id, object_name, trade_image, memo, trade.operator_type,
        trade.add_time, trade.update_time,
        from_account.name as from_account_name, from_account.card_number as from_account_card_number,
        from_account.account_type as from_account_type,
        to_account.name as to_account_name, to_account.card_number as to_account_card_number,
        to_account.account_type as to_account_type,
        income_loan_name, interest_loan_name, interest_loan_day, cost_rate_type, p.name as project_name, category.name as category_name
        from trade
        LEFT JOIN account as from_account on from_account.id = trade.from_account_id
        LEFT JOIN account as to_account on to_account.id = trade.to_account_id
        LEFT JOIN loan on from_loan_ids like '%"' || loan.id || '"%' or to_loan_ids like '%"' || loan.id || '"%'
        LEFT JOIN project as p ON p.id = trade.project_id
        LEFT JOIN category ON category.id = trade.category_id and category.group_id = trade.group_id and category.id != 'default_category_id'
        where trade.is_deleted = '0' and (loan.id = :loanId or trade.id = :loanId) and trade.group_id = :groupId
        and (loan.id is null or from_loan_ids like '%"' || loan.id || '"%' or to_loan_ids like '%"' || loan.id || '"%')
        UNION
        select distinct t.id, '${Trade.CATEGORY_LOAN_TRADE}' as trade_type, t.trade_time, ac.account_id as from_account_id, 0 as from_money,
        LOAN . id as from_loan_ids,
        null, 0 as to_money, null, 0 as discount_money, 0 as remain_loss, null, l.category_id as category_id, null, null, null, null,
        t.memo, ac.operator_type, ac.add_time, ac.update_time,
        a.name as from_account_name, a.card_number as from_account_card_number, a.account_type as from_account_type,
        null as to_account_name, null as to_account_card_number, null as to_account_type,
        null as income_loan_name, null as interest_loan_name, null as interest_loan_day, 0, null, category.name as category_name
        from trade t, account_change ac, account a, loan l, loan_pay lp, LOAN
        LEFT JOIN category ON category.id = loan.category_id and category.group_id = loan.group_id and category.id != 'default_category_id'
        where a.id = ac.account_id and ac.foreign_type = 'loan_pay'
        and ac.foreign_id = lp.id and lp.loan_id = l.id and lp.trade_id = t.id
        and l.id = :loanId and l.group_id = :groupId and t.is_deleted = '0'
        and trade_type = '${Trade.LOAN_TRADE}'
        and (l.id in (t.from_loan_ids) or l.id in (t.to_loan_ids))
        and LOAN.id = l.id
        UNION
        select distinct t.id, '${Trade.CATEGORY_LOAN_TRADE}' as trade_type, t.trade_time, null as from_account_id, 0 as from_money,
        null,
        ac.account_id as to_account_id, - ac.change_money as to_money, null,
        0 as discount_money, 0 as remain_loss,
        null, l.category_id as category_id, null, null, null, null, t.memo, ac.operator_type, ac.add_time, ac.update_time,
        null as from_account_name, null as from_account_card_number, null as from_account_type,
        a.name as to_account_name, a.card_number as to_account_card_number, a.account_type as to_account_type,
        null as income_loan_name, null as interest_loan_name, null as interest_loan_day, 0, null, category.name as category_name
        from trade t, account_change ac, account a, loan l, loan_pay lp, LOAN
        LEFT JOIN category ON category.id = loan.category_id and category.group_id = loan.group_id and category.id != 'default_category_id'
        where a.id = ac.account_id and ac.foreign_type = 'loan_pay'
        and ac.foreign_id = lp.id and lp.loan_id = l.id and lp.trade_id = t.id
        and l.id = :loanId and l.group_id = :groupId and t.is_deleted = '0'
        and trade_type = '${Trade.LOAN_TRADE}'
        and (l.id in (t.from_loan_ids) or l.id in (t.to_loan_ids))
        and LOAN.id = l.id
        order by trade_time desc, add_time
    """)
    abstract fun queryLoanTradeTradeItemDatas(loanId: String, type: Int, groupId: String): Single<List<TradeItemData>>

    /**
     * isModify chooses update or insert for both the loan and the loan trade. Images are
     * bulk-inserted for a new loan but upserted by name when modifying. A null argument skips its
     * step, and all writes share one transaction.
     */
    fun addModifyLoan(loan: Loan?, loanTrade: Trade?, imageList: List<Image>?, isModify: Boolean) {
        BkDb.getInstance().runInTransaction(Runnable {
            // 1、保存loan被修改了，loan数据保存下来
            if (loan != null) {
                if (isModify) update(loan)
                else insert(loan)
            }
            // 2、生成loan_trade
            if (loanTrade != null) {
                val tradeDao = BkDb.getInstance().tradeDao()
                if(isModify) tradeDao.update(loanTrade)
                else tradeDao.insert(loanTrade)
            }
            // 3、保存图片
            if (imageList != null) {
                val imageDao = BkDb.getInstance().imageDao()
                if(!isModify) imageDao.insert(imageList)
                else {
                    for(image in imageList) {
                        val img = imageDao.queryImageByName(image.imageName)
                        if(img == null) imageDao.insert(image)
                        else imageDao.update(image)
                    }
                }
            }
        })
    }

    /**
     * Stamps the new loan and its single loan trade the same way as addVisitorUserFinalSettleLoan,
     * with one shared time and version and operatorType 0, then inserts both.
     */
    fun addVisitorUserLoan(loan: Loan, loanTrade: Trade): Single<Loan> =
        Single.create<Loan> { emitter ->
            BkDb.getInstance().runInTransaction(Runnable {
                val dateStr = DateUtils.formatCurrentTime()
                val version = System.currentTimeMillis()

                // 增加借贷关系本身
                loan.addTime = dateStr
                loan.updateTime = dateStr
                loan.version = version
                loan.operatorType = 0
                insert(loan)

                // 增加借贷交易记录
                loanTrade.addTime = dateStr
                loanTrade.updateTime = dateStr
                loanTrade.version = version
                loanTrade.operatorType = 0
                val tradeDao = BkDb.getInstance().tradeDao()
                tradeDao.insert(loanTrade)

                emitter.onSuccess(loan)
            })
        }

    /**
     * Issues only updates, with no SQL delete. The loan and trades are written back exactly as
     * passed, in one transaction, so any deletion state comes from fields the caller has already
     * set.
     */
    fun deleteLoan(loan: Loan, loanTrades: List<Trade>) {
        BkDb.getInstance().runInTransaction(Runnable {
            update(loan)

            val tradeDao = BkDb.getInstance().tradeDao()
            tradeDao.update(loanTrades)
        })
    }
}
