/*
 * Route optimisation goals coded 0 to 2, with lookup from the code.
 */
package de.velravik.android.api.enums;

import android.support.annotation.Keep;

@Keep
public enum RoutingType {
    FASTEST(0),
    SHORTEST(1),
    ECONOMIC(2);

    private final int intVal;

    RoutingType(int intVal) {
        this.intVal = intVal;
    }

    public int getIntVal() {
        return intVal;
    }

    /**
     * getByInt(2) returns ECONOMIC; codes outside 0 to 2 return null.
     */
    public static RoutingType getByInt(int value) {
        for (RoutingType e : values()) {
            if (e.intVal == value) {
                return e;
            }
        }
        return null;
    }
}
