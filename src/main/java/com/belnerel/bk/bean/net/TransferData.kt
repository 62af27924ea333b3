/*
 * Pairs a transfer with its outgoing and incoming trades, plus an optional fee trade that stays
 * null unless set.
 */
package com.belnerel.bk.bean.net

import com.belnerel.bk.db.table.Trade
import com.belnerel.bk.db.table.Transfer

data class TransferData(
    var transfer: Transfer = Transfer(),
    var tradeOut: Trade = Trade(),
    var tradeIn: Trade = Trade(),
    var tradeFee: Trade? = null,
    var feeOpType: Int = -1
)
