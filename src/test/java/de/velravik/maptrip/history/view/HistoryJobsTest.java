/*
 * Checks the recent-destinations screen. Entries added to the history show newest first, tapping
 * one starts the map screen with it as the waypoint, and a started route guidance puts its
 * destination at the top. recent builds the history screen and waits until its list has the given
 * number of rows.
 */
package de.velravik.maptrip.history.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import de.mapandroute.android.vnavi.R;
import de.velravik.android.api.Gps;
import de.velravik.android.api.History;
import de.velravik.android.api.Itinerary;
import de.velravik.android.api.Position;
import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.CompanionActivity;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.menu.view.MenuScreens;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HistoryJobsTest {

    /**
     * Builds a waypoint from address fields and WGS84 coordinates; its row shows street, house
     * number, ZIP and city.
     */
    private static Waypoint address(String zip, String city, String street, String houseNo, double lat, double lon) {
        Waypoint w = new Waypoint();
        w.setZIP(zip);
        w.setCity(city);
        w.setStreet(street);
        w.setHouseNo(houseNo);
        w.setWgs84Position(Position.createWGS84Position(lat, lon));
        return w;
    }

    /**
     * Polls until the list view exists, then until its adapter reaches the given row count.
     */
    private static RecyclerView recent(int rows) {
        Activity a = Robolectric.buildActivity(HistoryActivity.class, new Intent(RuntimeEnvironment.getApplication(), HistoryActivity.class)).setup().get();
        RecyclerView list = MenuScreens.waitForValue(() -> a.findViewById(R.id.recycler_view));
        MenuScreens.waitFor(() -> list.getAdapter().getItemCount() == rows);
        return list;
    }

    @Test
    public void recentDestinationsNewestFirstAndOneBecomesDestination() throws Exception {
        MenuScreens.startEngine();
        History.addHistoryEntry(address("50667", "Köln", "Domkloster", "4", 50.9412, 6.9582));
        History.addHistoryEntry(address("53111", "Bonn", "Markt", "2", 50.7357, 7.1020));
        RecyclerView list = recent(2);
        // Köln was added first and Bonn second, so newest first puts Bonn on top.
        assertEquals(Arrays.asList("Markt 2 53111 Bonn", "Domkloster 4 50667 Köln"), MenuScreens.rows(list));

        MenuScreens.clickRow(list, "Domkloster 4 50667 Köln");
        // The tap does not show the map screen; the test reads the next started intent instead.
        Intent map = MenuScreens.nextStarted();
        assertEquals(CompanionActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("Domkloster", map.<Waypoint>getParcelableExtra("waypoint").getStreet());
    }

    @Test
    public void guidanceToADestinationPutsItAtTheTopOfRecent() throws Exception {
        MenuScreens.startEngine();
        History.addHistoryEntry(address("53111", "Bonn", "Markt", "2", 50.7357, 7.1020));
        // The GPS is placed at the Markt entry, and the route starts from there.
        Gps.setPosition(50.7357, 7.1020, 0, 0, 0, 5, System.currentTimeMillis());
        Itinerary it = new Itinerary();
        it.appendWaypoint(Waypoint.createCurrentGPSPosWaypoint());
        it.appendWaypoint(address("50667", "Köln", "Domkloster", "4", 50.9412, 6.9582));
        NavigationController.Instance().startItineraryNavigation(it, false, false);
        assertTrue(MenuScreens.waitFor(() -> NavigationController.Instance().isRouteGuidanceActive()));
        // Only guidance added Köln, and it now heads the list above the earlier Markt entry.
        assertEquals(Arrays.asList("Domkloster 4 50667 Köln", "Markt 2 53111 Bonn"), MenuScreens.rows(recent(2)));
        // Stops guidance so it does not stay active after the case.
        NavigationController.Instance().stopRouteGuidance();
    }
}
