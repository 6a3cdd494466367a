/*
 * An immutable header of a trip payload made of four strings: fleet id, trip id, hid and country.
 * All of them are set once in the constructor and returned as given.
 */
package com.bosch.wdw.impl.report.model;

public class TripMeta {
    private final String fleetId;
    private final String tripId;
    private final String hid;
    private final String country;

    public TripMeta(String fleetId, String tripId, String hid, String country) {
        this.fleetId = fleetId;
        this.tripId = tripId;
        this.hid = hid;
        this.country = country;
    }

    public String getFleetId() {
        return fleetId;
    }

    public String getTripId() {
        return tripId;
    }

    public String getHid() {
        return hid;
    }

    public String getCountry() {
        return country;
    }
}
