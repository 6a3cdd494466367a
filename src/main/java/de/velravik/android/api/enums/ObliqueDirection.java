/*
 * The four compass directions, coded 0 to 3 clockwise from NORTH, with lookup both ways.
 */
package de.velravik.android.api.enums;

import android.support.annotation.Keep;

@Keep
public enum ObliqueDirection {
    NORTH(0),
    EAST(1),
    SOUTH(2),
    WEST(3);

    private final int intVal;

    ObliqueDirection(int intVal) {
        this.intVal = intVal;
    }

    public int getIntVal() {
        return intVal;
    }

    /**
     * Codes 0 to 3 map to NORTH, EAST, SOUTH, WEST; anything else yields null.
     */
    public static ObliqueDirection getByInt(int value) {
        for (ObliqueDirection e : values()) {
            if (e.intVal == value) {
                return e;
            }
        }
        return null;
    }
}
