/*
 * Keys for system attributes, coded 0 to 7, passed as ints and turned back into constants by
 * getByInt.
 */
package de.velravik.android.api.enums;

import android.support.annotation.Keep;

@Keep
public enum SystemAttribute {
    API_VERSION(0),
    API_RESOURCE_PATH(1),
    MAP_VERSION(2),
    MAP_RELEASE(3),
    MAP_PROVIDER(4),
    MAP_COUNTRY_GROUP(5),
    TRUCK_DATA(6),
    COUNTRY_SPECIFIC_GEOCODING_AVAILABLE(7);

    private final int intVal;

    SystemAttribute(int intVal) {
        this.intVal = intVal;
    }

    public int getIntVal() {
        return intVal;
    }

    /**
     * A code such as 8 has no constant and returns null.
     */
    public static SystemAttribute getByInt(int value) {
        for (SystemAttribute e : values()) {
            if (e.intVal == value) {
                return e;
            }
        }
        return null;
    }
}
