/*
 * Orders waypoints by preferred fuel price, lowest first, with nulls first. Prices within epsilon
 * of each other compare equal, and a price of (near) zero sorts after any nonzero price.
 */
package de.velravik.maptrip.waypoint.comparator;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.apihelper.WaypointHelper;

import java.util.Comparator;

public class CompareWaypointByPreferredPrice implements Comparator<Waypoint> {
    /**
     * Tolerance used both for equal prices and for treating a price as zero.
     */
    final double epsilon = 0.0001;

    @Override
    public int compare(Waypoint lhs, Waypoint rhs) {
        if (lhs == null && rhs == null) {
            return 0;
        } else if (lhs == null) {
            return -1;
        } else if (rhs == null) {
            return 1;
        } else {
            double lhsPreferredFuelPrice = WaypointHelper.getPreferredFuelPrice(lhs);
            double rhsPreferredFuelPrice = WaypointHelper.getPreferredFuelPrice(rhs);
            if (Math.abs(lhsPreferredFuelPrice - rhsPreferredFuelPrice) < epsilon) {
                return 0;
            } else if (Math.abs(lhsPreferredFuelPrice) <= epsilon) {
                return 1;
            } else if (Math.abs(rhsPreferredFuelPrice) <= epsilon) {
                return -1;
            } else {
                return Double.compare(lhsPreferredFuelPrice, rhsPreferredFuelPrice);
            }
        }
    }
}
