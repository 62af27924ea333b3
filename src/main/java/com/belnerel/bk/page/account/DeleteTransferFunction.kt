/*
 * Turns a transfer's trade rows into one request, deletes it through the API and writes the
 * returned transfer and trades back through the DAO. It runs as an Rx map step, so it blocks
 * whichever thread the Single runs on.
 */
package com.belnerel.bk.page.account

import com.belnerel.bk.BkApp
import com.belnerel.bk.bean.net.TransferData
import com.belnerel.bk.db.dao.TransferDao
import com.belnerel.bk.db.table.Trade
import com.belnerel.bk.db.table.Transfer
import io.reactivex.functions.Function

// Deletes the transfer on the server, then stores the returned state locally
internal class DeleteTransferFunction(private val transfer: Transfer, private val dao: TransferDao) : Function<List<Trade>, Boolean> {

    override fun apply(t: List<Trade>): Boolean {
        val transferData = TransferData(transfer)
        for (trade in t) {
            // Trades with billTypeId "1" go to tradeOut when tradeType is 1 and to tradeIn
            // otherwise. Any other billTypeId becomes tradeFee. If a slot matches twice, the later
            // trade overwrites the earlier one.
            if (trade.billTypeId == "1") {
                if (trade.tradeType == 1) {
                    transferData.tradeOut = trade
                } else {
                    transferData.tradeIn = trade
                }
            } else {
                transferData.tradeFee = trade
            }
        }
        val api = BkApp.requireApiService
        // blockingGet waits for the response here, and an error from the call is thrown out of
        // apply.
        val result = api.deleteTransfer(transferData).blockingGet()
        if (result.isResultOk()) {
            val resultData = result.data!!
            dao.addModifyDeleteTransfer(
                    resultData.transfer,
                    resultData.tradeOut,
                    resultData.tradeIn,
                    resultData.tradeFee,
                    2,
                    2
            )
            return true
        }
        // When the result is not ok, the method returns false and nothing is written locally.
        return false
    }

}
