package de.velravik.android.api.enums;

import android.support.annotation.Keep;

/**
 * Various traffic modes.
 */
@Keep
public enum TrafficMode {
    /**
     * Traffic announcements turned off.
     */
    DISABLE(0),

    /**
     * Traffic announcements with automatic rerouting.
     */
    AUTO_REROUTING(1),

    /**
     * Traffic announcements in manual rerouting mode.
     */
    MANUAL_REROUTING(2)
    ;

    /**
     * Codes run from 0 to 2. DISABLE holds 0, so a zero code turns traffic announcements off
     * rather than returning null.
     */
    private final int intVal;

    private TrafficMode(int intVal) {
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
    public static TrafficMode getByInt(final int value) {
        // Linear scan, comparing codes rather than ordinals.
        for (TrafficMode trafficMode : values()) {
            if (value == trafficMode.getIntVal()) {
                return trafficMode;
            }
        }
        // Any code outside 0 to 2 yields null.
        return null;
    }
}
