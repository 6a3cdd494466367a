/*
 * Holds the input of the by-string searches: the query text, an optional country and an optional
 * waypoint, from which the iteration index is taken.
 */
package de.velravik.maptrip.searchordered.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import de.velravik.android.api.Waypoint;

public class SearchParam {

    public String mCountry;
    public String mQuery;
    public int mIndex;

    public Waypoint mWaypoint;

    public SearchParam(@NonNull String query,
                       @Nullable String country,
                       @Nullable Waypoint waypoint) {

        mCountry = country;
        mQuery = query;
        mWaypoint = waypoint;

        // Without a waypoint the index stays -1.
        mIndex = -1;

        if (null != mWaypoint) {
            mIndex = mWaypoint.getIterationIndex();
        }
    }

    @Override
    public String toString() {
        return "query: " + mQuery + " index: " + mIndex;
    }
}
