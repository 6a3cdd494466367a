/*
 * Pairs each crossing street type with an integer code from 0 to 6, which getIntVal returns and
 * getByInt maps back to the constant.
 */
package de.velravik.android.api.enums;

import android.support.annotation.Keep;

@Keep
public enum CrosswayStreetType {
    NO_STREET_TYPE(0),
    HIGHWAY(1),
    HIGHWAY_EXIT_ENTRANCE(2),
    OTHER_ROADS(3),
    ROUNDABOUT(4),
    REACHED_DESTINATION(5),
    UTURN(6);

    private final int intVal;

    CrosswayStreetType(int intVal) {
        this.intVal = intVal;
    }

    public int getIntVal() {
        return intVal;
    }

    public static CrosswayStreetType getByInt(final int value) {
        for (CrosswayStreetType crosswayStreetType : values()) {
            if (value == crosswayStreetType.getIntVal()) {
                return crosswayStreetType;
            }
        }
        // Codes outside 0 to 6, such as 7 or -1, return null.
        return null;
    }
}
