package de.velravik.android.api.enums;

import android.support.annotation.Keep;

/**
 * Enumerates the possible types of the "Low emissions zone" assigned to a given vehicle.
 */
@Keep
public enum LezGermanVignetteType {
    /**
     * Codes start at 1, not 0. NONE is 1, so getByInt(0) returns null rather than NONE.
     */
    NONE(1),
    RED(2),
    YELLOW(3),
    GREEN(4)
    ;

    private final int intVal;

    private LezGermanVignetteType(int intVal) {
        this.intVal = intVal;
    }

    /**
     * Getter.
     *
     * @return The enum's integer value.
     */
    public int getIntVal() {
        return intVal;
    }

    /**
     * Instance factory.
     *
     * @param value The enum's integer value.
     * @return The enum instance.
     */
    public static LezGermanVignetteType getByInt(final int value) {
        for (LezGermanVignetteType lezGermanVignetteType : values()) {
            if (value == lezGermanVignetteType.getIntVal()) {
                return lezGermanVignetteType;
            }
        }
        // Reached for 0, for negative codes and for any code above 4.
        return null;
    }
}
