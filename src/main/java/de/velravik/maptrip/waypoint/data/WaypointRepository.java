/*
 * Query codes accepted by executeQuery; maxCount limits the result size only for queries that use
 * it.
 */
package de.velravik.maptrip.waypoint.data;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.data.Repository;

import io.reactivex.Single;

import java.util.List;

public interface WaypointRepository extends Repository<Waypoint, Integer> {

    int QUERY_CLOSEST_WAYPOINTS = 0;
    int QUERY_CURRENT_GPS_WAYPOINT = 1;

    Single<List<Waypoint>> executeQuery(int query, int maxCount);
}
