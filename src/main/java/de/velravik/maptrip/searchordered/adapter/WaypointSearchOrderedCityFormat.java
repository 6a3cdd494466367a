/*
 * Formats a waypoint for the city step of ordered search: only the text line is produced, from the
 * helper's city address string, while title and icon are left null.
 */
package de.velravik.maptrip.searchordered.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.apihelper.WaypointHelper;
import de.velravik.maptrip.waypoint.formatter.WaypointFormatter;

import java.lang.ref.WeakReference;

/**
 * {@link WaypointFormatter} to format {@link Waypoint} instances for cities
 */
public class WaypointSearchOrderedCityFormat implements WaypointFormatter {
    /**
     * Held weakly so this formatter does not keep the Context from being garbage collected.
     */
    @NonNull private WeakReference<Context> mContext;

    public WaypointSearchOrderedCityFormat(@NonNull Context context) {
        mContext = new WeakReference<>(context);
    }

    @Override
    public String formatText(@NonNull Waypoint waypoint) {
        // The helper builds the whole city line, so any change to its layout belongs there.
        return WaypointHelper.getCityAddressString(waypoint);
    }

    @Override
    public String formatTitle(@NonNull Waypoint waypoint) {
        // Returns null, so callers must treat a missing title as the normal case.
        return null;
    }

    @Override
    public Drawable loadIcon(@NonNull Waypoint waypoint) {
        return null;
    }
}
