/*
 * Supplies the title, address text and icon for a favorite Waypoint through the WaypointFormatter
 * callbacks. The title is the name, the address layout depends on that name and a user setting,
 * and the icon follows the favorite's kind.
 */
package de.velravik.maptrip.favorites.adapter;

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

public class WaypointFavoritesFormatter implements WaypointFormatter {

    /**
     * Held weakly so the formatter does not keep the Context reachable; loadIcon reads it back on
     * each call.
     */
    @NonNull private WeakReference<Context> mContext;

    public WaypointFavoritesFormatter(@NonNull Context context) {
        mContext = new WeakReference<>(context);
    }

    @Override
    public String formatText(@NonNull Waypoint wp) {
        // Single line only when the name is non-empty and the setting allows it; an empty name
        // always passes false.
        boolean oneLine = wp.getName().length() > 0;
        oneLine = oneLine && AppSettingsManager.Instance().isWaypointAddressSingleLine();
        return WaypointHelper.getAddressString(wp, oneLine);
    }

    @Override
    public String formatTitle(@NonNull Waypoint wp) {
        return wp.getName();
    }

    @Override
    public Drawable loadIcon(@NonNull Waypoint wp) {
        Context context = mContext.get();
        Drawable favoriteIcon;
        // First match wins: home, work, then the two quick slots; any other waypoint gets its POI
        // icon.
        if(FavoriteHelper.isHome(wp)) {
            favoriteIcon = context.getResources().getDrawable(R.drawable.ic_fav_home);
        } else if(FavoriteHelper.isWork(wp)) {
            favoriteIcon = context.getResources().getDrawable(R.drawable.ic_fav_work);
        } else if(FavoriteHelper.isQuick1(wp)) {
            favoriteIcon = context.getResources().getDrawable(R.drawable.ic_fav_one);
        } else if(FavoriteHelper.isQuick2(wp)) {
            favoriteIcon = context.getResources().getDrawable(R.drawable.ic_fav_two);
        } else {
            favoriteIcon = WaypointHelper.getPoiIconDrawable(wp);
        }
        return favoriteIcon;
    }
}
