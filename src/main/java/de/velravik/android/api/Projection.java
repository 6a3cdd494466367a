package de.velravik.android.api;

import android.support.annotation.Keep;

import de.velravik.android.api.enums.CoordinateSystem;

/**
 * Class to convert coordinates from/to internal map/projection coordinates.
 */
@Keep
public final class Projection {

    /**
     * Converts coordinates from a different coordinate system into
     * the internal map/projection coordinates.
     * <p>
     * @param coordSystem The coordinate system for the position.
     * @param position The position to be converted.
     * <p>
     * @return Position The converted position.
     */
    public static native Position toInternalCoordinates(CoordinateSystem coordSystem, Position position);

    /**
     * Converts coordinates from wgs84 to internal map/projection coordinates.
     * <p>
     * @param position The position to be converted.
     * <p>
     * @return Position The converted position.
     */
    public static native Position WGS84ToInternalCoordinates(Position position);

    /**
     * Converts coordinates from internal map/projection coordinates to WGS84.
     * <p>
     * @param position The position to be converted.
     * <p>
     * @return Position The converted position.
     */
    public static native Position internalCoordinatesToWGS84(Position position);

    static {
        // All converters are static native methods without thread routing, so they run on the
        // calling thread. This block loads the library when the class initialises, before any of
        // them can be called.
        System.loadLibrary("maptripApi");
    }
}
