/*
 * Marks the waypoint held in Param with the boolean user attribute "ADDRESS_CENTER_ITEM" and emits
 * it as a single-item Observable. The search level stored in Param is never read by execute.
 */
package de.velravik.maptrip.searchordered.domain;

import android.support.annotation.NonNull;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.apihelper.UserAttributeHelper;
import de.velravik.maptrip.domain.UseCase;

import io.reactivex.Observable;

public class GeocodeCentreItem
        implements UseCase<GeocodeCentreItem.Param, Observable<Waypoint>> {

    private static final String TAG = GeocodeCentreItem.class.getSimpleName();

    public static class Param {

        final Waypoint mWaypoint;
        final int mSearchLevel;

        public Param(int searchLevel, @NonNull Waypoint waypoint) {

            mWaypoint = waypoint;
            mSearchLevel = searchLevel;
        }
    }

    @Override
    public Observable<Waypoint> execute(@NonNull Param param) {

        Waypoint waypoint = param.mWaypoint;
        // The attribute is written to the waypoint passed in Param, and that same object is what
        // the Observable emits.
        UserAttributeHelper.setBoolean(waypoint, "ADDRESS_CENTER_ITEM", true);
        return Observable.just(waypoint);
    }
}
