/*
 * Formats a waypoint for the street step of ordered search: the text line comes from the helper's
 * street address string, while title and icon are left null.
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
 * {@link WaypointFormatter} to format {@link Waypoint} instances for streets
 */
public class WaypointSearchOrderedStreetFormat implements WaypointFormatter {
    /**
     * Held weakly so this formatter does not keep the Context from being garbage collected.
     */
    @NonNull private WeakReference<Context> mContext;

    public WaypointSearchOrderedStreetFormat(@NonNull Context context) {
        mContext = new WeakReference<>(context);
    }

    @Override
    public String formatText(@NonNull Waypoint waypoint) {
        // The helper builds the whole street line, so any change to its layout belongs there.
        return WaypointHelper.getStreetAddressString(waypoint);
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
