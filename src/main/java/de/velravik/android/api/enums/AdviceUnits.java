/*
 * Maps the integer codes 0 and 1 to meter and mile units and back.
 */
package de.velravik.android.api.enums;

import android.support.annotation.Keep;

@Keep
public enum AdviceUnits {
    METERS(0),
    MILES(1);

    private final int intVal;

    AdviceUnits(int i) {
        intVal = i;
    }

    public int getIntVal() {
        return intVal;
    }

    public static AdviceUnits getByInt(final int i) {
        for (AdviceUnits value : values()) {
            if (i == value.getIntVal()) {
                return value;
            }
        }
        // Any code other than 0 or 1 yields null, so callers must check for it.
        return null;
    }
}
