/*
 * Pairs a numeric loan category with a display name; the constants mark unfinished and finished
 * loans, both out and in.
 */
package com.belnerel.bk.bean.db

class LoanType(var typeId: Int, var typeName: String?) {

    companion object {
        const val TOTAL_LOAN_OUT_UNFINISHED = 0
        const val TOTAL_LOAN_OUT_FINISHED = 1
        const val TOTAL_LOAN_IN_UNFINISHED = 3
        const val TOTAL_LOAN_IN_FINISHED = 4
    }
}
