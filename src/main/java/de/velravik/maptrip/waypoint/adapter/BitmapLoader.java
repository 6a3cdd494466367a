/*
 * Loads a Bitmap for an item id and an optional sub-item id; may return null.
 */
package de.velravik.maptrip.waypoint.adapter;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface BitmapLoader<ID, SID> {

    @Nullable
    Bitmap loadBitmap(@NonNull final ID itemId, @Nullable final SID subItemId);
}
