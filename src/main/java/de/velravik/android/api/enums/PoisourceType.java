/*
 * POI source kinds, ONBOARD (0) and DATASERVERDATASET (1), each with an int code.
 */
package de.velravik.android.api.enums;

import android.support.annotation.Keep;

@Keep
public enum PoisourceType {
    ONBOARD(0),
    DATASERVERDATASET(1);

    private final int intVal;

    PoisourceType(int intVal) {
        this.intVal = intVal;
    }

    public int getIntVal() {
        return intVal;
    }

    /**
     * A code other than 0 or 1 returns null rather than throwing.
     */
    public static PoisourceType getByInt(int value) {
        for (PoisourceType e : values()) {
            if (e.intVal == value) {
                return e;
            }
        }
        return null;
    }
}
