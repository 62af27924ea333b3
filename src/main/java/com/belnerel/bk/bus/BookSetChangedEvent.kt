package com.belnerel.bk.bus

import com.belnerel.bk.db.table.Project

/**
 * A project was added (type 0), modified (1), deleted (2) or finished (3); the server may send no
 * project back.
 */
class BookSetChangedEvent(val project: Project?, val type: Int)
