package de.velravik.android.api.enums;

import android.support.annotation.Keep;

/**
 * Traffic layers shown on the map.
 */
@Keep
public enum TrafficLayer {
    /**
     * No traffic layer.
     */
    NONE(0),

    /**
     * Show traffic announcements in point form on the map.
     */
    POINTS(1),

    /**
     * Show traffic announcements in line form on the map.
     */
    LINES(2),

    /**
     * Show traffic announcements in point and line form on the map.
     */
    POINTS_AND_LINES(3)
    ;

    /**
     * POINTS_AND_LINES holds 3, which equals POINTS (1) | LINES (2). NONE holds 0.
     */
    private final int intVal;

    private TrafficLayer(int intVal) {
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
    public static TrafficLayer getByInt(final int value) {
        // Matches exact codes only, so each of 0 to 3 maps to exactly one constant.
        for (TrafficLayer trafficLayer : values()) {
            if (value == trafficLayer.getIntVal()) {
                return trafficLayer;
            }
        }
        // Codes outside 0 to 3 return null.
        return null;
    }
}
