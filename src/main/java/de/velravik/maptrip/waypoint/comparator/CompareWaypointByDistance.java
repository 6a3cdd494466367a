/*
 * Orders waypoints by their WGS84 distance from the reference position given at construction,
 * nearest first. Nulls sort before any waypoint, and each waypoint's internal coordinates are
 * converted to WGS84 before measuring.
 */
package de.velravik.maptrip.waypoint.comparator;

import de.velravik.android.api.Position;
import de.velravik.android.api.Projection;
import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.apihelper.PositionHelper;

import java.util.Comparator;

public class CompareWaypointByDistance implements Comparator<Waypoint> {
    /**
     * Tolerance in the units returned by getWGS84Distance: gaps below it compare equal, and
     * distances up to it count as zero.
     */
    final double epsilon = 0.0001;
    Position currentPosWgs;

    public CompareWaypointByDistance(Position currentPosWgs) {
        this.currentPosWgs = currentPosWgs;
    }

    @Override
    public int compare(Waypoint lhs, Waypoint rhs) {
        if (lhs == null && rhs == null) {
            return 0;
        } else if (lhs == null) {
            return -1;
        } else if (rhs == null) {
            return 1;
        } else {
            double lhsDistance = PositionHelper.getWGS84Distance(currentPosWgs, Projection.internalCoordinatesToWGS84(lhs.getPosition()));
            double rhsDistance = PositionHelper.getWGS84Distance(currentPosWgs, Projection.internalCoordinatesToWGS84(rhs.getPosition()));
            // A waypoint at (near) zero distance sorts after the other. For distances 0.00005 and
            // 120, the gap exceeds epsilon and lhs is near zero, so 1 is returned and lhs goes
            // last.
            if (Math.abs(lhsDistance - rhsDistance) < epsilon) {
                return 0;
            } else if (lhsDistance <= epsilon) {
                return 1;
            } else if (rhsDistance <= epsilon) {
                return -1;
            } else {
                return Double.compare(lhsDistance, rhsDistance);
            }
        }
    }
}
