/*
 * Serves contact photos from an in-memory contact list set by setContacts, matching on contact id.
 * Until a non-empty list is set, every lookup yields null.
 */
package de.velravik.maptrip.contacts.formatter;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import de.velravik.maptrip.Preconditions;
import de.velravik.maptrip.contacts.data.Contact;
import de.velravik.maptrip.waypoint.adapter.BitmapLoader;

import java.util.List;

public class ContactBitmapLoader implements BitmapLoader<Long,Long> {

    @Nullable
    private List<Contact> mContacts;

    @Override
    @Nullable
    public Bitmap loadBitmap(@NonNull Long id, @Nullable Long photoId) {
        Preconditions.checkNotNull(id, "id is required");
        if (mContacts == null || mContacts.isEmpty())
            return null;
        // Linear scan where the first contact with a matching id wins; the id is unboxed, so
        // values are compared rather than Long objects.
        for (Contact contact : mContacts) {
            if (contact.getId() == id.longValue()) {
                return contact.getBitmap();
            }
        }
        return null;
    }

    public void setContacts(@Nullable List<Contact> contacts) {
        mContacts = contacts;
    }
}
