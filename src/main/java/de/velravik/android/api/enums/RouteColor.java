/*
 * The four route color slots, coded 0 to 3, with lookup by code.
 */
package de.velravik.android.api.enums;

import android.support.annotation.Keep;

@Keep
public enum RouteColor {
    DAY_COLOR(0),
    DAY_BORDER_COLOR(1),
    NIGHT_COLOR(2),
    NIGHT_BORDER_COLOR(3);

    private final int intVal;

    RouteColor(int intVal) {
        this.intVal = intVal;
    }

    public int getIntVal() {
        return intVal;
    }

    /**
     * Walks values() until the code matches; codes outside 0 to 3 yield null.
     */
    public static RouteColor getByInt(int value) {
        for (RouteColor e : values()) {
            if (e.intVal == value) {
                return e;
            }
        }
        return null;
    }
}
