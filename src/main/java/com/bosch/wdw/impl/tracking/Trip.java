package com.bosch.wdw.impl.tracking;

import java.util.UUID;

/**
 * One monitoring run of this device. lastSeen 0 means the trip is still going on.
 */
public class Trip {
    private final UUID tripId;
    private long lastSeen;

    public Trip() {
        this(UUID.randomUUID());
    }

    public Trip(UUID tripId) {
        this.tripId = tripId;
    }

    public UUID getTripId() {
        return tripId;
    }

    public long getLastSeen() {
        return lastSeen;
    }

    public void setLastSeen(long lastSeen) {
        this.lastSeen = lastSeen;
    }

    @Override
    public String toString() {
        return tripId.toString();
    }
}
