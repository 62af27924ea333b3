/*
 * Trader persistence: abstract queries and writes, plus small helpers built on them. Deleting a
 * trader writes it back through update rather than removing a row, and the Single helpers run only
 * once subscribed.
 */
package com.belnerel.bk.db.dao

import com.belnerel.bk.db.table.Trader
import com.belnerel.bk.util.DateUtils

import io.reactivex.Single

abstract class TraderDao {

    abstract fun insert(trader: Trader)

    abstract fun getAllTraders(groupId: String): Single<MutableList<Trader>>

    abstract fun update(trader: Trader)

    abstract fun insert(traders: List<Trader>)

    abstract fun getAllOtherTraders(groupId: String): Single<List<Trader>>

    abstract fun getTradersByType(groupId: String, traderType: Int): Single<List<Trader>>

    abstract fun realSearch(
        groupId: String,
        key: String,
        traderType: Int
    ): List<Trader>

    abstract fun getAllSuppliers(groupId: String): Single<List<Trader>>

    abstract fun getAllCustomers(groupId: String): Single<List<Trader>>

    abstract fun getTraderSelf(groupId: String): Single<Trader>

    /**
     * Wraps key in % wildcards for a substring match, so lee becomes %lee%.
     */
    fun searchTraders(groupId: String, key: String, traderType: Int) = Single.create<List<Trader>> {
        val trader = realSearch(groupId, "%${key}%",traderType)
        it.onSuccess(trader)
    }

    abstract fun getTraderByTraderId(traderId: String): Single<Trader>

    abstract fun getTraderByTraderIdIgnoreDelete(traderId: String): Single<Trader>

    fun deleteTrader(trader: Trader) {
        update(trader)
    }

    fun addModifyTrader(trader: Trader, isModify: Boolean) {
        if (isModify) {
            update(trader)
        } else {
            insert(trader)
        }
    }

    /**
     * Stamps addTime and updateTime with one formatted time, version with the current millis and
     * operatorType with 0, inserts, then emits the same stamped object.
     */
    fun addVisitorUserTrader(trader: Trader) = Single.create<Trader> {
        trader.apply {
            val time = DateUtils.formatCurrentTime()
            addTime = time
            updateTime = time
            version = System.currentTimeMillis()
            operatorType = 0
            insert(this)
            it.onSuccess(this)
        }
    }
}
