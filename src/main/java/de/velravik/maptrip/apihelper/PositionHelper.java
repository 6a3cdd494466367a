package de.velravik.maptrip.apihelper;

import de.velravik.android.api.Point;
import de.velravik.android.api.Position;
import de.velravik.android.api.Projection;
import de.velravik.android.api.Waypoint;

/**
 * Current GPS position in both projections and distances between positions.
 */
public class PositionHelper {

    private static final double EARTH_RADIUS_M = 6371000.0;

    /**
     * The engine's current GPS position in internal coordinates, null when it has none.
     */
    public static Position getCurrentGpsPositionInternalProj() {
        Waypoint wpt = Waypoint.createCurrentGPSPosWaypoint();
        return wpt == null ? null : wpt.getPosition();
    }

    /**
     * The current GPS position in WGS84 (x = longitude, y = latitude), null when there is none.
     */
    public static Position getCurrentGpsPositionWgsProj() {
        Position pos = getCurrentGpsPositionInternalProj();
        return pos == null ? null : Projection.internalCoordinatesToWGS84(pos);
    }

    /**
     * Plane distance between two positions of the same projection.
     */
    public static double calcDistance(Position pos1, Position pos2) {
        double dx = pos1.getXCoord() - pos2.getXCoord();
        double dy = pos1.getYCoord() - pos2.getYCoord();
        return Math.sqrt(dx * dx + dy * dy);
    }

    public static double calcDistance(Point pos1, Point pos2) {
        double dx = pos1.getXCoord() - pos2.getXCoord();
        double dy = pos1.getYCoord() - pos2.getYCoord();
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Great-circle distance in meters between two WGS84 positions.
     */
    public static double getWGS84Distance(Position pos1, Position pos2) {
        double lat1 = Math.toRadians(pos1.getYCoord());
        double lat2 = Math.toRadians(pos2.getYCoord());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(pos2.getXCoord() - pos1.getXCoord());
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_M * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
