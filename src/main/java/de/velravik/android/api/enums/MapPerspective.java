/*
 * Map view perspectives, each bound to a fixed int code that getIntVal returns and getByInt maps
 * back.
 */
package de.velravik.android.api.enums;

import android.support.annotation.Keep;

@Keep
public enum MapPerspective {
    PERSPECTIVE_2D_NORTHWARD(0),
    PERSPECTIVE_2D_DRIVING_DIRECTION(1),
    PERSPECTIVE_3D(2);

    private final int intVal;

    MapPerspective(int intVal) {
        this.intVal = intVal;
    }

    public int getIntVal() {
        return intVal;
    }

    /**
     * Scans values() in order; a code with no constant, such as 3 or -1, yields null.
     */
    public static MapPerspective getByInt(int value) {
        for (MapPerspective e : values()) {
            if (e.intVal == value) {
                return e;
            }
        }
        return null;
    }
}
