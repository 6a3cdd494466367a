package de.velravik.android.api.enums;

import android.support.annotation.Keep;

/**
 * Various traffic update states report, in which way the traffic event was added, changed or removed.
 */
@Keep
public enum TrafficEventType {
    /**
     * New traffic event added.
     */
    NEW(1),

    /**
     * Traffic event changed.
     */
    CHANGE(2),

    /**
     * Traffic event deleted.
     */
    DELETE(3)
    ;

    /**
     * Codes start at 1. A code of 0 matches no constant and getByInt returns null for it.
     */
    private final int intVal;

    private TrafficEventType(int intVal) {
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
    public static TrafficEventType getByInt(final int value) {
        // Linear scan. Only 1, 2 and 3 resolve to a constant.
        for (TrafficEventType trafficEventType : values()) {
            if (value == trafficEventType.getIntVal()) {
                return trafficEventType;
            }
        }
        // Null for 0, for negative codes and for codes above 3.
        return null;
    }
}
