package de.velravik.android.api.enums;

import android.support.annotation.Keep;

/**
 * Enumerates the routing modes.
 */
@Keep
public enum RoutingMode {
    /**
     * Standard routing.
     */
    STANDARD(0),

    /**
     * Follow me feature.
     */
    FOLLOW_ME(1),

    /**
     * OpenLR.
     */
    OPEN_LR(2),

    /**
     * Reference route of a predefined route geometry.
     */
    REFERENCE_ROUTE(3)
    ;

    /**
     * Codes run from 0 to 3. STANDARD holds 0, so a zero code maps to standard routing.
     */
    private final int intVal;

    private RoutingMode(int intVal) {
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
    public static RoutingMode getByInt(final int value) {
        // Compares codes, not ordinals. A code with no match falls through to null.
        for (RoutingMode routingMode : values()) {
            if (value == routingMode.getIntVal()) {
                return routingMode;
            }
        }
        // Reached for negative codes and for any code above 3.
        return null;
    }
}
