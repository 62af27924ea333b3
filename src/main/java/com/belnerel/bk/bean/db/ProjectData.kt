/*
 * Pairs a book set id with a mutable list of its project items.
 */
package com.belnerel.bk.bean.db

data class ProjectData(
    val bookSetId: String,
    val projectItems: MutableList<ProjectItem>
)
