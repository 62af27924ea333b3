package com.belnerel.bk.bus

import com.belnerel.bk.db.table.BillType

/**
 * A bill type was added (type 0), modified (1) or deleted (2).
 */
class BillTypeChangedEvent(val billType: BillType, val type: Int)
