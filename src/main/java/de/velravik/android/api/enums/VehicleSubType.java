/*
 * Vehicle subtypes with int codes; NONE (0) is the only one.
 */
package de.velravik.android.api.enums;

import android.support.annotation.Keep;

@Keep
public enum VehicleSubType {
    NONE(0);

    private final int intVal;

    VehicleSubType(int intVal) {
        this.intVal = intVal;
    }

    public int getIntVal() {
        return intVal;
    }

    /**
     * getByInt(0) returns NONE; any other code returns null.
     */
    public static VehicleSubType getByInt(int value) {
        for (VehicleSubType e : values()) {
            if (e.intVal == value) {
                return e;
            }
        }
        return null;
    }
}
