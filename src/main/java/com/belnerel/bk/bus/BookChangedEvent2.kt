package com.belnerel.bk.bus

import com.belnerel.bk.db.table.Book

/**
 * The current book was switched to this one.
 */
class BookChangedEvent2(val book: Book)
