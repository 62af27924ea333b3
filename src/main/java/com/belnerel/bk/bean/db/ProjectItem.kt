/*
 * Holds a project's id and name; data class equality compares both.
 */
package com.belnerel.bk.bean.db

data class ProjectItem(
    val projectId: String,
    val projectName: String
)
