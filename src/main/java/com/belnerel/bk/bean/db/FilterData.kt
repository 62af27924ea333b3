/*
 * One row of a filter list; its FilterType supplies the row's integer item type, and either a book
 * set or a project may be null.
 */
package com.belnerel.bk.bean.db

import com.chad.library.adapter.base.entity.MultiItemEntity

data class FilterData(
    val itemType: FilterType,
    val bookSetData: BookSetData?,
    val projectData: ProjectData?
) : MultiItemEntity {
    /**
     * A multi-type adapter picks the row layout from this value; for example, TYPE_PROJECT_LIST
     * gives 2.
     */
    override fun getItemType(): Int {
        return itemType.type
    }
}
