package de.velravik.android.api.enums;

import android.support.annotation.Keep;

/**
 * Enumerates geometry formats.
 */
@Keep
public enum NavGeometryFormat {
    /**
     * SVG shapes.
     */
    SVG(0),

    /**
     * GeoJSON geometry.
     */
    GEOJSON(1)
    ;

    /**
     * Only 0 and 1 are defined. getByInt returns the first constant with a matching code.
     */
    private final int intVal;

    private NavGeometryFormat(int intVal) {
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
    public static NavGeometryFormat getByInt(final int value) {
        for (NavGeometryFormat navGeometryFormat : values()) {
            if (value == navGeometryFormat.getIntVal()) {
                return navGeometryFormat;
            }
        }
        // Any other code, for example 2, returns null rather than a default format.
        return null;
    }
}
