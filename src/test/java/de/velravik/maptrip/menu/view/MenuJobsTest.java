/*
 * Runs the menu screens with the engine started. It checks the grid's labels, which screen each
 * item opens, GPX recording from the menu to the map screen, and saving the current position as a
 * favourite. MenuScreens is used to find and tap rows, read the next started intent, confirm
 * dialogs, and wait for conditions.
 */
package de.velravik.maptrip.menu.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import de.mapandroute.android.vnavi.R;
import de.velravik.android.api.Favorite;
import de.velravik.android.api.Gps;
import de.velravik.android.api.Waypoint;
import de.velravik.gui.QuickMenuView;
import de.velravik.maptrip.CompanionActivity;
import de.velravik.maptrip.apihelper.GpsHelper;
import de.velravik.maptrip.contacts.view.ContactsActivity;
import de.velravik.maptrip.coordinate.view.CoordinateActivity;
import de.velravik.maptrip.favorites.view.FavoritesActivity;
import de.velravik.maptrip.favorites.view.FavoritesSaveActivity;
import de.velravik.maptrip.history.view.HistoryActivity;
import de.velravik.maptrip.itinerary.view.ItineraryActivity;
import de.velravik.maptrip.poi.view.PoiCategoryActivity;
import de.velravik.maptrip.searchordered.view.SearchAddressActivity;
import de.velravik.util.Globals;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

    /**
     * Starts the engine before building the screen. Robolectric's setup() then takes the activity
     * through creation to being visible.
     */
    private static <A extends Activity> A open(Class<A> screen) throws Exception {
        MenuScreens.startEngine();
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    @Test
    public void quickMenuShowsVnaviItemsAndEachLeadsWhereItsHandlerSays() throws Exception {
        QuickMenuView grid = MenuScreens.menuGrid(open(MenuActivity.class));
        assertEquals(Arrays.asList("Address", "Recent", "Home", "Favourites", "Points of interest", "Tour", "Work", "Contacts",
                "Coordinates", "Select position", "Save position", "Start GPS recording"), MenuScreens.rows(grid));

        // A LinkedHashMap keeps the menu order, so the items are tapped in the order they are
        // shown. The two items that are not in the map are checked in the tests below.
        Map<String, Class<?>> target = new LinkedHashMap<>();
        target.put("Address", SearchAddressActivity.class);
        target.put("Recent", HistoryActivity.class);
        target.put("Home", SearchAddressActivity.class);
        target.put("Favourites", FavoritesActivity.class);
        target.put("Points of interest", PoiCategoryActivity.class);
        target.put("Tour", ItineraryActivity.class);
        target.put("Work", SearchAddressActivity.class);
        target.put("Contacts", ContactsActivity.class);
        target.put("Coordinates", CoordinateActivity.class);
        target.put("Select position", CompanionActivity.class);
        for (Map.Entry<String, Class<?>> item : target.entrySet()) {
            // If the label is not found, the failure message names it.
            assertTrue(item.getKey(), MenuScreens.clickRow(grid, item.getKey()));
            Intent next = MenuScreens.nextStarted();
            assertEquals(item.getKey(), item.getValue().getName(), next.getComponent().getClassName());
            if (next.getComponent().getClassName().equals(SearchAddressActivity.class.getName())) {
                // Address, Home and Work all open the address search with a search_provider of 3.
                assertEquals(3, next.getIntExtra("search_provider", -1));
            }
        }
        // Tapping Work, the last search item in the loop, leaves this flag set.
        assertTrue(Globals.SET_WORK_ADDRESS);
    }

    @Test
    public void gpsTrackRecordingStartsFromMenuAndStopsOnMap() throws Exception {
        QuickMenuView grid = MenuScreens.menuGrid(open(MenuActivity.class));
        MenuScreens.clickRow(grid, "Start GPS recording");
        // Starting a recording needs the "GPX recorder" dialog to be confirmed. The map screen is
        // then started with the gpx_recording_started flag.
        MenuScreens.clickButton(MenuScreens.dialog("GPX recorder"), "OK");

        Intent map = MenuScreens.nextStarted();
        assertTrue(map.getBooleanExtra("gpx_recording_started", false));
        assertTrue(GpsHelper.isRecording());
        // The recording file is placed under a routes folder with a Route_ file name.
        assertTrue(GpsHelper.getRecordingFile().contains("/routes/Route_"));

        // The map screen is built from the menu's own intent, so it shows the recording button.
        Activity mapScreen = Robolectric.buildActivity(CompanionActivity.class, map).setup().get();
        MenuScreens.waitFor(() -> mapScreen.findViewById(R.id.gpxrecording_button).isShown());
        mapScreen.findViewById(R.id.gpxrecording_button).performClick();
        MenuScreens.clickButton(MenuScreens.dialog("Stop GPX recording"), "OK");
        assertFalse(GpsHelper.isRecording());
        // Confirming the stop dialog ends the recording and hides the button.
        assertFalse(mapScreen.findViewById(R.id.gpxrecording_button).isShown());
    }

    @Test
    public void positionIsPickedOnMapStoredAndShownAsFavourite() throws Exception {
        QuickMenuView grid = MenuScreens.menuGrid(open(MenuActivity.class));
        // The GPS position is set first, because saving stores the current position.
        Gps.setPosition(50.7357, 7.1020, 0, 0, 0, 5, System.currentTimeMillis());

        MenuScreens.clickRow(grid, "Select position");
        assertTrue(MenuScreens.nextStarted().getBooleanExtra("select_map_destination", false));

        MenuScreens.clickRow(grid, "Save position");
        assertEquals("The current position has been saved in the favourites.", MenuScreens.waitForValue(ShadowToast::getTextOfLatestToast));
        // The favourite may be stored after the toast appears, so the test waits for it before
        // reading it.
        MenuScreens.waitFor(() -> Favorite.getFavoriteIterator().iterator().hasNext());
        Waypoint stored = Favorite.getFavoriteIterator().iterator().next();
        assertEquals("Position from map", stored.getName());
        assertEquals("Markt", stored.getStreet());

        // the favourites' "add" search menu: its position item shows the current position for saving
        Globals.ADD_NEW_FAVORITE = true;
        QuickMenuView search = MenuScreens.menuGrid(Robolectric.buildActivity(MenuSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MenuSearchActivity.class).putExtra("favorite", true)).setup().get());
        MenuScreens.clickRow(search, "Save position");
        Intent save = MenuScreens.nextStarted();
        assertEquals(FavoritesSaveActivity.class.getName(), save.getComponent().getClassName());
        assertEquals("Position from map", save.<Waypoint>getParcelableExtra("waypoint").getName());
        MenuScreens.clickRow(search, "Select position");
        Intent pick = MenuScreens.nextStarted();
        assertTrue(pick.getBooleanExtra("select_map_destination_favorite", false));
    }
}
