/*
 * Binds ContactsRepository to an implementation that reads contacts through the activity's
 * ContentResolver; with PerActivity, one repository is shared per component instance.
 */
package de.velravik.maptrip.contacts.injection;

import android.content.ContentResolver;
import android.support.annotation.NonNull;

import dagger.Provides;

import de.velravik.maptrip.contacts.data.AndroidContactsRepository;
import de.velravik.maptrip.contacts.data.ContactsRepository;
import de.velravik.maptrip.injection.PerActivity;

@dagger.Module
public class ContactsModule {

    @Provides
    @PerActivity
    ContactsRepository repository(@NonNull ContentResolver contentResolver) {
        return new AndroidContactsRepository(contentResolver);
    }
}
