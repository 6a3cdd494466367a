/*
 * Supplies a waypoint's title, address text and icon for the history list, using the waypoint's
 * name, the address-line setting and its favorite status as home or work.
 */
package de.velravik.maptrip.history.adapter;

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

public class WaypointHistoryFormat implements WaypointFormatter {

    @NonNull
    private WeakReference<Context> mContext;

    public WaypointHistoryFormat(@NonNull Context context) {
        // Held weakly so that this formatter does not keep the Context alive; loadIcon reads it
        // back through get().
        mContext = new WeakReference<>(context);
    }

    @Override
    public String formatText(Waypoint waypoint) {
        // The single-line address is used only when the waypoint has a non-empty name and the
        // setting is on. For example, an unnamed waypoint always gets the full address, because
        // its name is the only other text shown.
        final boolean shortFormat = waypoint.getName().length() > 0 && AppSettingsManager.Instance().isWaypointAddressSingleLine();
        return WaypointHelper.getAddressString(waypoint, shortFormat);
    }

    @Override
    public String formatTitle(Waypoint waypoint) {
        return waypoint.getName();
    }

    @Override
    public Drawable loadIcon(Waypoint waypoint) {

        // Home is checked before work, so a waypoint that matches both gets the home icon; any
        // other waypoint falls back to its POI icon.
        if (FavoriteHelper.isHome(waypoint)) {
            return mContext.get().getResources().getDrawable(R.drawable.ic_fav_home);
        }
        if (FavoriteHelper.isWork(waypoint)) {
            return mContext.get().getResources().getDrawable(R.drawable.ic_fav_work);
        }

        return WaypointHelper.getPoiIconDrawable(waypoint);
    }
}
