/*
 * Formats waypoints for search result lists: the title is the waypoint name, the text is its
 * address, and the icon is a home or work favorite icon or else a POI icon.
 */
package de.velravik.maptrip.search.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.R;
import de.velravik.maptrip.apihelper.FavoriteHelper;
import de.velravik.maptrip.apihelper.WaypointHelper;
import de.velravik.maptrip.waypoint.formatter.WaypointFormatter;
import de.velravik.settings.AppSettingsManager;

import java.lang.ref.WeakReference;

public class WaypointSearchFormat implements WaypointFormatter {

    @NonNull
    private WeakReference<Context> mContext;

    /**
     * @param context Context reference
     */
    public WaypointSearchFormat(@NonNull Context context) {
        // Held weakly, so the formatter alone does not keep the context from being collected.
        mContext = new WeakReference<>(context);
    }

    public String formatText(@NonNull Waypoint waypoint) {
        // The single-line flag is true only when the waypoint has a non-empty name and the app
        // setting enables single-line addresses.
        return WaypointHelper.getAddressString(waypoint, waypoint.getName().length() > 0 && AppSettingsManager.Instance().isWaypointAddressSingleLine());
    }

    public String formatTitle(@NonNull Waypoint waypoint) {
        return waypoint.getName();
    }

    public Drawable loadIcon(@NonNull Waypoint waypoint) {
        // Home is checked before work, so a waypoint that matches both gets the home icon.
        if (FavoriteHelper.isHome(waypoint)) {
            return mContext.get().getResources().getDrawable(R.drawable.ic_fav_home);
        } else if (FavoriteHelper.isWork(waypoint)) {
            return mContext.get().getResources().getDrawable(R.drawable.ic_fav_work);
        }

        return WaypointHelper.getPoiIconDrawable(waypoint);
    }
}
