/*
 * Formats a contact waypoint for display: the address string as text, the waypoint name as title,
 * and an icon made from the contact's photo. The icon path reads the contact and photo ids from
 * the waypoint's user attributes. It then asks the weakly held bitmap loader for the bitmap and
 * scales it to a square marker.
 */
package de.velravik.maptrip.contacts.formatter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.apihelper.WaypointHelper;
import de.velravik.maptrip.waypoint.adapter.BitmapLoader;
import de.velravik.maptrip.waypoint.formatter.WaypointFormatter;

import java.lang.ref.WeakReference;

public class ContactFormatter implements WaypointFormatter {

    /**
     * The user attribute of a waypoint that holds the contact id
     */
    private final String mContactId = "ContactId";

    /**
     * The user attribute for the photo id
     */
    private final String mPhotoId = "PhotoId";

    /**
     * The bitmap loader
     */
    @NonNull
    private WeakReference<BitmapLoader> mBitmapLoader;

    /**
     * Factor applied to the base marker size
     */
    private double mDisplaySizeFactor;

    /**
     * The loader is held only weakly, so the caller must keep it alive. displaySizeFactor sets the
     * icon's edge length as the factor times 100 pixels.
     */
    public ContactFormatter(@NonNull BitmapLoader bitmapLoader, double displaySizeFactor) {
        mBitmapLoader = new WeakReference<>(bitmapLoader);
        mDisplaySizeFactor = displaySizeFactor;
    }

    @Override
    public String formatText(@NonNull Waypoint waypoint) {
        return WaypointHelper.getAddressString(waypoint);
    }

    @Override
    public String formatTitle(@NonNull Waypoint waypoint) {
        return waypoint.getName();
    }

    @Override
    @Nullable
    public Drawable loadIcon(@NonNull Waypoint waypoint) {
        String contactIdText = waypoint.getUserAttribute(mContactId);
        String photoIdText = waypoint.getUserAttribute(mPhotoId);
        // A waypoint with no contact id, or with a missing or empty photo id, gets no icon.
        if (contactIdText == null)
            return null;
        if (photoIdText == null)
            return null;
        if (photoIdText.isEmpty())
            return null;

        // Both ids must be decimal long values; otherwise Long.parseLong throws
        // NumberFormatException out of this method.
        long contactId = Long.parseLong(contactIdText);
        long photoId = Long.parseLong(photoIdText);

        BitmapLoader bitmapLoader = mBitmapLoader.get();
        // The loader may already have been garbage-collected, in which case no icon is produced.
        if (bitmapLoader == null)
            return null;

        Bitmap bmp = bitmapLoader.loadBitmap(contactId, photoId);
        if (bmp == null) {
            return null;
        } else {
            // scale bitmap
            int size = (int)(mDisplaySizeFactor * 100);
            // A factor of 1.5 gives a 150 by 150 icon. The product must be at least 1, because
            // createScaledBitmap rejects a non-positive size. Filtering is turned off.
            Bitmap scaled = Bitmap.createScaledBitmap(bmp,
                    size, size,
                    false);
            if (scaled == null) {
                return null;
            } else {
                return new BitmapDrawable(scaled);
            }
        }
    }

    public void setBitmapLoader(@NonNull BitmapLoader bitmapLoader) {
        mBitmapLoader = new WeakReference<>(bitmapLoader);
    }
}
