package de.velravik.android.api.enums;

import android.support.annotation.Keep;

/**
 * Enumerates the rerouting modes.
 */
@Keep
public enum ReroutingMode {
    STANDARD(0),

    /**
     * No rerouting.
     */
    NO_REROUTING(1),

    /**
     * Full routing.
     */
    FULL_ROUTING(2)
    ;

    /**
     * Codes run from 0 to 2. STANDARD holds 0, so a zero code maps to STANDARD, not to null.
     */
    private final int intVal;

    private ReroutingMode(int intVal) {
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
    public static ReroutingMode getByInt(final int value) {
        // Linear scan. The first constant with a matching code wins, and a code with no match
        // gives null.
        for (ReroutingMode routingMode : values()) {
            if (value == routingMode.getIntVal()) {
                return routingMode;
            }
        }
        return null;
    }
}
