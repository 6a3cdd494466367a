/*
 * Carries one ordered-search request: the level, the typed query, and either the waypoint chosen
 * before or a country with an iteration index.
 */
package de.velravik.maptrip.searchordered.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import de.velravik.android.api.Waypoint;

public class SearchOrderedParam {
    /**
     * -1 marks an index or level that no constructor set.
     */
    public int mIndex = -1;
    public int mLevel = -1;
    @NonNull
    public String mQuery;
    @NonNull
    public String mCountry;
    @Nullable
    public Waypoint mWaypoint;

    public SearchOrderedParam(int level, @NonNull String query, @NonNull Waypoint waypoint) {
        mLevel = level;
        mQuery = query;
        mWaypoint = waypoint;
        // The index is copied only when a waypoint is given; this constructor leaves mCountry
        // null, and the other leaves mWaypoint null.
        if (waypoint != null) {
            mIndex = waypoint.getIterationIndex();
        }
    }

    public SearchOrderedParam(int level, @NonNull String query, @NonNull String country, int iterationIndex) {
        mLevel = level;
        mQuery = query;
        mCountry = country;
        mIndex = iterationIndex;
    }
}
