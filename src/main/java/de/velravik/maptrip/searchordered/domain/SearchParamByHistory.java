/*
 * Pairs a history waypoint with an index that the by-history house-number and street searches pass
 * to the repository.
 */
package de.velravik.maptrip.searchordered.domain;

import android.support.annotation.NonNull;

import de.velravik.android.api.Waypoint;

public class SearchParamByHistory {

    public final Waypoint mWaypoint;
    public final int mIndex;

    public SearchParamByHistory(@NonNull Waypoint waypoint, int index) {
        mWaypoint = waypoint;
        mIndex = index;
    }
}
