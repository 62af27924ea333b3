package com.belnerel.bk.bus

import com.belnerel.bk.db.table.Group

/**
 * The current group was switched to this one.
 */
class GroupSwitchedEvent(val group: Group)
