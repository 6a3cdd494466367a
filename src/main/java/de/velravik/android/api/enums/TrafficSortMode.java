package de.velravik.android.api.enums;

import android.support.annotation.Keep;

/**
 * The incidents list can be sorted either alphabetically or by distance from the current GPS position ("As the crow flies").
 */
@Keep
public enum TrafficSortMode {
    /**
     * Sort traffic events alphabetically.
     */
    ALPHA(0),

    /**
     * Sort traffic events by distance from the current GPS position.
     */
    DISTANCE(1)
    ;

    /**
     * Only 0 and 1 are defined. ALPHA holds 0, so a zero code means alphabetical sorting.
     */
    private final int intVal;

    private TrafficSortMode(int intVal) {
        this.intVal = intVal;
    }

    /**
     * Getter.
     *
     * @return The enum's integer value.
     */
    public int getIntVal() {
        return intVal;
    }

    /**
     * Instance factory.
     *
     * @param value The enum's integer value.
     * @return The enum instance.
     */
    public static TrafficSortMode getByInt(final int value) {
        // Compares codes rather than ordinals, so the two constants can be reordered without
        // changing lookups.
        for (TrafficSortMode trafficSortMode : values()) {
            if (value == trafficSortMode.getIntVal()) {
                return trafficSortMode;
            }
        }
        // Any other code, for example 2, returns null rather than a default sort mode.
        return null;
    }
}
