package com.belnerel.bk.bus

import com.belnerel.bk.db.table.Project

/**
 * The current project was switched to this one.
 */
class CurrProjectChangedEvent(val project: Project)
