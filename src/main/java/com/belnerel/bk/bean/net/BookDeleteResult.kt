/*
 * Nullable Book, Trade list and RecycleBin holder; JsonProperty makes Jackson use the bk_-prefixed
 * keys rather than the Kotlin property names.
 */
package com.belnerel.bk.bean.net

import com.belnerel.bk.db.table.Book
import com.belnerel.bk.db.table.RecycleBin
import com.belnerel.bk.db.table.Trade
import com.fasterxml.jackson.annotation.JsonProperty

class BookDeleteResult {
    @JsonProperty("bk_book")
    var book: Book? = null

    @JsonProperty("bk_trade")
    var tradeList: List<Trade>? = null

    @JsonProperty("bk_recycle_bin")
    var recycleBin: RecycleBin? = null
}
