/*
 * Use case that emits the waypoint nearest to the current GPS position, or completes empty. It
 * runs the closest-waypoints query with a limit of one and keeps only the first list element.
 */
package de.velravik.maptrip.waypoint.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.domain.UseCase;
import de.velravik.maptrip.waypoint.data.WaypointRepository;

import io.reactivex.Maybe;

public class GetClosestWaypoints implements UseCase<Void, Maybe<Waypoint>> {

    @NonNull
    private final WaypointRepository mRepository;

    public GetClosestWaypoints(@NonNull WaypointRepository repository) {
        mRepository = repository;
    }


    @Override
    public Maybe<Waypoint> execute(@Nullable Void params) {
        // Filtering first turns an empty result into an empty Maybe, so get(0) is never called on
        // an empty list.
        return mRepository
                .executeQuery(WaypointRepository.QUERY_CLOSEST_WAYPOINTS, 1)
                .filter(waypoints -> !waypoints.isEmpty())
                .map(waypoints -> waypoints.get(0));
    }
}
