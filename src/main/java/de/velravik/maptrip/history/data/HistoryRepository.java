/*
 * Ties the generic repository contract to waypoints with Integer keys, the type that the history
 * classes depend on.
 */
package de.velravik.maptrip.history.data;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.data.Repository;

public interface HistoryRepository extends Repository<Waypoint,Integer> {
}
