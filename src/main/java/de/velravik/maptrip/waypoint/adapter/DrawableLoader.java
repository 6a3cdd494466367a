package de.velravik.maptrip.waypoint.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Returns null when no drawable is available. subItemId may be null.
 */
public interface DrawableLoader<ID, SID> {

    @Nullable
    Drawable loadDrawable(@NonNull final ID itemId, @Nullable final SID subItemId);
}
