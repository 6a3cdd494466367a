/*
 * Routing contexts with int codes; DEFAULT (0) is the only one.
 */
package de.velravik.android.api.enums;

import android.support.annotation.Keep;

@Keep
public enum RoutingContext {
    DEFAULT(0);

    private final int intVal;

    RoutingContext(int intVal) {
        this.intVal = intVal;
    }

    public int getIntVal() {
        return intVal;
    }

    /**
     * getByInt(0) returns DEFAULT; every other code returns null.
     */
    public static RoutingContext getByInt(int value) {
        for (RoutingContext e : values()) {
            if (e.intVal == value) {
                return e;
            }
        }
        return null;
    }
}
