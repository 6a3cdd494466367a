/*
 * Chooses the icon for a POI waypoint. It uses a brand logo file next to the category icon when
 * the waypoint names one and that file exists. Otherwise it falls back to the category's default
 * icon from PoiCategoryHelper. Waypoints without a category get no icon.
 */
package de.velravik.maptrip.poi.formatter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import de.velravik.android.api.PoiCategory;
import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.Preconditions;
import de.velravik.maptrip.apihelper.PoiCategoryHelper;
import de.velravik.maptrip.apihelper.UserAttributeHelper;
import de.velravik.maptrip.waypoint.adapter.DrawableLoader;

import java.io.File;
import java.lang.ref.WeakReference;

public class PoiDrawableLoader implements DrawableLoader<Waypoint, Void> {
    @NonNull
    private WeakReference<Context> mContextWeakReference;

    public PoiDrawableLoader(Context context) {
        mContextWeakReference = new WeakReference<>(context);
    }

    @Nullable
    @Override
    public Drawable loadDrawable(@NonNull Waypoint waypoint, @NonNull Void args) {
        Preconditions.checkNotNull(waypoint, "Waypoint is required");

        Context context = mContextWeakReference.get();

        Preconditions.checkNotNull(context, "Context cannot be null");

        PoiCategory poiCategory = waypoint.getPoiCategory();

        // Without a category there is no icon path or default icon to fall back on.
        if (poiCategory == null)  // don't do anything
            return null;

        String fullPathName = poiCategory.getIconPath();
        // Logo file name from the waypoint's Logoname user attribute; an empty value skips the
        // logo lookup.
        String logoName = UserAttributeHelper.getString(waypoint, "Logoname");

        if (!logoName.isEmpty()) {
            // check if logo exists in icon path
            File iconFile = new File(fullPathName);
            // The logo is sought in the directory of the category icon. For example, icon
            // .../icons/fuel.png with logo brand.png gives .../icons/brand.png.
            File logoFile = new File(iconFile.getParent() + File.separator + logoName);

            // A missing logo file falls through to the default icon rather than failing.
            if (logoFile.exists()) {
                return new BitmapDrawable(context.getResources(), logoFile.getPath());
            }
        }

        // return default category icon
        return PoiCategoryHelper.getPoiCategoryIcon(context, poiCategory);
    }
}
