/*
 * Drives long-press drag reordering in a RecyclerView. Each intermediate step is forwarded at once
 * to the adapter's onItemMove. Meanwhile the first start position and the latest target position
 * are tracked and reported once through onItemDrop when the dragged view is released. Swiping by
 * touch is turned off.
 */
package de.velravik.maptrip.waypoint.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class DragItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperAdapter mAdapter;
    private int mDragFrom = -1;
    private int mDragTo = -1;

    public DragItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public void clearView(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        // A drop is reported only when both ends were recorded and differ; for example, dragging
        // row 2 to 5 and back to 2 reports nothing.
        if (mDragFrom != -1 && mDragTo != -1 && mDragFrom != mDragTo) {
            mAdapter.onItemDrop(mDragFrom, mDragTo);
        }

        // Reset both ends so that the next gesture records a new start position.
        mDragTo = -1;
        mDragFrom = -1;
    }

    @Override
    public int getMovementFlags(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder) {
        // Up and down allow dragging; the START and END swipe flags are declared, but swiping by
        // touch is off because isItemViewSwipeEnabled returns false.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean onMove(RecyclerView from, final RecyclerView.ViewHolder source,
                          final RecyclerView.ViewHolder target) {

        final int fromPosition = source.getAdapterPosition();
        final int toPosition = target.getAdapterPosition();
        // Only the first step of a gesture sets the start; after steps 2→3 and then 3→4, the start
        // stays 2 and the end becomes 4.
        if (mDragFrom == -1) {
            mDragFrom = fromPosition;
        }
        mDragTo = toPosition;

        mAdapter.onItemMove(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onSwiped(final RecyclerView.ViewHolder viewHolder, final int direction) {
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }
}
