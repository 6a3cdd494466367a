/*
 * Walks the ordered address search activity through city, street and then a house number or a
 * crossroad, and checks the waypoint it hands to CompanionActivity. `open` starts the screen with
 * provider 3. `destination` asserts that the next started intent targets the map screen before it
 * reads the waypoint. Further tests cover the empty city level, which shows recent cities from
 * history, and an unknown city, which shows no rows. They also cover provider 0 with no geocoder
 * server: failed searches must empty the list, hide the progress view and leave the screen on the
 * city level.
 */
package de.velravik.maptrip.searchordered.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import de.mapandroute.android.vnavi.R;
import de.velravik.android.api.History;
import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.CompanionActivity;
import de.velravik.maptrip.menu.view.MenuScreens;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchAddressJobsTest {

    /** As the menu's address item starts it for onboard navigation. */
    private static Activity open() throws Exception {
        // The engine must run before the activity is built, since the activity searches through
        // it.
        MenuScreens.startEngine();
        return Robolectric.buildActivity(SearchAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchAddressActivity.class).putExtra("search_provider", 3)).setup().get();
    }

    private static Waypoint destination() {
        Intent map = MenuScreens.nextStarted();
        // Checked first so a wrong target fails with a clear class-name mismatch instead of a null
        // waypoint.
        assertEquals(CompanionActivity.class.getName(), map.getComponent().getClassName());
        return map.getParcelableExtra("waypoint");
    }

    @Test
    public void cityStreetHouseNumberBecomesDestination() throws Exception {
        Activity a = open();
        // Arguments appear to alternate typed text with the row text to pick: city query "Bonn",
        // row "Bonn (53111)", street query "Mar", row "Markt (53111)".
        MenuScreens.orderedSearch(a, "Bonn", "Bonn (53111)", "Mar", "Markt (53111)");
        // Reaching the house-number level is detected by its "Street centre" item.
        assertTrue(MenuScreens.waitFor(() -> MenuScreens.texts(a.getWindow().getDecorView()).contains("Street centre")));
        MenuScreens.orderedSearch(a, "2", "2");
        Waypoint w = destination();
        assertEquals("Bonn 53111 Markt 2", w.getCity() + " " + w.getZIP() + " " + w.getStreet() + " " + w.getHouseNo());
    }

    @Test
    public void crossroadBecomesDestination() throws Exception {
        Activity a = open();
        MenuScreens.orderedSearch(a, "Bonn", "Bonn (53111)", "Markt", "Markt (53111)");
        // Keeps the house-level list instance so the step after the click can tell when the screen
        // has moved on.
        RecyclerView house = MenuScreens.waitForValue(() -> a.findViewById(R.id.search_recycler_view));
        MenuScreens.waitFor(() -> MenuScreens.rows(house).contains("Crossroad"));
        MenuScreens.clickRow(house, "Crossroad");
        // The level change replaces the RecyclerView, so waiting for a different instance waits
        // for the cross-street level.
        MenuScreens.waitFor(() -> a.findViewById(R.id.search_recycler_view) != house);
        MenuScreens.orderedSearch(a, "Aden", "Adenauerallee");
        Waypoint w = destination();
        // A crossroad destination carries the city and the cross street only.
        assertEquals("Bonn Adenauerallee", w.getCity() + " " + w.getStreet());
    }

    @Test
    public void emptyCityShowsRecentCitiesAndUnknownCityNoRows() throws Exception {
        MenuScreens.startEngine();
        Waypoint recent = new Waypoint();
        recent.setCity("Köln");
        recent.setZIP("50667");
        recent.setStreet("Domkloster");
        // The entry has a street, yet only the city is expected on the city level.
        History.addHistoryEntry(recent);
        Activity a = Robolectric.buildActivity(SearchAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchAddressActivity.class).putExtra("search_provider", 3)).setup().get();
        RecyclerView list = MenuScreens.waitForValue(() -> a.findViewById(R.id.search_recycler_view));
        MenuScreens.waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(Collections.singletonList("Köln"), MenuScreens.rows(list));
        ((EditText) a.findViewById(R.id.search_text)).setText("Atlantis");
        // "Atlantis" matches nothing, so the list is expected to drop to zero rows.
        MenuScreens.waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void failedOnlineCitySearchShowsNoRowsAndEndsLoading() throws Exception {
        Activity a = onlineCitySearchWithRecentCity();
        RecyclerView list = MenuScreens.waitForValue(() -> a.findViewById(R.id.search_recycler_view));
        // Before any typing, the recent city fills the list from history, with no server needed.
        assertTrue(MenuScreens.waitFor(() -> list.getAdapter().getItemCount() > 0));
        ((EditText) a.findViewById(R.id.search_text)).setText("Bonn");
        assertTrue(MenuScreens.waitFor(() -> list.getAdapter().getItemCount() == 0));
        // The loading indicator must be hidden even though the search failed.
        assertEquals(View.GONE, a.findViewById(R.id.search_loading_progress).getVisibility());
    }

    @Test
    public void failedOnlineLookupOfRecentCityStaysOnCityLevel() throws Exception {
        Activity a = onlineCitySearchWithRecentCity();
        RecyclerView list = MenuScreens.waitForValue(() -> a.findViewById(R.id.search_recycler_view));
        assertTrue(MenuScreens.waitFor(() -> MenuScreens.rows(list).contains("Köln")));
        MenuScreens.clickRow(list, "Köln");
        // a query typed after the click is looked up after it (one download at a time)
        ((EditText) a.findViewById(R.id.search_text)).setText("Bonn");
        assertTrue(MenuScreens.waitFor(() -> list.getAdapter().getItemCount() == 0));
        // The same RecyclerView instance means the failed lookup did not move on to the street
        // level.
        assertTrue(a.findViewById(R.id.search_recycler_view) == list);
    }

    /** The city level of an online search (Photon, provider 0) with Köln as a recent city; no geocoder server runs, so its searches fail. */
    private static Activity onlineCitySearchWithRecentCity() throws Exception {
        MenuScreens.startEngine();
        Waypoint recent = new Waypoint();
        recent.setCity("Köln");
        // Only a city is set, so the recent row reads just "Köln".
        History.addHistoryEntry(recent);
        return Robolectric.buildActivity(SearchAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchAddressActivity.class).putExtra("search_provider", 0)).setup().get();
    }
}
