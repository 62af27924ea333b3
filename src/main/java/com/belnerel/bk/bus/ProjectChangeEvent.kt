package com.belnerel.bk.bus

import com.belnerel.bk.db.table.Project

/**
 * From the drawer: a project was added (type 0), modified (1), deleted (2) or finished (3).
 */
class ProjectChangeEvent(val project: Project, val type: Int)
