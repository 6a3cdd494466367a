package de.velravik.maptrip.itinerary.formatter;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.enums.SearchPoiEnum;
import de.velravik.maptrip.waypoint.formatter.WaypointFormatter;

/**
 * Interface for Formatter for Waypoints.
 */
public interface ItineraryFormatter extends WaypointFormatter {

    /**
     * Sets the drag icon state of the itinerary.
     *
     * @param showDragIcon boolean.
     */
    void setShowDragIcon(boolean showDragIcon);

    /**
     * Returns the drag icon state of the itinerary.
     *
     * @return true if it should be visible, false otherwise.
     */
    boolean isShowDragIcon();

    /**
     * Sets whether statistics should be shown.
     *
     * @param shouldShowSummary true if it should be visible, false otherwise.
     */
    void setShowStatistics(boolean shouldShowSummary);

    /**
     * Returns whether statistics should be shown.
     *
     * @return true if statistics should be visible, false otherwise.
     */
    boolean isShowStatistics();

    /**
     * Sets the internal search mode of the formatter.
     *
     * @param searchMode SearchPoiEnum.
     */
    default void setSearchMode(@NonNull SearchPoiEnum searchMode) {}

    /***
     * Get icon according to waypoint type
     * @param waypoint Waypoint
     * @param isDestination -true if this waypoint represents the destination of the route, otherwise false
     * @return drawable for the corresponding waypoint type
     */
    default Drawable loadIcon(@NonNull Waypoint waypoint, boolean isDestination) { return null; }
}
