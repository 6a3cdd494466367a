/*
 * Kinds of POI handling callback, NEW (0) or UPDATE (1), with lookup by code.
 */
package de.velravik.android.api.enums;

import android.support.annotation.Keep;

@Keep
public enum PoiHandlingCallbackType {
    NEW(0),
    UPDATE(1);

    private final int intVal;

    PoiHandlingCallbackType(int intVal) {
        this.intVal = intVal;
    }

    public int getIntVal() {
        return intVal;
    }

    /**
     * Only 0 and 1 match a constant; any other code returns null.
     */
    public static PoiHandlingCallbackType getByInt(int value) {
        for (PoiHandlingCallbackType e : values()) {
            if (e.intVal == value) {
                return e;
            }
        }
        return null;
    }
}
