package de.velravik.android.api.enums;

import android.support.annotation.Keep;

/**
 * Enumerates the various route guidance routing modes.
 */
@Keep
public enum RouteGuidanceToRouteMode {
    /**
     * Guidance from current vehicle position to the next stopover point.
     */
    NEXT_POINT(0),

    /**
     * Guidance from the start point.
     */
    START_POINT(1),

    /**
     * Guidance from a nearby start point.
     */
    NEARBY_START_POINT(2)
    ;

    /**
     * Codes run from 0 to 2. NEXT_POINT holds 0, so a zero code selects guidance to the next
     * stopover point.
     */
    private final int intVal;

    private RouteGuidanceToRouteMode(int intVal) {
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
    public static RouteGuidanceToRouteMode getByInt(final int value) {
        // Linear scan over the three constants, comparing codes rather than ordinals.
        for (RouteGuidanceToRouteMode routeGuidanceToRouteMode : values()) {
            if (value == routeGuidanceToRouteMode.getIntVal()) {
                return routeGuidanceToRouteMode;
            }
        }
        // Codes outside 0 to 2 return null, not a default mode.
        return null;
    }
}
