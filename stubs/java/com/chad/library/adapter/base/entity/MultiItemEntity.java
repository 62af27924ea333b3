/*
 * Replacement written for this project: the MultiItemEntity of BaseRecyclerViewAdapterHelper 2.x
 * (com.chad.library, served by no registry).
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    /** The row type; BaseMultiItemQuickAdapter picks the row layout registered for it. */
    int getItemType();
}
