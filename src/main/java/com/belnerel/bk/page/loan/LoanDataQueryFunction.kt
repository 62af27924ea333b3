/*
 * Maps a loan to its stored loan data; a missing row throws via !!, failing the stream.
 */
package com.belnerel.bk.page.loan

import com.belnerel.bk.bean.db.LoanData
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.table.Loan

import io.reactivex.functions.Function

internal class LoanDataQueryFunction : Function<Loan, LoanData> {
    override fun apply(loan: Loan): LoanData {
        return BkDb.instance.loanDao().queryLoanData(loan.loanId)!!
    }
}
