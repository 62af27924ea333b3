/*
 * Holds one project's listing fields with out, in and left money totals; only memo may be null.
 */
package com.belnerel.bk.bean.db

data class ProjectListItem(
    var projectId: String,
    var name: String,
    var cover: String,
    var state: Int,
    var memo: String?,
    var totalOut: Double,
    var totalIn: Double,
    var totalLeft: Double
)
