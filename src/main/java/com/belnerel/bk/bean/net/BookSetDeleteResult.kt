/*
 * Nullable holder for a BookSet, Project and Book lists, a RecycleBin and a Trade list; Jackson
 * maps each to its bk_ JsonProperty key, so the JSON must use those names, not the Kotlin property
 * names.
 */
package com.belnerel.bk.bean.net

import com.belnerel.bk.db.table.Book
import com.belnerel.bk.db.table.BookSet
import com.belnerel.bk.db.table.Project
import com.belnerel.bk.db.table.RecycleBin
import com.belnerel.bk.db.table.Trade
import com.fasterxml.jackson.annotation.JsonProperty

class BookSetDeleteResult {
    @JsonProperty("bk_book_set")
    var bookSet: BookSet? = null

    @JsonProperty("bk_project")
    var projectList: List<Project>? = null

    @JsonProperty("bk_book")
    var bookList: List<Book>? = null

    @JsonProperty("bk_recycle_bin")
    var recycleBin: RecycleBin? = null

    @JsonProperty("bk_trade")
    var tradeList: List<Trade>? = null
}
