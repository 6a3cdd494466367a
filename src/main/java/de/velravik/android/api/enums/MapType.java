/*
 * Map types with their int codes; only VECTOR (code 0) exists.
 */
package de.velravik.android.api.enums;

import android.support.annotation.Keep;

@Keep
public enum MapType {
    VECTOR(0);

    private final int intVal;

    MapType(int intVal) {
        this.intVal = intVal;
    }

    public int getIntVal() {
        return intVal;
    }

    /**
     * getByInt(0) returns VECTOR; every other code returns null.
     */
    public static MapType getByInt(int value) {
        for (MapType e : values()) {
            if (e.intVal == value) {
                return e;
            }
        }
        return null;
    }
}
