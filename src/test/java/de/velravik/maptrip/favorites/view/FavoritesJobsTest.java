/*
 * Walks through the favourites screens on the started engine, building each activity from the
 * intent the previous screen started and checking its target class. The tests save a favourite
 * from an address search, then rename, delete and navigate to one. They also reopen the search
 * after leaving it, keep the chosen type across recreation, and set home through the menu before
 * reaching home and work from it. Stored state is read from the engine's favourites, and shown
 * state from the list rows.
 */
package de.velravik.maptrip.favorites.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import de.mapandroute.android.vnavi.R;
import de.velravik.android.api.Favorite;
import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.CompanionActivity;
import de.velravik.maptrip.TiAppActivity;
import de.velravik.maptrip.apihelper.FavoriteHelper;
import de.velravik.maptrip.menu.view.MenuActivity;
import de.velravik.maptrip.menu.view.MenuSearchActivity;
import de.velravik.maptrip.menu.view.MenuScreens;
import de.velravik.maptrip.searchordered.view.SearchAddressActivity;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FavoritesJobsTest {

    /**
     * Builds and sets up whatever activity class the intent names.
     */
    private static Activity start(Intent intent) {
        return Robolectric.buildActivity(MenuScreens.classOf(intent), intent).setup().get();
    }

    /**
     * Takes the next started intent and fails unless it targets the expected activity.
     */
    private static Intent next(Class<?> expected) {
        Intent next = MenuScreens.nextStarted();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Names of the stored favourites, in the engine's iteration order.
     */
    private static List<String> stored() {
        List<String> names = new ArrayList<>();
        for (Waypoint w : Favorite.getFavoriteIterator()) {
            names.add(w.getName());
        }
        return names;
    }

    /**
     * Opens the save screen, waits for its name field, types the name and saves.
     */
    private static void save(Intent saveScreen, String name) {
        Activity save = start(saveScreen);
        EditText field = MenuScreens.waitForValue(() -> save.findViewById(R.id.name));
        field.setText(name);
        save.findViewById(R.id.save_favorite).performClick();
    }

    /**
     * Clicks the view of a TiAppActivity toolbar item, as a tap would.
     */
    private static void toolbar(Activity a, int item) {
        ((TiAppActivity) a).getMenuItem(item).view.performClick();
    }

    @Test
    public void favouriteIsSavedFromSearchResultRenamedDeletedAndNavigatedTo() throws Exception {
        MenuScreens.startEngine();
        Activity list = start(new Intent(RuntimeEnvironment.getApplication(), FavoritesActivity.class));
        // Add leads to the search menu, and its Address entry leads to the ordered address search.
        toolbar(list, R.id.menu_favorits_add);
        Activity search = start(next(MenuSearchActivity.class));
        MenuScreens.clickRow(MenuScreens.menuGrid(search), "Address");
        Activity address = start(next(SearchAddressActivity.class));
        // Searches Bonn, street Markt and number 2; the result leads to the save screen.
        MenuScreens.orderedSearch(address, "Bonn", "Bonn (53111)", "Mar", "Markt (53111)", "2", "2");
        save(next(FavoritesSaveActivity.class), "Rathaus");
        // After saving, the list screen is started again.
        list = start(next(FavoritesActivity.class));
        assertEquals(Arrays.asList("Rathaus"), stored());
        // A second favourite, with only a name and a city, is added directly through the engine
        // API.
        Waypoint dom = new Waypoint();
        dom.setName("Dom");
        dom.setCity("Köln");
        Favorite.addFavorite(dom);

        // A new list screen loads both favourites.
        list = start(new Intent(RuntimeEnvironment.getApplication(), FavoritesActivity.class));
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        MenuScreens.waitFor(() -> rows.getAdapter().getItemCount() == 2);
        // Rows read name, then address; Dom shows only its city.
        assertEquals(Arrays.asList("Rathaus Markt 2 53111 Bonn", "Dom Köln"), MenuScreens.rows(rows));
        // In edit mode a row tap opens the save screen for that favourite.
        toolbar(list, R.id.menu_favorits_edit);
        MenuScreens.settle(400);
        MenuScreens.clickRow(rows, "Rathaus");
        Intent edit = next(FavoritesSaveActivity.class);
        // The intent carries the favourite's list position, which is 0 for Rathaus.
        assertEquals(0, edit.getIntExtra("position", -1));
        save(edit, "Altes Rathaus");
        next(FavoritesActivity.class);
        // Renaming keeps the favourite in its place.
        assertEquals(Arrays.asList("Altes Rathaus", "Dom"), stored());

        Activity manage = start(new Intent(RuntimeEnvironment.getApplication(), FavoritesActivity.class));
        RecyclerView managed = manage.findViewById(R.id.recycler_view);
        MenuScreens.waitFor(() -> managed.getAdapter().getItemCount() == 2);
        // In delete mode a row tap removes the favourite from both the engine and the list.
        toolbar(manage, R.id.menu_favorits_delete);
        MenuScreens.settle(400);
        MenuScreens.clickRow(managed, "Dom");
        MenuScreens.waitFor(() -> managed.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("Altes Rathaus"), stored());
        assertEquals(Arrays.asList("Altes Rathaus Markt 2 53111 Bonn"), MenuScreens.rows(managed));

        // After delete is pressed again, the row tap starts the map screen with the favourite's
        // waypoint.
        toolbar(manage, R.id.menu_favorits_delete);
        MenuScreens.settle(400);
        MenuScreens.clickRow(managed, "Altes Rathaus");
        assertEquals("Markt", next(CompanionActivity.class).<Waypoint>getParcelableExtra("waypoint").getStreet());
    }

    @Test
    public void newOpensTheSearchAgainAfterComingBackWithoutSaving() throws Exception {
        MenuScreens.startEngine();
        Activity list = start(new Intent(RuntimeEnvironment.getApplication(), FavoritesActivity.class));
        toolbar(list, R.id.menu_favorits_add);
        // The search intent is taken but its screen is never built, as if the user came back
        // without saving.
        next(MenuSearchActivity.class);
        // back from the search without saving, then New again
        toolbar(list, R.id.menu_favorits_add);
        // A second press of Add must start another activity.
        assertTrue(MenuScreens.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        next(MenuSearchActivity.class);
    }

    @Test
    public void chosenTypeStaysWhenTheSaveScreenIsRecreated() throws Exception {
        MenuScreens.startEngine();
        Waypoint dom = new Waypoint();
        dom.setName("Dom");
        dom.setCity("Köln");
        ActivityController<FavoritesSaveActivity> save = Robolectric.buildActivity(FavoritesSaveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FavoritesSaveActivity.class).putExtra("waypoint", dom)).setup();
        // Picks the work type, and the radio button must report itself selected.
        save.get().findViewById(R.id.radio_work).performClick();
        assertTrue(MenuScreens.waitFor(() -> save.get().findViewById(R.id.radio_work).isSelected()));
        // the device is rotated
        save.recreate();
        assertTrue(MenuScreens.waitFor(() -> save.get().findViewById(R.id.radio_work).isSelected()));
    }

    @Test
    public void homeIsSetThroughSearchThenReachedFromMenuAsIsWork() throws Exception {
        MenuScreens.startEngine();
        Activity menu = start(new Intent(RuntimeEnvironment.getApplication(), MenuActivity.class));
        // With no home stored, Home opens the address search.
        MenuScreens.clickRow(MenuScreens.menuGrid(menu), "Home");
        Activity address = start(next(SearchAddressActivity.class));
        MenuScreens.orderedSearch(address, "Bonn", "Bonn (53111)", "Aden", "Adenauerallee (53113)", "135", "135");
        Intent saveHome = next(FavoritesSaveActivity.class);
        Activity save = start(saveHome);
        // The save screen arrives with home preselected, so saving needs no type choice.
        assertTrue(MenuScreens.waitFor(() -> save.findViewById(R.id.radio_home).isSelected()));
        save.findViewById(R.id.save_favorite).performClick();
        // Saving home opens the map screen with the quick menu flag set.
        assertTrue(next(CompanionActivity.class).getBooleanExtra("open_quickmenu", false));
        assertTrue(FavoriteHelper.hasHome());

        Waypoint work = new Waypoint();
        work.setName("Büro");
        work.setStreet("Domkloster");
        // Work is set directly, without a house number.
        FavoriteHelper.setWork(work);
        Favorite.addFavorite(work);

        menu = start(new Intent(RuntimeEnvironment.getApplication(), MenuActivity.class));
        // With home stored, Home now starts the map screen with the home waypoint.
        MenuScreens.clickRow(MenuScreens.menuGrid(menu), "Home");
        assertEquals("Adenauerallee 135", destinationStreet());
        MenuScreens.settle(400);
        MenuScreens.clickRow(MenuScreens.menuGrid(menu), "Work");
        // Work has an empty house number, so the string ends in a space.
        assertEquals("Domkloster ", destinationStreet());
    }

    /**
     * Street and house number of the waypoint in the next map-screen intent, joined by a space.
     */
    private static String destinationStreet() {
        Waypoint w = next(CompanionActivity.class).getParcelableExtra("waypoint");
        return w.getStreet() + " " + w.getHouseNo();
    }
}
