/*
 * Use case that emits a copy of the current GPS position waypoint, or completes empty when the
 * list is empty. It passes -1 as maxCount because the current-position query does not read it.
 */
package de.velravik.maptrip.waypoint.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.domain.UseCase;
import de.velravik.maptrip.waypoint.data.WaypointRepository;

import io.reactivex.Maybe;

public class GetCurrentGpsWaypoints implements UseCase<Void, Maybe<Waypoint>> {

    @NonNull
    private final WaypointRepository mRepository;

    public GetCurrentGpsWaypoints(@NonNull WaypointRepository repository) {
        mRepository = repository;
    }


    @Override
    public Maybe<Waypoint> execute(@Nullable Void params) {
        // The empty check produces an empty Maybe, so get(0) is never called on an empty list.
        return mRepository
                .executeQuery(WaypointRepository.QUERY_CURRENT_GPS_WAYPOINT, -1)
                .filter(waypoints -> !waypoints.isEmpty())
                .map(waypoints -> waypoints.get(0));
    }
}
