/*
 * Replacement written for this project: the tab listener of the com.bossbk.tablayout fork of
 * QMUI's QMUITabSegment, which no registry serves.
 */
package com.bossbk.tablayout;

public interface OnTabSelectedListener {
    /** Called when the tab at index becomes the selected one. */
    void onTabSelected(int index);
}
