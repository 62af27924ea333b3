/*
 * Callbacks that SwipeDragCallback invokes with adapter positions for swipes and drags.
 */
package com.belnerel.bk.view.touch;

public interface ItemActionListener {

    void onItemSwiped(int layoutPosition);

    boolean onItemMove(int fromPosition, int toPosition);
}
