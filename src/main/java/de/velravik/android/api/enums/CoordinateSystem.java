/*
 * Names the two coordinate systems by integer code, WGS84 as 0 and internal as 1; getByInt returns
 * null for any other value.
 */
package de.velravik.android.api.enums;

import android.support.annotation.Keep;

@Keep
public enum CoordinateSystem {
    WGS84(0),
    INTERNAL(1);

    private final int intVal;

    CoordinateSystem(int intVal) {
        this.intVal = intVal;
    }

    public int getIntVal() {
        return intVal;
    }

    public static CoordinateSystem getByInt(int value) {
        for (CoordinateSystem e : values()) {
            if (e.intVal == value) {
                return e;
            }
        }
        return null;
    }
}
