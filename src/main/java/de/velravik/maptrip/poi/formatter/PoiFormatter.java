/*
 * Formatting contract for POI list entries. It adds distance, phone, specifics and extra-text
 * formatting plus state setters to WaypointFormatter. Every addition has a default: the formatters
 * return null and the setters do nothing, so an implementer overrides only what it supports.
 */
package de.velravik.maptrip.poi.formatter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import de.velravik.android.api.Position;
import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.enums.SearchPoiEnum;
import de.velravik.maptrip.waypoint.formatter.WaypointFormatter;

public interface PoiFormatter extends WaypointFormatter {
    @Nullable
    default String formatDistance(@NonNull Waypoint poi) {
        return null;
    }

    @Nullable
    default String formatPhonenumber(@NonNull Waypoint poi) {
        return null;
    }

    @Nullable
    default String formatSpecifics(@NonNull Waypoint poi) {
        return null;
    }

    @Nullable
    default String formatTextMore(@NonNull Waypoint poi) {
        return null;
    }

    /**
     * The default setters ignore the value, so callers can pass positions and mode to any
     * PoiFormatter without checking what it tracks.
     */
    default void setCurrentPosition(@Nullable Position position) {
    }

    default void setReferencePosForDistance(@Nullable Position position) {
    }

    default void setSearchMode(@NonNull SearchPoiEnum searchMode) {
    }
}
