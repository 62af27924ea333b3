package com.belnerel.bk.bus

import com.belnerel.bk.db.table.Loan

/**
 * A loan was added (type 0), modified (1), deleted (2) or settled (3).
 */
class LoanChangedEvent(val loan: Loan, private val type: Int) {
    fun changeType(): Int = type
}
