/*
 * Special licence kinds with int codes; only NONE (0) is defined.
 */
package de.velravik.android.api.enums;

import android.support.annotation.Keep;

@Keep
public enum SpecialLicence {
    NONE(0);

    private final int intVal;

    SpecialLicence(int intVal) {
        this.intVal = intVal;
    }

    public int getIntVal() {
        return intVal;
    }

    /**
     * Only code 0 matches; any other value yields null, so callers must handle it.
     */
    public static SpecialLicence getByInt(int value) {
        for (SpecialLicence e : values()) {
            if (e.intVal == value) {
                return e;
            }
        }
        return null;
    }
}
