/*
 * Holds one contact as a non-negative id, the Waypoint with its address data, an optional bitmap
 * and a photo id. Both constructors and the matching setters pass the id and waypoint through
 * Preconditions checks. The bitmap and photo id are stored unchecked.
 */
package de.velravik.maptrip.contacts.data;

import android.graphics.Bitmap;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.Preconditions;

public class Contact {

    @IntRange(from = 0)
    private long mId;

    @NonNull
    private Waypoint mWaypoint;

    @Nullable
    private Bitmap mBitmap;

    /**
     * Starts at -1, and loadContactPhotos treats any negative value as having no photo.
     */
    private long mPhotoId = -1;

    public Contact(@NonNull final long id,
                   @NonNull final Waypoint waypoint) {
        Preconditions.checkArgumentNonnegative(id, "Id cannot be negative");
        Preconditions.checkNotNull(waypoint, "The waypoint cannot be null");

        mId = id;
        mWaypoint = waypoint;
    }

    /**
     * Applies the same checks as the two-argument constructor and stores the bitmap as given, null
     * included.
     */
    public Contact(@NonNull final long id,
                   @NonNull final Waypoint waypoint,
                   @Nullable final Bitmap bitmap) {
        Preconditions.checkArgumentNonnegative(id, "Id cannot be negative");
        Preconditions.checkNotNull(waypoint, "The waypoint cannot be null");

        mId = id;
        mWaypoint = waypoint;
        mBitmap = bitmap;
    }

    @Nullable
    public Bitmap getBitmap() {
        return mBitmap;
    }

    public long getId() {
        return mId;
    }

    public long getPhotoId() {
        return mPhotoId;
    }

    @NonNull
    public Waypoint getWaypoint() {
        return mWaypoint;
    }

    public void setBitmap(@Nullable final Bitmap bitmap) {
        mBitmap = bitmap;
    }

    /**
     * The check runs before the assignment, so if it throws, the old id stays.
     */
    public void setId(@IntRange(from = 0) final long id) {
        Preconditions.checkArgumentNonnegative(id, "Id cannot be negative");

        mId = id;
    }

    public void setPhotoId(final long photoId) {
        mPhotoId = photoId;
    }

    public void setWaypoint(@NonNull final Waypoint waypoint) {
        Preconditions.checkNotNull(waypoint, "The waypoint cannot be null");

        mWaypoint = waypoint;
    }
}
