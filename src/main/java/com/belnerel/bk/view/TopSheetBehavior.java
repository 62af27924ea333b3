/*
 * CoordinatorLayout calls onLayoutChild, which records the sheet's laid-out top and height and
 * moves the sheet to the top of its state. The touch overrides feed a ViewDragHelper. Its callback
 * clamps each move, reports slides and picks a target state on release. settle and SettleRunnable
 * animate to that target's top and report the state only when the animation ends. Every position
 * comes from topFor, so all of them derive from expandedTop, sheetHeight and peekHeight.
 */
package com.belnerel.bk.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.lang.ref.WeakReference;

/**
 * A sheet at the top of a CoordinatorLayout that slides down into view, the mirror of material's
 * BottomSheetBehavior, with the same state values. Expanded, the sheet sits where the layout puts
 * it; collapsed, only its bottom peek height shows; hidden, it lies wholly above that place. The
 * state is applied at every layout, so a sheet hidden before the first layout never shows.
 */
public class TopSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;
    public static final int STATE_HIDDEN = 5;

    /**
     * Told of each settled state and of the sheet's moves. slideOffset is 1 expanded, 0 collapsed
     * and below 0 on the way to hidden; isOpening tells whether the last move went down.
     */
    public abstract static class TopSheetCallback {
        public abstract void onStateChanged(View topSheet, int newState);

        public abstract void onSlide(View topSheet, float slideOffset, Boolean isOpening);
    }

    private int state = STATE_COLLAPSED;
    private boolean hideable;
    private int peekHeight;
    private int expandedTop;
    private int sheetHeight;
    /**
     * lastTop is the top at the last layout or slide. dispatchOnSlide compares against it to tell
     * the direction of a move.
     */
    private int lastTop;
    /**
     * This is decided on each ACTION_DOWN and kept for the rest of that gesture. Both touch
     * overrides obey it.
     */
    private boolean ignoreEvents;
    private ViewDragHelper dragHelper;
    /**
     * This is null until the first layout. A setState before then only records the state.
     */
    private WeakReference<V> viewRef;
    private TopSheetCallback callback;

    @SuppressWarnings("unchecked")
    public static <V extends View> TopSheetBehavior<V> from(V view) {
        // from throws unless the view's layout params carry a TopSheetBehavior.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior<?> behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof TopSheetBehavior)) {
            throw new IllegalArgumentException("The view is not associated with TopSheetBehavior");
        }
        return (TopSheetBehavior<V>) behavior;
    }

    public void setHideable(boolean hideable) {
        this.hideable = hideable;
    }

    public void setTopSheetCallback(TopSheetCallback callback) {
        this.callback = callback;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        // A repeat of the current state, or hiding a sheet that isn't hideable, is ignored without
        // notice.
        if (state == this.state || (state == STATE_HIDDEN && !hideable)) {
            return;
        }
        V child = viewRef == null ? null : viewRef.get();
        if (child == null) {
            // Not laid out yet: the first layout puts the sheet in this state.
            if (state == STATE_EXPANDED || state == STATE_COLLAPSED || state == STATE_HIDDEN) {
                // Only the three resting states are kept here. Dragging or settling passed before
                // layout is dropped.
                this.state = state;
            }
            return;
        }
        settle(child, state);
    }

    /**
     * Collapsed and any other state map to the collapsed top. For example, expandedTop 0,
     * sheetHeight 300 and peekHeight 40 give expanded 0, hidden -300 and collapsed -260.
     */
    private int topFor(int state) {
        switch (state) {
            case STATE_EXPANDED:
                return expandedTop;
            case STATE_HIDDEN:
                return expandedTop - sheetHeight;
            default:
                return expandedTop - sheetHeight + peekHeight;
        }
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        // The old top is kept so a relayout during a drag or settle doesn't snap the sheet away
        // from the finger or the animation.
        int savedTop = child.getTop();
        // The parent puts the child at its normal place, and that place becomes the expanded top.
        parent.onLayoutChild(child, layoutDirection);
        expandedTop = child.getTop();
        sheetHeight = child.getHeight();
        if (state == STATE_DRAGGING || state == STATE_SETTLING) {
            ViewCompat.offsetTopAndBottom(child, savedTop - child.getTop());
        } else {
            ViewCompat.offsetTopAndBottom(child, topFor(state) - child.getTop());
        }
        // lastTop is reset so the next slide's direction is measured from the new position.
        lastTop = child.getTop();
        // The helper is made once, at the first layout. Until then the touch overrides return
        // false.
        if (dragHelper == null) {
            dragHelper = ViewDragHelper.create(parent, dragCallback);
        }
        viewRef = new WeakReference<>(child);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        if (!child.isShown() || dragHelper == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // A drag that starts in a scrolling list inside the sheet scrolls the list.
            ignoreEvents = !parent.isPointInChildBounds(child, x, y)
                    || scrollsVertically(child, x - child.getLeft(), y - child.getTop());
        }
        return !ignoreEvents && dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        if (!child.isShown() || dragHelper == null || ignoreEvents) {
            return false;
        }
        // A down outside the sheet is not handed to the helper.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN
                && !parent.isPointInChildBounds(child, (int) event.getX(), (int) event.getY())) {
            return false;
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    /**
     * x and y are in the view's own coordinates. Children are checked from the last drawn, which
     * is on top, and each hit recurses with coordinates shifted by the child's left and top. For
     * example, a point at y 120 over a child whose top is 100 is checked at y 20 inside that
     * child.
     */
    private static boolean scrollsVertically(View view, int x, int y) {
        if (view.canScrollVertically(1) || view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View c = group.getChildAt(i);
                if (c.isShown() && x >= c.getLeft() && x < c.getRight() && y >= c.getTop() && y < c.getBottom()
                        && scrollsVertically(c, x - c.getLeft(), y - c.getTop())) {
                    return true;
                }
            }
        }
        return false;
    }

    private void settle(View child, int target) {
        // smoothSlideViewTo returns false when the sheet already sits at the target, and then the
        // state is set at once.
        if (dragHelper.smoothSlideViewTo(child, child.getLeft(), topFor(target))) {
            setStateInternal(STATE_SETTLING);
            ViewCompat.postOnAnimation(child, new SettleRunnable(child, target));
        } else {
            setStateInternal(target);
        }
    }

    private void setStateInternal(int state) {
        // Repeats return early, so the callback hears only real changes.
        if (this.state == state) {
            return;
        }
        this.state = state;
        V child = viewRef == null ? null : viewRef.get();
        if (child != null && callback != null) {
            callback.onStateChanged(child, state);
        }
    }

    private void dispatchOnSlide(View child, int top) {
        if (callback != null) {
            int collapsedTop = topFor(STATE_COLLAPSED);
            float offset;
            if (top >= collapsedTop) {
                // Between collapsed and expanded the offset runs from 0 to 1. For example,
                // collapsed -260 and expanded 0 give 0.5 at -130. When the two tops are equal the
                // offset is 1, which avoids dividing by zero.
                offset = expandedTop == collapsedTop ? 1f : (float) (top - collapsedTop) / (expandedTop - collapsedTop);
            } else {
                // Between hidden and collapsed the offset runs from -1 to 0. For example, hidden
                // -300 and collapsed -260 give -0.5 at -280.
                offset = (float) (top - collapsedTop) / (collapsedTop - topFor(STATE_HIDDEN));
            }
            // The direction is null when the top has not moved and true when the sheet moved down.
            callback.onSlide(child, offset, top == lastTop ? null : top > lastTop);
        }
        lastTop = top;
    }

    private final ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // The sheet is not captured again while a drag is running, and no other view is
            // captured.
            return state != STATE_DRAGGING && viewRef != null && viewRef.get() == child;
        }

        @Override
        public void onViewDragStateChanged(int dragState) {
            // Only the start of a drag is reported here. Settling and resting states come from the
            // settle paths.
            if (dragState == ViewDragHelper.STATE_DRAGGING) {
                setStateInternal(STATE_DRAGGING);
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            dispatchOnSlide(changedView, top);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int top = releasedChild.getTop();
            int collapsedTop = topFor(STATE_COLLAPSED);
            int target;
            // A downward fling expands. When hideable, an upward fling or a release above the
            // midpoint between collapsed and hidden hides. Otherwise an upward fling collapses,
            // and a release with no fling picks the nearer resting top. For example, with
            // collapsed -260 and expanded 0, a release at -100 is 160 from collapsed and 100 from
            // expanded, so the sheet expands.
            if (yvel > 0) {
                target = STATE_EXPANDED;
            } else if (hideable && (yvel < 0 || top < (collapsedTop + topFor(STATE_HIDDEN)) / 2)) {
                target = STATE_HIDDEN;
            } else if (yvel < 0) {
                target = STATE_COLLAPSED;
            } else {
                target = top - collapsedTop > expandedTop - top ? STATE_EXPANDED : STATE_COLLAPSED;
            }
            // settleCapturedViewAt returns false when no movement is needed, and then the target
            // state is set at once.
            if (dragHelper.settleCapturedViewAt(releasedChild.getLeft(), topFor(target))) {
                setStateInternal(STATE_SETTLING);
                ViewCompat.postOnAnimation(releasedChild, new SettleRunnable(releasedChild, target));
            } else {
                setStateInternal(target);
            }
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // The top is held between the lowest allowed top and expandedTop. For example, it
            // stays within -260..0, or -300..0 when hideable.
            int min = topFor(hideable ? STATE_HIDDEN : STATE_COLLAPSED);
            return Math.max(min, Math.min(top, expandedTop));
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Returning the current left keeps the sheet from moving sideways.
            return child.getLeft();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // The drag range is the distance between the highest and lowest allowed tops.
            return hideable ? sheetHeight : sheetHeight - peekHeight;
        }
    };

    private class SettleRunnable implements Runnable {
        private final View view;
        private final int target;

        SettleRunnable(View view, int target) {
            this.view = view;
            this.target = target;
        }

        @Override
        public void run() {
            // Each frame advances the helper's scroller one step and reposts. When the scroller
            // finishes, the target state is reported.
            if (dragHelper != null && dragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(view, this);
            } else {
                setStateInternal(target);
            }
        }
    }
}
