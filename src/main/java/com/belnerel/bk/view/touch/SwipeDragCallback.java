/*
 * Drives an ItemTouchHelper for a RecyclerView: grid layouts may drag in all four directions with
 * no swipe, and other layouts may drag vertically and swipe horizontally. Moves and swipes go to
 * the ItemActionListener as adapter positions, view holders that implement ItemStateListener hear
 * when a gesture starts and when it is cleared, and a swiped item fades with distance. Both enable
 * flags start true and nothing in this class changes them.
 */
package com.belnerel.bk.view.touch;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SwipeDragCallback extends ItemTouchHelper.Callback {
    private final ItemActionListener listener;

    private boolean swipeEnabled = true;
    private boolean longPressDragEnabled = true;

    public SwipeDragCallback(ItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Swipe flags of 0 mean grid items can only be dragged.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper
                    .LEFT | ItemTouchHelper.RIGHT, 0);
        }
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source,
                          RecyclerView.ViewHolder target) {
        // Returning false keeps an item from being dropped onto one of a different view type, so
        // the listener sees only same-type moves.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        // The listener's result tells ItemTouchHelper whether the move happened.
        return listener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        listener.onItemSwiped(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only the start of a drag or swipe is reported here; the return to idle reaches holders
        // through clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemStateListener) {
            ItemStateListener itemViewHolder = (ItemStateListener) viewHolder;
            itemViewHolder.onItemSelect();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        // Restores the alpha that onChildDraw lowered during a swipe, so a recycled view does not
        // stay faded.
        viewHolder.itemView.setAlpha(1.f);

        if (viewHolder instanceof ItemStateListener) {
            ItemStateListener itemViewHolder = (ItemStateListener) viewHolder;
            itemViewHolder.onItemClear();
        }
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeEnabled;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Fade the item out as it is swiped away
            float alpha = 1f - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            // Swipes set the translation directly instead of calling super, so drags keep the
            // default drawing in the else branch.
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }
}
