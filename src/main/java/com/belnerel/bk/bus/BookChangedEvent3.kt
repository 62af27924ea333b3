package com.belnerel.bk.bus

import com.belnerel.bk.db.table.Transfer

/**
 * A transfer was added, modified or deleted.
 */
class BookChangedEvent3(val transfer: Transfer)
