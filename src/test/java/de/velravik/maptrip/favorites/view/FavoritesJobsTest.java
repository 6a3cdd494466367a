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
import de.velravik.maptrip.menu.view.P6Ui;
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

    private static Activity start(Intent intent) {
        return Robolectric.buildActivity(P6Ui.classOf(intent), intent).setup().get();
    }

    private static Intent next(Class<?> expected) {
        Intent next = P6Ui.nextStarted();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private static List<String> stored() {
        List<String> names = new ArrayList<>();
        for (Waypoint w : Favorite.getFavoriteIterator()) {
            names.add(w.getName());
        }
        return names;
    }

    private static void save(Intent saveScreen, String name) {
        Activity save = start(saveScreen);
        EditText field = P6Ui.waitForValue(() -> save.findViewById(R.id.name));
        field.setText(name);
        save.findViewById(R.id.save_favorite).performClick();
    }

    private static void toolbar(Activity a, int item) {
        ((TiAppActivity) a).getMenuItem(item).view.performClick();
    }

    @Test
    public void favouriteIsSavedFromSearchResultRenamedDeletedAndNavigatedTo() throws Exception {
        P6Ui.startEngine();
        Activity list = start(new Intent(RuntimeEnvironment.getApplication(), FavoritesActivity.class));
        toolbar(list, R.id.menu_favorits_add);
        Activity search = start(next(MenuSearchActivity.class));
        P6Ui.clickRow(P6Ui.menuGrid(search), "Address");
        Activity address = start(next(SearchAddressActivity.class));
        P6Ui.orderedSearch(address, "Bonn", "Bonn (53111)", "Mar", "Markt (53111)", "2", "2");
        save(next(FavoritesSaveActivity.class), "Rathaus");
        list = start(next(FavoritesActivity.class));
        assertEquals(Arrays.asList("Rathaus"), stored());
        Waypoint dom = new Waypoint();
        dom.setName("Dom");
        dom.setCity("Köln");
        Favorite.addFavorite(dom);

        list = start(new Intent(RuntimeEnvironment.getApplication(), FavoritesActivity.class));
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        P6Ui.waitFor(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Rathaus Markt 2 53111 Bonn", "Dom Köln"), P6Ui.rows(rows));
        toolbar(list, R.id.menu_favorits_edit);
        P6Ui.settle(400);
        P6Ui.clickRow(rows, "Rathaus");
        Intent edit = next(FavoritesSaveActivity.class);
        assertEquals(0, edit.getIntExtra("position", -1));
        save(edit, "Altes Rathaus");
        next(FavoritesActivity.class);
        assertEquals(Arrays.asList("Altes Rathaus", "Dom"), stored());

        Activity manage = start(new Intent(RuntimeEnvironment.getApplication(), FavoritesActivity.class));
        RecyclerView managed = manage.findViewById(R.id.recycler_view);
        P6Ui.waitFor(() -> managed.getAdapter().getItemCount() == 2);
        toolbar(manage, R.id.menu_favorits_delete);
        P6Ui.settle(400);
        P6Ui.clickRow(managed, "Dom");
        P6Ui.waitFor(() -> managed.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("Altes Rathaus"), stored());
        assertEquals(Arrays.asList("Altes Rathaus Markt 2 53111 Bonn"), P6Ui.rows(managed));

        toolbar(manage, R.id.menu_favorits_delete);
        P6Ui.settle(400);
        P6Ui.clickRow(managed, "Altes Rathaus");
        assertEquals("Markt", next(CompanionActivity.class).<Waypoint>getParcelableExtra("waypoint").getStreet());
    }

    @Test
    public void newOpensTheSearchAgainAfterComingBackWithoutSaving() throws Exception {
        P6Ui.startEngine();
        Activity list = start(new Intent(RuntimeEnvironment.getApplication(), FavoritesActivity.class));
        toolbar(list, R.id.menu_favorits_add);
        next(MenuSearchActivity.class);
        // back from the search without saving, then New again
        toolbar(list, R.id.menu_favorits_add);
        assertTrue(P6Ui.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        next(MenuSearchActivity.class);
    }

    @Test
    public void chosenTypeStaysWhenTheSaveScreenIsRecreated() throws Exception {
        P6Ui.startEngine();
        Waypoint dom = new Waypoint();
        dom.setName("Dom");
        dom.setCity("Köln");
        ActivityController<FavoritesSaveActivity> save = Robolectric.buildActivity(FavoritesSaveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FavoritesSaveActivity.class).putExtra("waypoint", dom)).setup();
        save.get().findViewById(R.id.radio_work).performClick();
        assertTrue(P6Ui.waitFor(() -> save.get().findViewById(R.id.radio_work).isSelected()));
        // the device is rotated
        save.recreate();
        assertTrue(P6Ui.waitFor(() -> save.get().findViewById(R.id.radio_work).isSelected()));
    }

    @Test
    public void homeIsSetThroughSearchThenReachedFromMenuAsIsWork() throws Exception {
        P6Ui.startEngine();
        Activity menu = start(new Intent(RuntimeEnvironment.getApplication(), MenuActivity.class));
        P6Ui.clickRow(P6Ui.menuGrid(menu), "Home");
        Activity address = start(next(SearchAddressActivity.class));
        P6Ui.orderedSearch(address, "Bonn", "Bonn (53111)", "Aden", "Adenauerallee (53113)", "135", "135");
        Intent saveHome = next(FavoritesSaveActivity.class);
        Activity save = start(saveHome);
        assertTrue(P6Ui.waitFor(() -> save.findViewById(R.id.radio_home).isSelected()));
        save.findViewById(R.id.save_favorite).performClick();
        assertTrue(next(CompanionActivity.class).getBooleanExtra("open_quickmenu", false));
        assertTrue(FavoriteHelper.hasHome());

        Waypoint work = new Waypoint();
        work.setName("Büro");
        work.setStreet("Domkloster");
        FavoriteHelper.setWork(work);
        Favorite.addFavorite(work);

        menu = start(new Intent(RuntimeEnvironment.getApplication(), MenuActivity.class));
        P6Ui.clickRow(P6Ui.menuGrid(menu), "Home");
        assertEquals("Adenauerallee 135", destinationStreet());
        P6Ui.settle(400);
        P6Ui.clickRow(P6Ui.menuGrid(menu), "Work");
        assertEquals("Domkloster ", destinationStreet());
    }

    private static String destinationStreet() {
        Waypoint w = next(CompanionActivity.class).getParcelableExtra("waypoint");
        return w.getStreet() + " " + w.getHouseNo();
    }
}
