/*
 * Names where a service is computed, with BOTH equal to ONBOARD | OFFBOARD (1 | 2 = 3), so the
 * codes work as bit flags.
 */
package de.velravik.android.api.enums;

import android.support.annotation.Keep;

/** Where a service is computed: bit 1 onboard, bit 2 offboard. */
@Keep
public enum ComputationSite {
    NONE(0),
    ONBOARD(1),
    OFFBOARD(2),
    BOTH(3);

    private final int intVal;

    ComputationSite(int intVal) {
        this.intVal = intVal;
    }

    public int getIntVal() {
        return intVal;
    }

    /**
     * Any negative code or any code above 3 returns null, because no constant matches.
     */
    public static ComputationSite getByInt(int value) {
        for (ComputationSite e : values()) {
            if (e.intVal == value) {
                return e;
            }
        }
        return null;
    }
}
