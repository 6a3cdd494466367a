/*
 * Vehicle types coded 0 to 2, CAR, TRUCK and PEDESTRIAN, with lookup by code.
 */
package de.velravik.android.api.enums;

import android.support.annotation.Keep;

@Keep
public enum VehicleType {
    CAR(0),
    TRUCK(1),
    PEDESTRIAN(2);

    private final int intVal;

    VehicleType(int intVal) {
        this.intVal = intVal;
    }

    public int getIntVal() {
        return intVal;
    }

    /**
     * Linear scan over values(); a code outside 0 to 2 returns null.
     */
    public static VehicleType getByInt(int value) {
        for (VehicleType e : values()) {
            if (e.intVal == value) {
                return e;
            }
        }
        return null;
    }
}
