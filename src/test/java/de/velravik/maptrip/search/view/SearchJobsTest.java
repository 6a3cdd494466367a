/*
 * Runs the free-text search screen for two provider numbers and checks the shown results and the
 * intent a picked row starts. The `search` helper builds SearchActivity from its own create
 * intent, types the query and polls until result rows appear. Provider 0 runs with LocalServers
 * started and is checked on both the map page and the list page. Provider 4 runs without them and
 * must hand the picked result to CompanionActivity.
 */
package de.velravik.maptrip.search.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import de.mapandroute.android.vnavi.R;
import de.velravik.android.api.IwMapView;
import de.velravik.android.api.Waypoint;
import de.velravik.host.LocalServers;
import de.velravik.maptrip.CompanionActivity;
import de.velravik.maptrip.menu.view.MenuScreens;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    /** As the menu's search items start it (SearchActivity.create), types the query and waits for result rows. */
    private static Activity search(int provider, String query) throws Exception {
        MenuScreens.startEngine();
        // setup() runs the activity through create, start and resume, so its views exist
        // afterwards.
        Activity a = Robolectric.buildActivity(SearchActivity.class, SearchActivity.create(RuntimeEnvironment.getApplication(), provider)).setup().get();
        // Polls until the query field is found, since the view may not be there right after setup.
        EditText field = MenuScreens.waitForValue(() -> a.findViewById(R.id.search_query));
        field.setText(query);
        // Typing alone does not return results synchronously; the helper waits here so callers can
        // assert rows at once.
        MenuScreens.waitFor(() -> !rows(a).isEmpty());
        return a;
    }

    /**
     * Takes the first RecyclerView under the decor view and throws if there is none.
     */
    private static RecyclerView list(Activity a) {
        return MenuScreens.find(a.getWindow().getDecorView(), RecyclerView.class).get(0);
    }

    private static List<String> rows(Activity a) {
        List<RecyclerView> lists = MenuScreens.find(a.getWindow().getDecorView(), RecyclerView.class);
        // Returns an empty list while no list or adapter exists yet. This lets the wait in
        // `search` keep polling instead of failing.
        return lists.isEmpty() || lists.get(0).getAdapter() == null ? Collections.emptyList() : MenuScreens.rows(lists.get(0));
    }

    @Test
    public void photonResultsShowOnMapAndListAndOneBecomesDestination() throws Exception {
        LocalServers.start();
        Activity a = search(0, "Unter den Linden");
        // One result row; the street and house number appear twice, as title and address line.
        assertEquals(Arrays.asList("Unter den Linden 77 Unter den Linden 77 10117 Berlin"), rows(a));
        // the map page (shown first) marks each result on the map
        IwMapView map = a.findViewById(R.id.search_map_view);
        // waitFor's boolean result is asserted, so a timeout fails here rather than silently.
        assertTrue(MenuScreens.waitFor(() -> MenuScreens.shownOnMap(map.getMapviewer()) == 1));

        BottomNavigationView pages = a.findViewById(R.id.search_bottom_navigation);
        // Picking a row needs the list page; the map page is the one shown first.
        pages.setSelectedItemId(R.id.search_navigation_list);
        MenuScreens.clickRow(list(a), "Unter den Linden 77");
        // nextStarted yields the next intent the test environment recorded; the picked result
        // travels as its "waypoint" extra.
        Waypoint destination = MenuScreens.nextStarted().getParcelableExtra("waypoint");
        assertEquals("Berlin Unter den Linden 77", destination.getCity() + " " + destination.getStreet() + " " + destination.getHouseNo());
    }

    @Test
    public void offboardProviderSearchesTheEngineGeocoderInAList() throws Exception {
        // No LocalServers here, unlike the photon test.
        Activity a = search(4, "Bonn Markt");
        // The first row has no house number, which leaves a double space between "Markt" and
        // "53111".
        assertEquals(Arrays.asList("Markt Markt  53111 Bonn", "Markt 2 Markt 2 53111 Bonn"), rows(a));
        MenuScreens.clickRow(list(a), "Markt 2");
        assertEquals(CompanionActivity.class.getName(), MenuScreens.nextStarted().getComponent().getClassName());
    }
}
