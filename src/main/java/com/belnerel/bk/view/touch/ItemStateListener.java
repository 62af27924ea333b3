/*
 * Implemented by view holders that SwipeDragCallback notifies when a gesture starts and ends.
 */
package com.belnerel.bk.view.touch;

public interface ItemStateListener {
    void onItemSelect();

    void onItemClear();
}
