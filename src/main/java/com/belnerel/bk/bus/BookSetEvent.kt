package com.belnerel.bk.bus

import com.belnerel.bk.db.table.BookSet

/**
 * A book set was added (type 0) or modified (1).
 */
class BookSetEvent(val bookSet: BookSet?, val type: Int)
