/*
 * Drives the POI search screens on the engine that setUp() starts. A test opens the top-level
 * category list, clicks a category and chooses where to search in the dialog, then reaches the
 * result list and the details page. Each test reads the visible rows as text and compares them
 * with the POIs found around Bonn, or along and at the end of a route to Cologne. close() in
 * tearDown() ends every screen and route, so the next test starts fresh.
 */
package de.velravik.maptrip.poi.view;

import static de.velravik.maptrip.poi.PoiScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import de.velravik.android.api.Favorite;
import de.velravik.android.api.PoiCategory;
import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.CompanionActivity;
import de.velravik.maptrip.R;
import de.velravik.maptrip.favorites.view.FavoritesActivity;
import de.velravik.maptrip.favorites.view.FavoritesSaveActivity;
import de.velravik.util.Globals;

import java.util.List;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** POI search from the menu: category, where to search, the result list, the details page. */
@RunWith(RobolectricTestRunner.class)
public class PoiSearchJobsTest {

    @After
    public void tearDown() {
        close();
    }

    @Before
    public void setUp() throws Exception {
        engine();
    }

    /** The category list the menu opens, a click on the category and on where to search; the result list. */
    private static Activity results(String category, String where, List<String> categoriesShown) throws Exception {
        // Mode 0 with the top-level category opens the category list the menu shows.
        Activity cats = start(intent(PoiCategoryActivity.class).putExtra("poi_list_mode", 0)
                .putExtra("poi_category", PoiCategory.getToplevelCategory()));
        RecyclerView rv = cats.findViewById(R.id.recycler_view);
        assertTrue(waitFor(() -> rv.getChildCount() > 0));
        if (categoriesShown != null) {
            categoriesShown.addAll(rows(rv));
        }
        assertTrue(click(rv, category));
        assertTrue(clickDialogItem(where));
        // The dialog choice makes the category screen request the list screen; that intent is
        // taken and built here, since Robolectric does not start activities on its own.
        Activity list = start(nextStarted(cats));
        RecyclerView items = list.findViewById(R.id.poi_items);
        assertTrue(waitFor(() -> items.getChildCount() > 0));
        return list;
    }

    private static List<String> found(Activity list) {
        return rows(list.findViewById(R.id.poi_items));
    }

    @Test
    public void aroundPositionListsTheNearestFirstAndHidesTrafficAndChainCategories() throws Exception {
        List<String> categories = new java.util.ArrayList<>();
        List<String> found = found(results("Tankstelle", "Around me", categories));
        assertTrue(categories.contains("Bahnhof"));
        // The category names are matched as one joined string, so any of these words anywhere in
        // the list fails the test.
        assertFalse(String.join(",", categories).matches(".*(traffic jam|roadwork|accident|Blitzer|filialist).*"));
        assertEquals(2, found.size());
        // Nearest first: the station 870 m away in Bonn comes before the one 26 km away in Köln.
        assertTrue(found.get(0), found.get(0).contains("Adenauerallee 50 53113 Bonn 870 m"));
        assertTrue(found.get(1), found.get(1).contains("Turiner Straße 2 50668 Köln 26 km"));
    }

    @Test
    public void alongTheRouteListsOnlyPoisBesideIt() throws Exception {
        navigateToCologne();
        String found = String.join(",", found(results("Bahnhof", "Along the route", null)));
        assertTrue(found, found.contains("Bonn Hauptbahnhof") && found.contains("Köln Hauptbahnhof"));
        // Stations far off the Bonn to Cologne route must not appear.
        assertFalse(found, found.contains("Berlin") || found.contains("München"));
    }

    @Test
    public void nearTheDestinationListsPoisThere() throws Exception {
        navigateToCologne();
        List<String> found = found(results("Parkplatzinfo", "Near the destination", null));
        assertEquals(2, found.size());
        assertTrue(found.get(0), found.get(0).contains("Parkhaus Hohe Straße"));
        assertTrue(found.get(1), found.get(1).contains("Parkhaus Am Dom"));
    }

    private static Activity details() throws Exception {
        Activity list = results("Sehenswürdigkeit", "Around me", null);
        assertTrue(click(list.findViewById(R.id.poi_items), "Rathaus Bonn"));
        // The row click requests the next screen, which is built and waited for until its text
        // names the chosen POI.
        Activity details = start(nextStarted(list));
        assertTrue(waitFor(() -> screen(details).contains("Rathaus Bonn")));
        return details;
    }

    @Test
    public void detailsNavigateThere() throws Exception {
        Activity details = details();
        details.findViewById(R.id.button_start).performClick();
        Intent map = nextStarted(details);
        assertEquals(CompanionActivity.class.getName(), map.getComponent().getClassName());
        // The map screen gets the chosen POI as a parcelable waypoint extra.
        assertEquals("Rathaus Bonn", ((Waypoint) map.getParcelableExtra("waypoint")).getName());
    }

    /** A row made with the context alone, as a layout inflates it, takes the app's resource manager. */
    @Test
    public void rowWithoutResourceManagerIsInflated() throws Exception {
        Activity cats = start(intent(PoiCategoryActivity.class).putExtra("poi_list_mode", 0)
                .putExtra("poi_category", PoiCategory.getToplevelCategory()));
        // A view built from the context alone must still inflate its layout and hold its title
        // view.
        assertNotNull(new PoiItemView(cats).findViewById(R.id.view_title));
    }

    /** A new favourite, as the favourites screen starts it (Globals.ADD_NEW_FAVORITE), taken from the POI list. */
    @Test
    public void poiSavedAsFavourite() throws Exception {
        // This static flag turns the row click into saving a favourite; the finally block resets
        // it so later tests in the same JVM see it off.
        Globals.ADD_NEW_FAVORITE = true;
        try {
            Activity list = results("Sehenswürdigkeit", "Around me", null);
            assertTrue(click(list.findViewById(R.id.poi_items), "Rathaus Bonn"));
            Intent next = nextStarted(list);
            assertEquals(FavoritesSaveActivity.class.getName(), next.getComponent().getClassName());
            Activity favourite = start(next);
            favourite.findViewById(R.id.save_favorite).performClick();
            // Saving may finish later, so the favourites store is polled until it holds an entry
            // named after the POI.
            assertTrue(waitFor(() -> {
                for (Waypoint w : Favorite.getFavoriteIterator()) {
                    if (w.getName().contains("Rathaus Bonn")) {
                        return true;
                    }
                }
                return false;
            }));
            // After saving, the favourites list screen is opened.
            assertEquals(FavoritesActivity.class.getName(), nextStarted(favourite).getComponent().getClassName());
        } finally {
            Globals.ADD_NEW_FAVORITE = false;
        }
    }
}
