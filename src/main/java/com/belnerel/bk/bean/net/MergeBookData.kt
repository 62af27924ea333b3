/*
 * Bundles lists of books, trades and bill types with one user extra record. Every part is nullable
 * and defaults to null, so callers must null-check each part before use.
 */
package com.belnerel.bk.bean.net

import com.belnerel.bk.db.table.BillType
import com.belnerel.bk.db.table.Book
import com.belnerel.bk.db.table.Trade
import com.belnerel.bk.db.table.UserExtra

data class MergeBookData(
        val bookList: List<Book>? = null,
        val tradeList: List<Trade>? = null,
        val billTypeList: List<BillType>? = null,
        val userExtra: UserExtra? = null
)
