package de.velravik.android.api.enums;

import android.support.annotation.Keep;

/**
 * Waypoint options.
 */
@Keep
public enum WptOption {
    /**
     * Add waypoint to the route but do not store it in history.
     */
    DONT_STORE_IN_HISTORY(0),

    /**
     * Add waypoint to the route and set it to reached state.
     */
    IS_REACHED(1),

    /**
     * Add waypoint to the route but ignore it during guidance.
     */
    IS_IGNORED(2),

    /**
     * Add waypoint to the route.
     */
    DONT_IGNORE(3),

    /**
     * Waypoint is the current GPS position.
     */
    GPS_POSITION(4)
    ;

    /**
     * Codes run from 0 to 4 and are distinct options. getByInt(3) returns DONT_IGNORE, not
     * IS_REACHED combined with IS_IGNORED.
     */
    private final int intVal;

    private WptOption(int intVal) {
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
    public static WptOption getByInt(final int value) {
        // Linear scan. The first constant whose code matches is returned.
        for (WptOption wptOption : values()) {
            if (value == wptOption.getIntVal()) {
                return wptOption;
            }
        }
        // Codes outside 0 to 4 return null.
        return null;
    }
}
