/*
 * Route figures a caller can ask for, each with an int code; the unit or kind is named by the
 * constant.
 */
package de.velravik.android.api.enums;

import android.support.annotation.Keep;

@Keep
public enum NavRouteStatistic {
    ROUTE_LENGTH_METERS(0),
    DRIVE_TIME_SECONDS(1),
    FUEL_CONSUMPTION_MILLILITERS(2),
    OFFBOARD_BOOL(3);

    private final int intVal;

    NavRouteStatistic(int intVal) {
        this.intVal = intVal;
    }

    public int getIntVal() {
        return intVal;
    }

    /**
     * Linear search over values(); an unknown code such as 4 returns null, so callers must check
     * the result.
     */
    public static NavRouteStatistic getByInt(int value) {
        for (NavRouteStatistic e : values()) {
            if (e.intVal == value) {
                return e;
            }
        }
        return null;
    }
}
