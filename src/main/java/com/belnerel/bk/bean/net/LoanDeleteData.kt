/*
 * Immutable holder of an optional Loan and an optional Trade list.
 */
package com.belnerel.bk.bean.net

import com.belnerel.bk.db.table.Loan
import com.belnerel.bk.db.table.Trade

data class LoanDeleteData(val loan: Loan? = null, val loanTrades: List<Trade>? = null)
