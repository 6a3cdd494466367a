/*
 * Use case that takes no input and returns the repository's Single of all contacts; it only
 * delegates, so when loading happens and on which scheduler is up to the repository and the
 * subscriber.
 */
package de.velravik.maptrip.contacts.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import de.velravik.maptrip.contacts.data.Contact;
import de.velravik.maptrip.contacts.data.ContactsRepository;
import de.velravik.maptrip.domain.UseCase;

import io.reactivex.Single;

import java.util.List;

public class LoadContacts implements UseCase<Void,Single<List<Contact>>> {

    @NonNull
    private final ContactsRepository mRepository;

    public LoadContacts(@NonNull ContactsRepository repository) {
        mRepository = repository;
    }

    @Override
    public Single<List<Contact>> execute(@Nullable Void input) {
        return mRepository.getAll();
    }
}
