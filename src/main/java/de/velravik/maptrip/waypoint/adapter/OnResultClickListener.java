package de.velravik.maptrip.waypoint.adapter;

import android.support.annotation.NonNull;

import de.velravik.android.api.Waypoint;

/**
 * Every registered listener receives each click, and the waypoint is never null.
 */
public interface OnResultClickListener {
    /**
     * Called when a {@link Waypoint} result is clicked.
     *
     * @param waypoint The waypoint of the result that was clicked.
     */
    void onResultClick(@NonNull final Waypoint waypoint);
}
