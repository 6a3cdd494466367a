/*
 * Holds a point as a mutable pair of doubles, where a WGS84 position stores longitude as x and
 * latitude as y. The factories take latitude first and swap it into y, and getLatitude and
 * getLongitude read the pair back. Equality and hashing compare both coordinates exactly through
 * Double, and the distance is computed with the haversine formula on a spherical Earth.
 */
package de.velravik.android.api;

import android.location.Location;
import android.support.annotation.Keep;

/**
 * A point given by x and y: internal (world mercator) coordinates, or longitude (x) and latitude
 * (y) for a WGS84 position.
 */
@Keep
public class Position {

    /**
     * This is the mean Earth radius, so every distance scales linearly with it.
     */
    private static final double EARTH_RADIUS_METERS = 6371000.0;

    private double xCoord;
    private double yCoord;

    public Position() {
    }

    public Position(double xCoord, double yCoord) {
        this.xCoord = xCoord;
        this.yCoord = yCoord;
    }

    public static Position createWGS84Position(double latitude, double longitude) {
        // Latitude goes to y and longitude to x; for example, (52.5, 13.4) gives x=13.4 and
        // y=52.5.
        return new Position(longitude, latitude);
    }

    public static Position createWGS84Position(Location location) {
        // A null Location yields null instead of throwing.
        return location == null ? null : createWGS84Position(location.getLatitude(), location.getLongitude());
    }

    public double getXCoord() {
        return xCoord;
    }

    public void setXCoord(double xCoord) {
        this.xCoord = xCoord;
    }

    public double getYCoord() {
        return yCoord;
    }

    public void setYCoord(double yCoord) {
        this.yCoord = yCoord;
    }

    /** False for the empty position (0, 0) that stands for "no position". */
    public boolean isValid() {
        // Only exactly (0, 0) is invalid, so (0, 1e-9) counts as valid; -0.0 also compares equal
        // to 0 here.
        return xCoord != 0 || yCoord != 0;
    }

    public double getLatitude() {
        return yCoord;
    }

    public double getLongitude() {
        return xCoord;
    }

    @Override
    public boolean equals(Object o) {
        // Double.compare treats NaN as equal to itself and tells 0.0 apart from -0.0, which
        // matches Double.hashCode and keeps equals consistent with hashCode.
        return o instanceof Position && Double.compare(xCoord, ((Position) o).xCoord) == 0
                && Double.compare(yCoord, ((Position) o).yCoord) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * Double.hashCode(xCoord) + Double.hashCode(yCoord);
    }

    /**
     * Great-circle distance in meters between two WGS84 positions (haversine formula).
     */
    public double sphericalDistanceTo(Position other) {
        double lat1 = Math.toRadians(getLatitude());
        double lat2 = Math.toRadians(other.getLatitude());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(other.getLongitude() - getLongitude());
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // Clamping sqrt(a) to 1 stops rounding from pushing asin out of its domain for nearly
        // antipodal points, where the result approaches pi times the radius, about 20015 km.
        return 2 * EARTH_RADIUS_METERS * Math.asin(Math.min(1.0, Math.sqrt(a)));
    }
}
