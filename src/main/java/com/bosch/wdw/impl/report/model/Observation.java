/*
 * One recorded sample in a trip payload: a time string, a running counter, an optional inertial
 * counter, an Android Location and two lists of timed sensor vectors. The fields are set once, but
 * the location and the lists are kept and returned as given, so later changes the caller makes to
 * them show through.
 */
package com.bosch.wdw.impl.report.model;

import android.location.Location;

import com.bosch.wdw.impl.tracking.sensor.data.Vector3;

import java.util.List;

public class Observation {
    private final String timeRecorded;
    private final int counter;
    /**
     * A boxed Integer, so unlike counter it may be null.
     */
    private final Integer inertialDataCounter;
    private final Location location;
    private final List<Vector3> accelerations;
    private final List<Vector3> rotations;

    public Observation(String timeRecorded, int counter, Integer inertialDataCounter, Location location,
                       List<Vector3> accelerations, List<Vector3> rotations) {
        this.timeRecorded = timeRecorded;
        this.counter = counter;
        this.inertialDataCounter = inertialDataCounter;
        this.location = location;
        this.accelerations = accelerations;
        this.rotations = rotations;
    }

    public String getTimeRecorded() {
        return timeRecorded;
    }

    public int getCounter() {
        return counter;
    }

    public Integer getInertialDataCounter() {
        return inertialDataCounter;
    }

    public Location getLocation() {
        return location;
    }

    public List<Vector3> getAccelerations() {
        return accelerations;
    }

    public List<Vector3> getRotations() {
        return rotations;
    }
}
