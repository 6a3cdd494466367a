/*
 * An immutable double triple that carries its own time offset; Observation uses lists of these for
 * accelerations and rotations.
 */
package com.bosch.wdw.impl.tracking.sensor.data;

/**
 * A recorded sensor vector with its time offset (ms) from the observation.
 */
public class Vector3 {
    private final long timeOffset;
    private final double x;
    private final double y;
    private final double z;

    public Vector3(long timeOffset, double x, double y, double z) {
        this.timeOffset = timeOffset;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public long getTimeOffset() {
        return timeOffset;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }
}
