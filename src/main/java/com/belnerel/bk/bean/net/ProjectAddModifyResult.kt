/*
 * Holds a same-name flag, false by default, and an optional project.
 */
package com.belnerel.bk.bean.net

import com.belnerel.bk.db.table.Project

class ProjectAddModifyResult {

    var hasSameNameProject = false

    var project: Project? = null
}
