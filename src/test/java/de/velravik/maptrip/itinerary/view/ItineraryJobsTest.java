/*
 * Drives the tour screens end to end under Robolectric, through the host and the top activity from
 * HostedApp. One test opens the menu and adds three stops the way the search screens hand them
 * back. It then reorders them through the list's drag callback, deletes one, saves the tour under
 * a name, reloads it from the tour list and starts guidance. The other test opens a tour whose
 * file does not exist. After each tap, until() runs the looper and the host and updates top, so
 * each check waits for the screen the tap leads to.
 */
package de.velravik.maptrip.itinerary.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import de.velravik.android.api.Navigation;
import de.velravik.android.api.Position;
import de.velravik.android.api.Waypoint;
import de.velravik.gui.QuickMenuView;
import de.velravik.maptrip.CompanionActivity;
import de.velravik.maptrip.R;
import de.velravik.maptrip.apihelper.ItineraryHelper;
import de.velravik.maptrip.itinerary.HostedApp;
import de.velravik.maptrip.itinerary.MapScreenEngine;
import de.velravik.maptrip.itinerary.data.ItineraryFile;
import de.velravik.maptrip.menu.adapter.IwMenuItem;
import de.velravik.maptrip.menu.view.MenuActivity;
import de.velravik.maptrip.menu.view.MenuSearchActivity;
import de.velravik.util.Globals;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ItineraryJobsTest extends HostedApp {

    /**
     * Measures and places v at exactly 1080x1920. A RecyclerView or grid that has not been laid
     * out in the test has no child views, so rows() and getChildAt() would find nothing without
     * this.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /** The first text of each row the list shows. */
    private static List<String> rows(Activity a, int list) {
        // Uses the first text that texts() finds in each row, going depth first. A row with no
        // shown, non-empty text makes get(0) throw IndexOutOfBoundsException. Only children
        // created by the layout count, so rows beyond the 1920 pixel height are not listed.
        RecyclerView rv = a.findViewById(list);
        layout(rv);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            rows.add(texts(rv.getChildAt(i), new ArrayList<>()).get(0));
        }
        return rows;
    }

    /**
     * Collects every QuickMenuView in the tree, depth first. It keeps searching below a match, so
     * nested grids are found too.
     */
    private static List<View> grids(View v, List<View> out) {
        if (v instanceof QuickMenuView) {
            out.add(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            grids(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    /** Taps the menu item with the given text. */
    private static void clickMenu(Activity menu, int text) {
        // Searches each grid in turn and compares each item's resource id with == (both are ints).
        // It expects every adapter item to be an IwMenuItem; any other item fails the cast.
        for (View v : grids(menu.getWindow().getDecorView(), new ArrayList<>())) {
            AdapterView<?> grid = (AdapterView<?>) v;
            for (int i = 0; i < grid.getCount(); i++) {
                if (((IwMenuItem) grid.getItemAtPosition(i)).getResText() == text) {
                    layout(grid);
                    // An AdapterView only has child views for visible positions, so the child
                    // index is the position minus the first visible position. The layout call just
                    // above is what creates that child.
                    grid.performItemClick(grid.getChildAt(i - grid.getFirstVisiblePosition()), i, grid.getItemIdAtPosition(i));
                    return;
                }
            }
        }
        // A text found in no grid fails the test with the item's display string.
        throw new AssertionError("no menu item " + menu.getString(text));
    }

    /**
     * Sets only the city and WGS84 position. The city is the first text of a tour row, and rows()
     * and the assertions below match on it.
     */
    private static Waypoint stop(String city, double lat, double lon) {
        Waypoint w = new Waypoint();
        w.setCity(city);
        w.setWgs84Position(Position.createWGS84Position(lat, lon));
        return w;
    }

    @Test
    public void tourIsCreatedEditedSavedLoadedShownAndGuided() throws Exception {
        // The engine has to be started and its gate opened before the menu starts, since the tour
        // screens call into it.
        MapScreenEngine.open();
        Activity menu = host.run(new Intent(RuntimeEnvironment.getApplication(), MenuActivity.class), 10);
        clickMenu(menu, R.string.menu_itinerary);
        until(() -> top instanceof ItineraryActivity);

        // three stops, each picked in the search screens, which hand it back as a "waypoint" extra
        Waypoint[] picked = {stop("Aachen", 50.77, 6.08), stop("Bonn", 50.73, 7.10), stop("Koeln", 50.94, 6.96)};
        // Each round taps "add", waits for the search screen with Globals.ADD_NEW_STOPOVER set,
        // then returns to the tour screen with CLEAR_TOP and the stop as the "waypoint" extra. It
        // waits until that city shows in the list.
        for (Waypoint w : picked) {
            ((ItineraryActivity) top).getMenuItem(R.id.menu_itinerary_add).view.performClick();
            until(() -> top instanceof MenuSearchActivity && Globals.ADD_NEW_STOPOVER);
            top.startActivity(new Intent(top, ItineraryActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("waypoint", w));
            until(() -> top instanceof ItineraryActivity && rows(top, R.id.recycler_view).contains(w.getCity()));
        }
        // The rows keep the order the stops were picked in, so each new stop goes to the end.
        assertEquals(Arrays.asList("Aachen", "Bonn", "Koeln"), rows(top, R.id.recycler_view));

        // drag Koeln to the top
        RecyclerView rv = top.findViewById(R.id.recycler_view);
        // The drag helper is found among the list's item decorations; if there are several, the
        // last one wins. With none, drag stays null and the reflection call below fails.
        ItemTouchHelper drag = null;
        for (int i = 0; i < rv.getItemDecorationCount(); i++) {
            if (rv.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                drag = (ItemTouchHelper) rv.getItemDecorationAt(i);
            }
        }
        // Reads the private mCallback field so the test can call onMove directly instead of faking
        // touch events.
        ItemTouchHelper.Callback callback = ReflectionHelpers.getField(drag, "mCallback");
        // Moves position 2 to 1, then 1 to 0: [Aachen, Bonn, Koeln] becomes [Aachen, Koeln, Bonn],
        // then [Koeln, Aachen, Bonn]. clearView then ends the drag the way releasing the item
        // does.
        callback.onMove(rv, rv.findViewHolderForAdapterPosition(2), rv.findViewHolderForAdapterPosition(1));
        callback.onMove(rv, rv.findViewHolderForAdapterPosition(1), rv.findViewHolderForAdapterPosition(0));
        callback.clearView(rv, rv.findViewHolderForAdapterPosition(0));
        until(() -> rows(top, R.id.recycler_view).equals(Arrays.asList("Koeln", "Aachen", "Bonn")));

        // delete mode, then tap Bonn
        ItineraryActivity tour = (ItineraryActivity) top;
        // The editing fragment is registered under the tag "ItineraryActivity"; its view model
        // holds the edit mode and the stops.
        ItineraryFragment editor = (ItineraryFragment) tour.getSupportFragmentManager().findFragmentByTag("ItineraryActivity");
        tour.getMenuItem(R.id.menu_itinerary_delete).view.performClick();
        // Boolean.TRUE.equals also covers a LiveData that still holds null.
        until(() -> Boolean.TRUE.equals(editor.getViewModel().isEditModeEnabled().getValue()));
        // Child 2 is Bonn in [Koeln, Aachen, Bonn]. In delete mode, tapping a row removes that
        // stop.
        rv.getChildAt(2).performClick();
        until(() -> rows(tour, R.id.recycler_view).equals(Arrays.asList("Koeln", "Aachen")));

        // save as "Rhein"
        tour.getMenuItem(R.id.menu_itinerary_save).view.performClick();
        // Waits for the save dialog to be both created and showing before its fields are used.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog save = ShadowDialog.getLatestDialog();
        ((EditText) save.findViewById(4711)).setText("Rhein");
        save.findViewById(R.id.positive_button).performClick();
        // The success toast marks the save as done. The file is then the tour name plus ".xml" in
        // the itinerary directory.
        until(() -> tour.getString(R.string.itinerary_save_ok).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new File(ItineraryHelper.getItineraryDir(), "Rhein.xml").exists());

        // load it in the tour list: it shows first and last stop
        tour.getMenuItem(R.id.menu_itinerary_list).view.performClick();
        // The tour list shows its heading, each tour's name, and a summary of the tour's first and
        // last stop joined by " > ".
        until(() -> top instanceof ItineraryManagerActivity && texts(top.getWindow().getDecorView(), new ArrayList<>()).contains("Koeln > Aachen"));
        assertEquals(Arrays.asList("Tours", "Rhein", "Koeln > Aachen"), texts(top.getWindow().getDecorView(), new ArrayList<>()));
        RecyclerView files = top.findViewById(R.id.recycler_view);
        // Tapping the first, and only, file row loads that tour into the tour screen.
        files.getChildAt(0).performClick();

        // show it, then guidance through it from the GPS position
        until(() -> top instanceof ItineraryActivity && rows(top, R.id.recycler_view).equals(Arrays.asList("Koeln", "Aachen")));
        // The loaded tour screen shows the tour's name together with its stops.
        assertTrue(texts(top.getWindow().getDecorView(), new ArrayList<>()).contains("Rhein"));
        top.findViewById(R.id.start_navigation).performClick();
        // Starting navigation opens the map screen. The wait lasts until the engine reports an
        // active navigation.
        until(() -> top instanceof CompanionActivity && Navigation.getActiveNavigation() != null);
        List<String> route = new ArrayList<>();
        for (Waypoint w : Navigation.getActiveNavigation().getItinerary().getWaypointIterator()) {
            route.add(w.getCity());
        }
        // Guidance starts with an extra first waypoint that has an empty city, ahead of the two
        // saved stops.
        assertEquals(Arrays.asList("", "Koeln", "Aachen"), route);
    }

    @Test
    public void missingTourFileShowsNoStops() throws Exception {
        // Starts the tour screen directly with the tour list's "itinerary_file" extra, pointing at
        // Gone.xml, which does not exist.
        MapScreenEngine.open();
        // the tour list's intent for a tour whose file is gone
        ItineraryFile gone = new ItineraryFile(new File(ItineraryHelper.getItineraryDir(), "Gone.xml"));
        top = host.run(new Intent(RuntimeEnvironment.getApplication(), ItineraryActivity.class)
                .putExtra("itinerary_file", gone), 10);
        ItineraryFragment shown = (ItineraryFragment) ((ItineraryActivity) top).getSupportFragmentManager().findFragmentByTag("ItineraryActivity");
        // A non-null waypoint list means loading has finished, even though the list is empty.
        until(() -> shown.getViewModel().getWaypoints().getValue() != null);
        assertEquals(Collections.emptyList(), rows(top, R.id.recycler_view));
        // With no stops, both the navigation and the simulation buttons stay hidden.
        assertTrue(!top.findViewById(R.id.start_navigation).isShown() && !top.findViewById(R.id.start_simulation).isShown());
    }
}
