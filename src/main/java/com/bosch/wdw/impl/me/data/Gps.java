/*
 * An immutable GPS fix of a server message, holding latitude, longitude and heading as parsed by
 * ServerMessage.fromJson. The values are stored as given, with no range check on any of them.
 */
package com.bosch.wdw.impl.me.data;

public class Gps {
    private final double latitude;
    private final double longitude;
    private final double heading;

    public Gps(double latitude, double longitude, double heading) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.heading = heading;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Driving direction in degrees from north.
     */
    public double getHeading() {
        return heading;
    }
}
