/*
 * Orders waypoints with nulls first and the rest by descending distanceToDestination, so the
 * farthest waypoint comes first.
 */
package de.velravik.maptrip.apihelper.horizont;

import java.util.Comparator;

public class CompareHorizontWaypointByDistance implements Comparator<HorizontWaypoint> {

    @Override
    public int compare(HorizontWaypoint lhs, HorizontWaypoint rhs) {
        if (lhs == null &&
                rhs == null) {
            return 0;
        } else if (lhs == null) {
            return -1;
        } else if (rhs == null) {
            return 1;
        }
        // The arguments are swapped to reverse the order: lhs 100 and rhs 50 give
        // Double.compare(50, 100) = -1.
        return Double.compare(rhs.distanceToDestination, lhs.distanceToDestination);
    }
}
