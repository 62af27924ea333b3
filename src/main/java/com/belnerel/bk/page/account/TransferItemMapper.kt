/*
 * Rx map step that builds a TransferItem from a Transfer by looking up its out and in account
 * names through the DAO for the current group.
 */
package com.belnerel.bk.page.account

import com.belnerel.bk.BkApp
import com.belnerel.bk.bean.db.TransferItem
import com.belnerel.bk.db.dao.TransferDao
import com.belnerel.bk.db.table.Transfer
import io.reactivex.functions.Function

internal class TransferItemMapper(private val dao: TransferDao) : Function<Transfer, TransferItem> {

    override fun apply(t: Transfer): TransferItem {
        val accountNames = dao.getTransferAccountName(BkApp.currGroupId, t.accountOutId, t.accountInId)

        // Element 0 fills the out-account slot and element 1 the in-account slot. A list shorter
        // than two throws.
        return TransferItem(t, accountNames[0], accountNames[1])
    }
}
