/*
 * Reads contacts from the Android contacts provider and turns each postal-address row into a
 * Contact whose Waypoint carries the name, phone numbers, street, house number, city, ZIP, country
 * and a joined address text. getAll queries the postal-address table sorted by display name, and
 * transformToContracts walks the cursor through loopCursor. transformToContract builds each entry,
 * making a second query for the contact's phone numbers before it parses the address, and
 * loadContactPhotos then attaches a bitmap where one can be found. Every query goes through a
 * weakly held ContentResolver, and every step runs synchronously on the subscribing thread, which
 * lets one moving cursor be read row by row.
 */
package de.velravik.maptrip.contacts.data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.apihelper.WaypointHelper;
import de.velravik.resource.CountryData;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

public class AndroidContactsRepository implements ContactsRepository {

    @NonNull
    private static final String TAG = "AndroidContactsRepository";

    /**
     * A street value that matches this pattern is cleared before house-number parsing, so an
     * e-mail address stored in the street field never becomes the waypoint's street.
     */
    @NonNull
    private static final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

    /**
     * Keys for Waypoint user attributes. transformToContract writes the ids under these keys as
     * decimal strings and reads them back, and getPhoneNumbers uses the contact id for its query.
     */
    @NonNull
    private static final String CONTACT_ID = "ContactId";

    @NonNull
    private static final String PHOTO_IC = "PhotoId";

    @NonNull
    private final Pattern mEmailPattern;

    /**
     * The resolver is held weakly, so this repository does not keep it alive. The caller must hold
     * it strongly for as long as queries run, because each query calls get on this reference.
     */
    @NonNull
    private final WeakReference<ContentResolver> mContentResolverReference;

    public AndroidContactsRepository(@NonNull final ContentResolver contentResolver) {
        mEmailPattern = Pattern.compile(EMAIL_PATTERN);

        mContentResolverReference = new WeakReference<>(contentResolver);
    }

    @NonNull
    @Override
    public Completable add(@NonNull final Contact item) {
        return Completable.complete();
    }

    @NonNull
    @Override
    public Completable delete(@NonNull final Contact item) {
        return Completable.complete();
    }

    @NonNull
    @Override
    public Completable deleteAll() {
        return Completable.complete();
    }

    @NonNull
    @Override
    public Completable deleteId(@NonNull Long aLong) {
        return Completable.complete();
    }

    @NonNull
    @Override
    public Single<Contact> get(@NonNull Long aLong) {
        return Single.never();
    }

    @NonNull
    @Override
    public Single<List<Contact>> getAll() {
        // The sort clause travels as the Single's value into the query. The postal-address table
        // has one row per stored address, so a contact with two addresses yields two Contact
        // entries with the same id, and a contact with no address does not appear.
        return Single.just("display_name COLLATE LOCALIZED ASC")
                .map(query -> mContentResolverReference
                        .get()
                        .query(
                                ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI,
                                null,
                                null,
                                null,
                                query
                        )
                )
                .flatMap(this::transformToContracts)
                .flatMap(this::loadContactPhotos)
                ;
    }

    @NonNull
    @Override
    public Completable insert(@NonNull Contact item, Long row) {
        return Completable.complete();
    }

    @NonNull
    @Override
    public Single<Contact> update(@NonNull Contact item) {
        return Single.never();
    }

    @NonNull
    private Single<String> getCompleteAddress(@NonNull final Waypoint waypoint, @NonNull final Cursor cursor) {
        // Builds the joined address in stages, each reading one column of the current cursor row,
        // writing the parsed field to the waypoint and appending it to the builder after a single
        // space. The country is set on the waypoint but not appended. Example: street "Main Street
        // 12a", city "Springfield" and ZIP "12345" give "Main Street 12a Springfield 12345".
        return Single
                .fromCallable(StringBuilder::new)
                .map((address) -> {
                    final String string = cursor.getString(cursor.getColumnIndex("data4"));

                    // A missing or empty street clears the waypoint's street and leaves the
                    // builder empty, so the following stages start without a leading separator.
                    if ((string == null) || (string.isEmpty())) {
                        waypoint.setStreet("");
                        return address;
                    }

                    String street = string.trim();
                    address.append(street);

                    Matcher matcher = mEmailPattern.matcher(street);
                    if (matcher.matches()) {
                        street = "";
                    }
                    // the first word starting with a digit is taken as the house number
                    String[] pieces = street.split(" ");
                    int firstSpaceWithDigit = -1;
                    for (int i = 0; i < pieces.length; ++i) {
                        try {
                            // A piece whose first character is not a digit makes parseInt throw.
                            // An empty piece, from two spaces in a row or a cleared street, makes
                            // substring throw. Both exceptions are swallowed and the piece is
                            // skipped.
                            Integer.parseInt(pieces[i].substring(0, 1));
                            firstSpaceWithDigit = i;
                            break;
                        } catch (final Exception e) {
                        }
                    }

                    // With no digit-led word, the whole trimmed text becomes the street and no
                    // house number is set.
                    if (firstSpaceWithDigit < 0) {
                        waypoint.setStreet(street);

                    } else {
                        {
                            // The street is every other piece rejoined with single spaces,
                            // skipping only the house number, so text after the number stays in
                            // the street. "Main Street 12a" gives street "Main Street" and number
                            // "12a"; "12 Main Street West" gives "Main Street West" and "12".
                            String contactStreet = "";
                            for (int i = 0; i < firstSpaceWithDigit; ++i) {
                                contactStreet += (pieces[i] + " ");
                            }
                            for (int i = firstSpaceWithDigit + 1; i < pieces.length; ++i) {
                                contactStreet += (pieces[i] + " ");
                            }
                            waypoint.setStreet(contactStreet.trim());
                        }
                        {
                            final String contactHouseNumber = pieces[firstSpaceWithDigit];
                            if (null != contactHouseNumber) {
                                waypoint.setHouseNo(contactHouseNumber.trim());
                            }
                        }
                    }

                    return address;
                })
                .map(address -> {
                    final String string = cursor.getString(cursor.getColumnIndex("data7"));

                    // A null city leaves the waypoint's city untouched, while an empty one sets it
                    // to empty text without adding a separator; the ZIP stage below follows the
                    // same rule.
                    if (string == null)
                        return address;

                    final String city = string.trim();
                    if (city.length() > 0) {
                        if (address.length() > 0)
                            address.append(" ");
                        address.append(city);
                    }
                    waypoint.setCity(city);
                    return address;
                })
                .map(address -> {
                    final String string = cursor.getString(cursor.getColumnIndex("data9")); // ZIP code

                    if (string == null)
                        return address;

                    final String zipCode = string.trim();
                    if (zipCode.length() > 0) {
                        if (address.length() > 0)
                            address.append(" ");
                        address.append(zipCode);
                    }
                    waypoint.setZIP(zipCode);
                    return address;
                })
                .map(address -> {
                    final String string = cursor.getString(cursor.getColumnIndex("data10")); // Country

                    if (string == null)
                        return address;

                    String country = string.trim();
                    // The country is stored only when CountryData.checkValidISO3 accepts it; any
                    // other value leaves the waypoint's country unset.
                    if (CountryData.checkValidISO3(country)) {
                        waypoint.setCountry(country);
                    }
                    return address;
                })
                .map(StringBuilder::toString);

    }


    /**
     * Matches phone rows by contact id, so only this contact's numbers are taken. Null or empty
     * numbers are dropped, and the rest keep cursor order.
     */
    @NonNull
    private Single<List<String>> getPhoneNumbers(@NonNull Waypoint waypoint) {
        // The contact id attribute must already be on the waypoint, which transformToContract sets
        // before calling this. loopCursor closes the phone cursor once all its rows are read.
        return Observable.fromCallable(() -> mContentResolverReference
                        .get()
                        .query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                new String[]{waypoint.getUserAttribute(CONTACT_ID)},
                                null
                        )
        )
                .flatMap(this::loopCursor)
                .map(cursor -> {
                    String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    if (number == null)
                        number = "";
                    return number;
                })
                .filter(number -> !number.isEmpty())
                .toList();
    }

    @NonNull
    private Single<List<Contact>> loadContactPhotos(@NonNull final List<Contact> contactList) {
        // Each contact is handled on its own, and any failure is turned back into the unchanged
        // contact by onErrorReturn, so one bad photo never fails the list. Because every inner
        // Single finishes synchronously, the output keeps the input order.
        return Observable
                .fromIterable(contactList)
                .flatMapSingle(contact -> Single
                        .<Contact>create(emitter -> {
                            final long contactId = contact.getId();
                            final long photoId = contact.getPhotoId();
                            final ContentResolver contentResolver = mContentResolverReference.get();

                            if (photoId < 0) {
                                // no thumb nail available.
                                emitter.onSuccess(contact);
                                return;
                            }

                            {
                                // First tries the photo stream the provider offers for the
                                // contact's URI. Only when that stream is null does it read the
                                // photo row named by the photo id.
                                final InputStream photoInputStream = ContactsContract.Contacts.openContactPhotoInputStream(
                                        contentResolver,
                                        ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId));
                                if (null != photoInputStream) {
                                    contact.setBitmap(BitmapFactory.decodeStream(photoInputStream));
                                    photoInputStream.close();
                                    emitter.onSuccess(contact);
                                    return;
                                }
                            }
                            {
                                Uri photoUri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, photoId);
                                byte[] photoBytes = null;
                                Cursor photoColumn = null;
                                try {
                                    // A null cursor or a failed query lands in the catch and is
                                    // rethrown, and a row without a blob leaves photoBytes null.
                                    // Either way the error reaches onErrorReturn and the contact
                                    // comes back without a bitmap.
                                    photoColumn = contentResolver.query(photoUri, new String[]{ContactsContract.CommonDataKinds.Photo.PHOTO}, null, null, null);
                                    if (photoColumn.moveToFirst()) {
                                        photoBytes = photoColumn.getBlob(0);
                                    }
                                } catch (final Exception e) {
                                    throw new RuntimeException("Could not parse photo", e);
                                } finally {
                                    if (photoColumn != null) {
                                        photoColumn.close();
                                    }
                                }

                                if (photoBytes == null) {
                                    throw new RuntimeException("Could not parse photo");
                                }

                                contact.setBitmap(BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length));
                                emitter.onSuccess(contact);
                                return;
                            }
                        })
                        .onErrorReturn(throwable -> {
                            Timber.e(throwable, "Error while loading contact photo");
                            return contact;
                        }))
                .toList();
    }

    @NonNull
    private Observable<Cursor> loopCursor(@NonNull final Cursor cursor) {
        // Emits the same Cursor object once per row and moves it forward after each emission, so a
        // subscriber must read the row before returning from onNext. An empty cursor emits
        // nothing, and the cursor is closed after the last row.
        return Observable.create(emitter -> {
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                emitter.onNext(cursor);
                cursor.moveToNext();
            }
            cursor.close();
            emitter.onComplete();
        });
    }

    @NonNull
    private Single<Contact> transformToContract(@NonNull Cursor cursor) {
        // Every stage reads from the shared cursor and runs synchronously inside loopCursor's
        // onNext, so the row is still current. Moving any stage to another scheduler would read a
        // later row or a closed cursor.
        return Single.just(cursor)
                .map(c -> new Waypoint())
                .map(wp -> {
                    final long contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID));
                    final long photoId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_ID));
                    Timber.d("Kontakt " + contactId + " Photo " + photoId);
                    // The ids are kept as strings on the waypoint and parsed back at the end, so
                    // the Contact is built from the same values the phone query used.
                    wp.setUserAttribute(CONTACT_ID, Long.toString(contactId));
                    wp.setUserAttribute(PHOTO_IC, Long.toString(photoId));
                    return wp;
                })
                .map(wp -> {
                    final String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    if (name != null) {
                        wp.setName(name);
                    }
                    return wp;
                })
                .flatMap(wp -> getPhoneNumbers(wp).map(lstNumbers -> {
                    WaypointHelper.setPhoneNumbers(wp, lstNumbers);
                    return wp;
                }))
                .flatMap(wp -> this.getCompleteAddress(wp, cursor)
                        .map(completeAddress -> {
                            wp.setUserAttribute("EXPRESSION", completeAddress);
                            return wp;
                        })
                )
                .map((wp) -> {
                    // The Contact constructor checks the id with checkArgumentNonnegative. If that
                    // throws, this Single fails, and with it the whole list from
                    // transformToContracts.
                    final Contact contact = new Contact(Long.parseLong(wp.getUserAttribute(CONTACT_ID)), wp);
                    contact.setPhotoId(Long.parseLong(wp.getUserAttribute(PHOTO_IC)));
                    return contact;
                });
    }

    @NonNull
    private Single<List<Contact>> transformToContracts(final @NonNull Cursor cursor) {
        // Builds one Contact per cursor row and collects them into a list. An error from any row
        // ends the whole result with that error.
        return loopCursor(cursor)
                .flatMapSingle(this::transformToContract)
                .toList();
    }
}
