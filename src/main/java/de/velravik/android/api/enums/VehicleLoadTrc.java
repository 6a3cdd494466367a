package de.velravik.android.api.enums;

import android.support.annotation.Keep;

/**
 * Enumerates the TRC categories of a vehicle's load.
 */
@Keep
public enum VehicleLoadTrc {
    /**
     * NONE holds 0, so a zero code maps to NONE, not to null. Categories B to E are 1 to 4.
     */
    NONE(0),

    /**
     * Category B.
     */
    B(1),

    /**
     * Category C.
     */
    C(2),

    /**
     * Category D.
     */
    D(3),

    /**
     * Category E.
     */
    E(4)
    ;

    private final int intVal;

    private VehicleLoadTrc(int intVal) {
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
    public static VehicleLoadTrc getByInt(final int value) {
        // Linear scan over the five constants, comparing codes rather than ordinals.
        for (VehicleLoadTrc vehicleLoadTrc : values()) {
            if (value == vehicleLoadTrc.getIntVal()) {
                return vehicleLoadTrc;
            }
        }
        // Codes above 4 or below 0 return null.
        return null;
    }
}
