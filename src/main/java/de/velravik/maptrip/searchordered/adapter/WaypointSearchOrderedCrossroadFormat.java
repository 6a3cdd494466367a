/*
 * Formats a crossroad result for ordered search by showing the waypoint's street field as it is,
 * with no title and no icon.
 */
package de.velravik.maptrip.searchordered.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.waypoint.formatter.WaypointFormatter;

import java.lang.ref.WeakReference;

/**
 * {@link WaypointFormatter} to format {@link Waypoint} instances for cross roads
 */
public class WaypointSearchOrderedCrossroadFormat implements WaypointFormatter {
    @NonNull private WeakReference<Context> mContext;

    public WaypointSearchOrderedCrossroadFormat(@NonNull Context context) {
        mContext = new WeakReference<>(context);
    }

    @Override
    public String formatText(@NonNull Waypoint waypoint) {
        // The street value goes to the caller unchanged, without helper formatting.
        return waypoint.getStreet();
    }

    @Override
    public String formatTitle(@NonNull Waypoint waypoint) {
        // No title for crossroad rows; callers receive null.
        return null;
    }

    @Override
    public Drawable loadIcon(@NonNull Waypoint waypoint) {
        // No icon is supplied; callers receive null.
        return null;
    }
}
