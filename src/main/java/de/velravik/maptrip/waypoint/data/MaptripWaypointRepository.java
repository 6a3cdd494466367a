/*
 * Answers waypoint queries as RxJava Singles. The current-position query wraps a copy of the GPS
 * position waypoint in a one-element list. The closest query takes that waypoint and asks the
 * geocoder for up to maxCount nearest addresses. Unknown query codes give a Single that never
 * emits.
 */
package de.velravik.maptrip.waypoint.data;

import android.support.annotation.NonNull;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.apihelper.WaypointHelper;
import de.velravik.maptrip.geocoder.RxGeocoderHelper;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

public class MaptripWaypointRepository implements WaypointRepository {

    @Override
    public Single<List<Waypoint>> executeQuery(int query, int maxCount) {
        switch (query) {
            case QUERY_CLOSEST_WAYPOINTS:
                // Takes the only element of the GPS list and passes it to the geocoder lookup.
                return getCurrentGPSWaypoint()
                        .map(waypoints -> waypoints.get(0))
                        .flatMap(waypoint -> getClosestWaypoints(waypoint, maxCount));
            case QUERY_CURRENT_GPS_WAYPOINT:
                return getCurrentGPSWaypoint();
            default:
                // never() neither succeeds nor errors, so subscribers keep waiting.
                return Single.never();
        }
    }

    private Single<List<Waypoint>> getClosestWaypoints(@NonNull Waypoint sourceWaypoint, int maxCount) {
        // Counts of zero or below fall back to one result, so a call with -1 still asks for a
        // single address.
        int maxWaypointCount = maxCount > 0 ? maxCount : 1;
        return Single.just(sourceWaypoint)
                .flatMap(waypoint -> RxGeocoderHelper.getNearestAddressByCount(waypoint, maxWaypointCount));
    }

    private Single<List<Waypoint>> getCurrentGPSWaypoint() {
        // fromCallable delays creating and copying the GPS waypoint until subscription, and toList
        // turns that one item into a one-element list.
        return Observable.fromCallable(() -> WaypointHelper.copyWaypoint(Waypoint.createCurrentGPSPosWaypoint()))
                .toList();
    }
}
