/*
 * Keeps the contact list as LiveData for observers; it starts as an empty list and is replaced as
 * a whole by setContacts.
 */
package de.velravik.maptrip.contacts.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.support.annotation.NonNull;

import de.velravik.maptrip.contacts.data.Contact;

import java.util.ArrayList;
import java.util.List;

public class ContactsViewModel extends ViewModel {
    @NonNull
    private final MutableLiveData<List<Contact>> mContacts = new MutableLiveData<>();

    public ContactsViewModel() {
        mContacts.setValue(new ArrayList<Contact>());
    }

    @NonNull
    public LiveData<List<Contact>> getContacts() {
        return mContacts;
    }

    public void setContacts(@NonNull List<Contact> contacts) {
        // postValue delivers on the main thread later, so reading the value right after this call
        // may still return the old list.
        mContacts.postValue(contacts);
    }
}
