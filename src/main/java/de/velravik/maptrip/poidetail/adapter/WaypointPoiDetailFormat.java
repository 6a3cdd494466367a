/*
 * Implements PoiFormatter for waypoint details, with the text, title and icon methods each
 * returning null for any waypoint passed in.
 */
package de.velravik.maptrip.poidetail.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.poi.formatter.PoiFormatter;

public class WaypointPoiDetailFormat implements PoiFormatter{

    @Override
    public String formatText(@NonNull Waypoint waypoint) {
        return null;
    }

    @Override
    public String formatTitle(@NonNull Waypoint waypoint) {
        return null;
    }

    @Override
    public Drawable loadIcon(@NonNull Waypoint waypoint) {
        return null;
    }
}
