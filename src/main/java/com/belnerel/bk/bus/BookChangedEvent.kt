package com.belnerel.bk.bus

import com.belnerel.bk.db.table.Book

/**
 * A book was added (type 0), modified (1) or deleted (2); a delete may bring no book back.
 */
class BookChangedEvent(val book: Book?, val type: Int)
