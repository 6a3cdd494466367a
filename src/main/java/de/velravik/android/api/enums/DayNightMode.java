package de.velravik.android.api.enums;

import android.support.annotation.Keep;

/**
 * Enumerates the various map rendering modes.
 */
@Keep
public enum DayNightMode {
    /**
     * Day mode.
     */
    DAY_MODE(0),
    
    /**
     * Night mode.
     */
    NIGHT_MODE(1),
    
    /**
     * Automatic day/night switching.
     */
    AUTOMATIC_DAY_NIGHT_MODE(2);

    /**
     * Each constant has a fixed code. getByInt relies on these codes being unique, because it
     * returns the first constant that matches.
     */
    private final int intVal;

    private DayNightMode(int intVal) {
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
    public static DayNightMode getByInt(final int value) {
        for (DayNightMode dayNightMode : values()) {
            if (value == dayNightMode.getIntVal()) {
                return dayNightMode;
            }
        }
        // Reached for any code other than 0, 1 or 2. The caller gets null, not an exception.
        return null;
    }
}
