/*
 * Writes a transfer and its outgoing, incoming and optional fee trades inside one database
 * transaction, and declares per-user reads of transfers, their trades and the two accounts' names
 * and icons. addModifyDeleteTransfer picks insert or update from opType, with a separate feeOpType
 * for the fee trade. addVisitorUserTransfer stamps shared times and a version on every row,
 * inserts them all and emits the transfer through a Single.
 */
package com.belnerel.bk.db.dao

import com.belnerel.bk.bean.db.AccountNameIcon
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.table.Trade
import com.belnerel.bk.db.table.Transfer
import com.belnerel.bk.util.DateUtils
import io.reactivex.Single

abstract class TransferDao {

    abstract fun insert(transfer: Transfer)

    abstract fun update(transfer: Transfer)

    /**
     * 新增/修改/删除转账
     */
    fun addModifyDeleteTransfer(
        transfer: Transfer,
        tradeOut: Trade, tradeIn: Trade, tradeFee: Trade?,
        opType: Int, feeOpType: Int
    ) {
        // The transfer and its trades are written in one transaction, so they are committed
        // together.
        BkDb.getInstance().runInTransaction {
            val tradeDao = BkDb.getInstance().tradeDao()
            // 0: 插入, 1/2: 更新
            when (opType) {
                0 -> {
                    insert(transfer)
                    tradeDao.insert(tradeOut)
                    tradeDao.insert(tradeIn)
                    tradeFee?.let { tradeDao.insert(it) }
                }
                // An opType other than 0, 1 or 2 writes nothing.
                1, 2 -> {
                    update(transfer)
                    tradeDao.update(tradeOut)
                    tradeDao.update(tradeIn)
                    tradeFee?.let {
                        // The fee trade has its own operation code, so an edit can insert a new
                        // fee while the other rows are updated. A null fee trade writes no fee
                        // row.
                        when (feeOpType) {
                            0 -> tradeDao.insert(it)
                            1, 2 -> tradeDao.update(it)
                        }
                    }
                }
            }
        }
    }

    abstract fun getAllTransfer(userId: String): Single<List<Transfer>>

    abstract fun getTransferById(userId: String, transferId: String): Single<Transfer>

    abstract fun getTransferTrades(userId: String, transferId: String): Single<List<Trade>>

    abstract fun getTransferAccountName(
        userId: String,
        accountIdOut: String,
        accountIdIn: String
    ): List<AccountNameIcon>

    fun addVisitorUserTransfer(
        transfer: Transfer,
        tradeOut: Trade, tradeIn: Trade, tradeFee: Trade?
    ): Single<Transfer> {
        // Nothing is written until the Single is subscribed, and each subscription inserts the
        // rows again.
        return Single.create<Transfer> {
            BkDb.getInstance().runInTransaction {
                // One timestamp string and one millisecond version are computed once, so the
                // transfer and all its trades get identical stamps.
                val currTime = DateUtils.formatCurrentTime()
                val version = System.currentTimeMillis()

                transfer.addTime = currTime
                transfer.updateTime = currTime
                transfer.version = version
                transfer.operatorType = 0
                insert(transfer)

                val tradeDao = BkDb.getInstance().tradeDao()
                tradeOut.addTime = currTime
                tradeOut.updateTime = currTime
                tradeOut.version = version
                tradeOut.operatorType = 0
                tradeDao.insert(tradeOut)

                tradeIn.addTime = currTime
                tradeIn.updateTime = currTime
                tradeIn.version = version
                tradeIn.operatorType = 0
                tradeDao.insert(tradeIn)

                tradeFee?.let {
                    it.addTime = currTime
                    it.updateTime = currTime
                    it.version = version
                    it.operatorType = 0
                    tradeDao.insert(it)
                }
                // This call is reached only after every insert succeeds. If an insert throws, the
                // call is skipped and Single.create delivers the exception as an error.
                it.onSuccess(transfer)
            }
        }
    }
}
