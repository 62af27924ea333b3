/*
 * Room data access for the account table, plus summary queries that read the trade table. Writes
 * go through addModifyAccount, which picks update or insert, or through addVisitorUserAccount,
 * which checks for a same-named account with querySameNameAccountId before it stamps and inserts.
 * Every query is scoped by group_id, and the money queries skip rows whose del_flag is not 0.
 * Queries that return Single run when subscribed; the rest block the calling thread.
 */
package com.belnerel.bk.db.dao

import android.text.TextUtils
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.belnerel.bk.bean.db.AccountItem
import com.belnerel.bk.bean.db.DayTotalData
import com.belnerel.bk.bean.db.MonthTotalData
import com.belnerel.bk.bean.db.TradeItemData
import com.belnerel.bk.db.table.Account
import com.belnerel.bk.util.DateUtils
import io.reactivex.Single

@Dao
abstract class AccountDao {

    /**
     * 添加或修改账户
     */
    fun addModifyAccount(account: Account?, mIsModify: Boolean) {
        // A null account is ignored. Otherwise mIsModify alone decides, and nothing checks whether
        // the row already exists.
        if (account == null) {
            return
        }
        if (mIsModify) {
            update(account)
        } else {
            insert(account)
        }
    }

    /**
     * 添加游客账户，同名账户已存在时返回 -1
     */
    fun addVisitorUserAccount(account: Account) : Single<Any>{
        // The body runs only on subscription. It emits Int -1 on a name clash and the inserted
        // Account otherwise, so subscribers must check which type arrived.
        return Single.create{
            val mSameNameAccountId = querySameNameAccountId(account.groupId, account.name)
            // A match with the incoming accountId is not a clash: found "a1" with incoming "a2"
            // emits -1, while no match, or found "a1" with incoming "a1", goes on to insert.
            if (mSameNameAccountId != null && !TextUtils.equals(mSameNameAccountId, account.accountId)) {
                it.onSuccess(-1)
            } else {
                // addTime and updateTime get the same formatted string, and version gets the raw
                // millisecond clock.
                val formatCurrentTime = DateUtils.formatCurrentTime()
                val currentTimeMillis = System.currentTimeMillis()
                account.addTime = formatCurrentTime
                account.updateTime = formatCurrentTime
                account.version = currentTimeMillis
                account.operatorType = 0
                insert(account)
                it.onSuccess(account)
            }
        }
    }

    /**
     * 查询账户数据
     */
    @Query("select * from account where group_id = :groupId")
    abstract fun getAllAccount(groupId: String): List<Account>

    /**
     * Room reports a missing row here as an error on the Single, whereas getAccountById returns
     * null.
     */
    @Query("select * from account where group_id = :groupId and account_id = :accountId")
    abstract fun queryForAccountId(groupId: String, accountId: String): Single<Account>

    @Update
    abstract fun update(account: Account)

    @Update
    abstract fun update(iterable: List<Account>)

    @Insert
    abstract fun insert(account: Account)

    @Insert
    abstract fun insert(iterable: List<Account>)

    @Query("select * from account where group_id = :groupId and account_id = :accountId")
    abstract fun getAccountById(groupId: String, accountId: String): Account?

    /**
     * 查询所有账户金额
     */
    @Query("select account_id, account_type, credit_sum, sum(money) as totalMoney from account where group_id = :groupId and del_flag = 0 and account_id in (:accountInId) group by account_id, account_type, credit_sum")
    abstract fun getAccountListMoney(groupId: String, accountInId: MutableList<String>) : Single<List<AccountItem>>

    /**
     * Adds every credit_sum = 1 row in the group to the credit_sum = 0 rows of this one account.
     * SUM over no matching rows yields SQL NULL, which is returned as 0.
     */
    @Query("select coalesce(sum(money), 0) from account where group_id = :groupId and del_flag = 0 and (credit_sum == 1 or (credit_sum == 0 and account_id = :accountId))")
    abstract fun getAccountLeftMoney(groupId: String, accountId: String) : Single<Double>

    /**
     * Both date bounds are exclusive and compared as text, so they must use date_time's own
     * format. Rows that share every grouped column are summed into one day_total, newest first.
     */
    @Query("select account_id, credit_sum, sum(money) as day_total, date_time, remark, name, income_type, type_id from account where group_id = :groupId and account_id = :accountId and date_time > :startDate and date_time < :endDate and del_flag = 0 group by account_id, credit_sum, date_time, remark, name, income_type, type_id order by date_time desc")
    abstract fun getAccountTradeData(groupId: String, accountId: String, startDate: String, endDate: String): Single<List<TradeItemData>>

    /**
     * year works as a prefix, so any date_time that begins with it matches. The query yields one
     * total per distinct date_time.
     */
    @Query("select date_time, account_id, sum(money) as total from trade where group_id = :groupId and account_id = :accountId and date_time like :year || '%' and type_id = '100000' and del_flag = 0 group by date_time")
    abstract fun getNormalAccountMonthTotalData(groupId: String, accountId: String, year: String): Single<List<MonthTotalData>>

    @Query("select date_time, account_id, sum(money) as total from trade where group_id = :groupId and account_id = :accountId and date_time > :startDate and date_time < :endDate and (type_id = '200000' or type_id = '400000') and del_flag = 0 group by date_time")
    abstract fun getCreditAccountMonthTotalData(groupId: String, accountId: String, startDate: String, endDate: String): Single<List<MonthTotalData>>

    /**
     * Totals are split by credit_sum, so one date_time can give two rows. Results are ordered
     * oldest first.
     */
    @Query("select credit_sum, sum(money) as total, date_time from trade where group_id = :groupId and account_id = :accountId and date_time > :startDate and date_time < :endDate and del_flag = 0 group by credit_sum, date_time order by date_time")
    abstract fun getAccountDayTotalData(groupId: String, accountId: String, startDate: String, endDate: String): Single<List<DayTotalData>>

    /**
     * Returns null when no live account has the name. With several matches the query has no order
     * by, so which id comes back is not fixed.
     */
    @Query("select account_id from account where group_id = :groupId and name = :name and del_flag = 0 limit 0, 1")
    abstract fun querySameNameAccountId(groupId: String, name: String): String?
}
