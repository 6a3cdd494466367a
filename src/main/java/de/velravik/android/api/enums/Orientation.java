/*
 * Screen orientations coded 0 to 3, with the int code readable and convertible back to the
 * constant.
 */
package de.velravik.android.api.enums;

import android.support.annotation.Keep;

@Keep
public enum Orientation {
    PORTRAIT(0),
    LANDSCAPE_LEFT(1),
    PORTRAIT_UPSIDEDOWN(2),
    LANDSCAPE_RIGHT(3);

    private final int intVal;

    Orientation(int intVal) {
        this.intVal = intVal;
    }

    public int getIntVal() {
        return intVal;
    }

    /**
     * getByInt(2) gives PORTRAIT_UPSIDEDOWN; a code outside 0 to 3 gives null.
     */
    public static Orientation getByInt(int value) {
        for (Orientation e : values()) {
            if (e.intVal == value) {
                return e;
            }
        }
        return null;
    }
}
