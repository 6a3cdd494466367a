/*
 * Opens the calendar and gallery screens under Robolectric with the engine started. The calendar
 * test installs a content provider under the calendar authority that answers every query with two
 * coming appointments. It checks that the list shows only the appointment with a place, and that
 * picking it starts no activity. The gallery test loads the picture feed from the local servers
 * and checks the grid's image URLs in order.
 */
package de.velravik.maptrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.widget.GridView;
import android.widget.ListView;
import de.mapandroute.android.vnavi.R;
import de.velravik.host.LocalServers;
import de.velravik.maptrip.contacts.view.ContactsJobsTest;
import de.velravik.maptrip.menu.adapter.IwMenuItem;
import de.velravik.maptrip.menu.view.MenuScreens;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CalendarAndGalleryJobsTest {

    /** The phone's calendar: the coming appointments, one of them without a place. */
    public static class Calendar extends ContactsJobsTest.Contacts {
        /**
         * Set once when the class is initialised, so both appointment times lie ahead of the
         * test's clock.
         */
        static final long NOW = System.currentTimeMillis();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection, and each row supplies three values: title,
            // place and start time. Any other column count makes addRow throw.
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[] {"Termin Rathaus", "Markt 2, Bonn", NOW + 3600000L});
            // This appointment has an empty place and must be left out of the list. The two times
            // are one and two hours ahead.
            c.addRow(new Object[] {"Telefonat", "", NOW + 7200000L});
            return c;
        }
    }

    private static <A extends Activity> A open(Class<A> screen) {
        // setup takes the activity through create, start and resume with an explicit intent naming
        // the screen.
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    @Test
    public void calendarListsAppointmentsWithAPlaceButVnaviHasNoPlacesLookup() throws Exception {
        MenuScreens.startEngine();
        // Registers the provider above under the calendar authority, so the screen's queries reach
        // it and not a real calendar.
        Robolectric.setupContentProvider(Calendar.class, CalendarContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
        CalendarActivity a = open(CalendarActivity.class);
        ListView list = MenuScreens.waitForValue(() -> a.findViewById(R.id.list));
        // One row: the appointment without a place is filtered out.
        assertEquals(1, list.getAdapter().getCount());
        // The row text begins with the title and ends with the place.
        assertTrue(MenuScreens.rows(list).get(0).startsWith("Termin Rathaus"));
        assertTrue(MenuScreens.rows(list).get(0).endsWith("Markt 2, Bonn"));

        // the place is looked up with Google Places, which this app version does not connect: no destination
        MenuScreens.clickRow(list, "Termin Rathaus");
        MenuScreens.settle(500);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void galleryShowsThePicturesOfTheFeed() throws Exception {
        MenuScreens.startEngine();
        LocalServers.start();
        MemoryActivity a = open(MemoryActivity.class);
        GridView grid = a.findViewById(R.id.gridview);
        // The feed loads asynchronously from the local server, so the test waits until the grid
        // holds at least one item.
        MenuScreens.waitFor(() -> grid.getAdapter().getCount() > 0);
        List<String> pictures = new ArrayList<>();
        // Collects each item's URL in adapter order, so the comparison below also checks the
        // order.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            pictures.add(((IwMenuItem) grid.getAdapter().getItem(i)).getUrl());
        }
        assertEquals(Arrays.asList("http://127.0.0.1:18463/examplegallery/img/0.png", "http://127.0.0.1:18463/examplegallery/img/1.png",
                "http://127.0.0.1:18463/examplegallery/img/2.png", "http://127.0.0.1:18463/examplegallery/img/3.png"), pictures);
    }
}
