package com.bosch.wdw.impl.me.util;

public final class AngleUtils {

    private AngleUtils() {
    }

    /**
     * Smallest difference of two headings in whole degrees, 0..180; e.g. 350 and 10 give 20.
     */
    public static int angleDifference(double angle1, double angle2) {
        double diff = Math.abs(angle1 - angle2) % 360.0;
        return (int) (diff > 180.0 ? 360.0 - diff : diff);
    }
}
