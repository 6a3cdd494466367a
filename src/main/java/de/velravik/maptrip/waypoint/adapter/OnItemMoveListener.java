package de.velravik.maptrip.waypoint.adapter;

import android.support.annotation.NonNull;

import de.velravik.android.api.Waypoint;

import java.util.List;

/**
 * The list is the adapter's own list, already reordered. Changing it changes what the adapter
 * shows.
 */
public interface OnItemMoveListener {

    /**
     * Called when a {@link Waypoint} item was dragged to a new location.
     *
     * @param fromPosition The position from which the dragging started.
     * @param toPosition   The position to which the dragging item was dropped.
     * @param list         The waypoint list from the adapter.
     */
    void onItemMove(final int fromPosition, final int toPosition, @NonNull final List<Waypoint> list);
}
