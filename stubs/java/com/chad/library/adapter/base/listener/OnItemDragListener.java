/*
 * Replacement written for this project: the OnItemDragListener of BaseRecyclerViewAdapterHelper
 * 2.x (com.chad.library, served by no registry).
 */
package com.chad.library.adapter.base.listener;

import androidx.recyclerview.widget.RecyclerView;

/** Positions count data rows only (header rows left out). */
public interface OnItemDragListener {
    void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos);

    void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to);

    void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos);
}
