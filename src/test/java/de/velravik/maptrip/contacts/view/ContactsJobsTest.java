/*
 * Drives the contacts screen against a fake contacts provider registered under the Contacts
 * authority. It waits until the list shows both postal addresses, then taps one and checks the
 * waypoint handed to the map screen. The provider's phone and postal data are fixed, so the
 * expected rows and the resulting city, street and house number follow from them.
 */
package de.velravik.maptrip.contacts.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import de.mapandroute.android.vnavi.R;
import de.velravik.android.api.Waypoint;
import de.velravik.host.LocalServers;
import de.velravik.maptrip.CompanionActivity;
import de.velravik.maptrip.menu.view.MenuScreens;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest {

    /** The phone's contacts: two people with a postal address, one phone number, no photos. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A query whose path ends in /phones gets one number, for contact 11 (Anna Muster).
            if (uri.getPath().endsWith("/phones")) {
                MatrixCursor phones = new MatrixCursor(new String[] {"contact_id", "display_name", "data1"});
                phones.addRow(new Object[] {11L, "Anna Muster", "0228 123456"});
                return phones;
            }
            // data4, data7, data9 and data10 are StructuredPostal's street, city, postcode and
            // country columns; photo_id -1 and a null data15 photo give no image.
            MatrixCursor c = new MatrixCursor(new String[] {"_id", "contact_id", "photo_id", "display_name", "data4", "data7", "data9", "data10", "data15"});
            // Only postal queries get rows; any other URI gets this cursor with no rows.
            if (uri.getPath().endsWith("/postals")) {
                c.addRow(new Object[] {1L, 11L, -1L, "Anna Muster", "Markt 2", "Bonn", "53111", "DEU", null});
                c.addRow(new Object[] {2L, 12L, -1L, "Bert Beispiel", "Domkloster 4", "Köln", "50667", "DEU", null});
            }
            // The cursor is returned with the same columns whether or not rows were added.
            return c;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void contactAddressIsGeocodedAndBecomesDestination() throws Exception {
        MenuScreens.startEngine();
        LocalServers.start();
        // Registering under ContactsContract.AUTHORITY routes the screen's contact queries to the
        // fake provider above.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // The permission is granted before the activity is built, so the screen starts with
        // contact access allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Activity a = Robolectric.buildActivity(ContactsActivity.class, new Intent(RuntimeEnvironment.getApplication(), ContactsActivity.class)).setup().get();
        RecyclerView list = MenuScreens.waitForValue(() -> a.findViewById(R.id.contacts_recycler_view));
        // Loading is asynchronous, so the test waits until both postal rows are in the adapter.
        MenuScreens.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Each row reads name, street, postcode and city.
        assertEquals(Arrays.asList("Anna Muster Markt 2 53111 Bonn", "Bert Beispiel Domkloster 4 50667 Köln"), MenuScreens.rows(list));

        MenuScreens.clickRow(list, "Anna Muster");
        // The tap starts the map screen; nextStarted returns that intent for inspection.
        Intent map = MenuScreens.nextStarted();
        assertEquals(CompanionActivity.class.getName(), map.getComponent().getClassName());
        Waypoint w = map.getParcelableExtra("waypoint");
        // "Markt 2" comes back split into street Markt and house number 2, with city Bonn.
        assertEquals("Bonn Markt 2", w.getCity() + " " + w.getStreet() + " " + w.getHouseNo());
    }
}
