/*
 * Mutable bundle of an optional Loan, one Trade and an optional Image list.
 */
package com.belnerel.bk.bean.net

import com.belnerel.bk.db.table.Image
import com.belnerel.bk.db.table.Loan
import com.belnerel.bk.db.table.Trade

data class LoanData(var loan: Loan? = null, var LoanTrade: Trade? = null, var imageList: List<Image>? = null)
