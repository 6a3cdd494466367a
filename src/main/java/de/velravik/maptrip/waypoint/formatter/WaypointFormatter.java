/*
 * Strategy that turns a waypoint into the title, body text and icon of a list item. The two
 * statistics formatters are optional and return null unless overridden.
 */
package de.velravik.maptrip.waypoint.formatter;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import de.velravik.android.api.Waypoint;

public interface WaypointFormatter {

    String formatTitle(@NonNull Waypoint waypoint);

    String formatText(@NonNull Waypoint waypoint);

    Drawable loadIcon(@NonNull Waypoint waypoint);

    default String formatStatisticsLength(@NonNull Waypoint waypoint) {
        return null;
    }

    default String formatStatisticsTime(@NonNull Waypoint waypoint) {
        return null;
    }
}
