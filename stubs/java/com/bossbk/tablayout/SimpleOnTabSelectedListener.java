/*
 * Replacement written for this project: QMUI's SimpleOnTabSelectedListener for the
 * com.bossbk.tablayout fork of QMUITabSegment (served by no registry), a listener base class whose
 * subclasses override only what they need.
 */
package com.bossbk.tablayout;

public abstract class SimpleOnTabSelectedListener implements OnTabSelectedListener {
    @Override
    public void onTabSelected(int index) {
    }
}
