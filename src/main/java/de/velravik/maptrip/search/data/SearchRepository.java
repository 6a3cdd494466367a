package de.velravik.maptrip.search.data;

import android.support.annotation.NonNull;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.data.Repository;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

/**
 * SearchRepository is a specialized repository: {@link Repository}
 * for the different search providers, for example
 * ONBOARD, OFFBOARD or OSM.
 *
 */
public interface SearchRepository extends Repository<Waypoint, Integer> {

    /**
     * Executes query on provider and returns a list of waypoints as Rx Observable
     * @param query search query
     * @return observable with list of loaded waypoints
     */
    @NonNull
    Observable<List<Waypoint>> executeQuery(@NonNull String query);

    /**
     * Geocodes a waypoint and returns a Rx Single waypoint.
     * @param waypoint the waypoint to geocode.
     * @return single with geocoded waypoint.
     */
    @NonNull
    Single<Waypoint> geocodeWaypoint(@NonNull Waypoint waypoint);
}
