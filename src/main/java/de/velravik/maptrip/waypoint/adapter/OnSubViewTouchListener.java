package de.velravik.maptrip.waypoint.adapter;

import android.support.annotation.NonNull;

/**
 * Gets the holder of the touched row so the listener can act on that row directly.
 */
public interface OnSubViewTouchListener {
    /**
     * Called when a sub view of an item was touched.
     *
     * @param position   The position of the list item.
     * @param subViewId  The id of the sub view.
     * @param itemHolder The holder of the touched list item.
     */
    void onSubViewTouch(final int position, final int subViewId, @NonNull final WaypointViewHolder itemHolder);
}
