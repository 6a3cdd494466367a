/*
 * Drives the horizon list screen on a simulated route with five items ahead. Setup starts the
 * engine through the PoiScreens helpers, switches on the HORIZONT feature and horizon warnings,
 * and takes the horizon controller from the application component. It then starts navigation,
 * opens the list activity and waits until five rows are shown. The tests feed remaining-distance
 * reports into NavigationController and check that passed items leave the list, that exactly one
 * warning fires near the traffic jam, that the settings dialog survives an Enter key, and that the
 * warning dialog shows its fields and closes itself.
 */
package de.velravik.maptrip;

import static de.velravik.maptrip.poi.PoiScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.TextView;

import de.velravik.feature.Feature;
import de.velravik.feature.FeatureManager;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.UserAttributeHelper;
import de.velravik.maptrip.apihelper.horizont.HorizontController;
import de.velravik.maptrip.apihelper.horizont.HorizontItemType;
import de.velravik.maptrip.apihelper.horizont.HorizontListener;
import de.velravik.maptrip.apihelper.horizont.HorizontWaypoint;
import de.velravik.settings.AppSettingsManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The electronic horizon (feature HORIZONT, horizon warnings switched on) while driving from Bonn to Cologne. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class HorizontListActivityTest {

    /**
     * The shared PoiScreens teardown, paired with the engine() and start() calls in setUp.
     */
    @After
    public void tearDown() {
        close();
    }

    /**
     * App-wide controller whose horizon list the tests index into; index 2 is treated as the
     * traffic jam and index 3 as the second fuel station, matching the row order.
     */
    private HorizontController horizon;
    private Activity list;
    private RecyclerView items;

    @Before
    public void setUp() throws Exception {
        engine();
        FeatureManager.Instance().setFeature(Feature.HORIZONT, true);
        AppSettingsManager.Instance().setHorizontWarningEnabled(true);
        horizon = MaptripApplication.Instance().getApplicationComponent().horizonController();
        navigateToCologne();
        // Navigation is started before the list opens, so the horizon already has items when the
        // screen first binds.
        list = start(intent(HorizontListActivity.class));
        items = list.findViewById(de.mapandroute.android.vnavi.R.id.list);
        // waitFor returns whether the condition came true, so setUp fails unless all five rows
        // appear.
        assertTrue(waitFor(() -> items.getChildCount() == 5));
    }

    @Test
    public void whatLiesAheadNearestFirst() {
        // Rows are expected in ascending distance from the current position.
        assertEquals(List.of("Fuel station 1.1 km", "Speed camera 3.7 km", "Traffic jam 7.5 km", "Fuel station 11 km", "Roadworks 15 km"), rows(items));
    }

    private static double along(HorizontWaypoint item) {
        return UserAttributeHelper.getDouble(item.waypoint, "DIST_FROM_CURR_POS_ON_ROUTE");
    }

    @Test
    public void listDropsPassedItemsAndWarnsOnceNearAJam() {
        HorizontWaypoint first = horizon.getHorizont().get(0);
        // Total remaining route length: the first item's distance to the destination plus its
        // distance ahead. For example, 40000 m plus 1100 m gives 41100 m.
        double length = UserAttributeHelper.getDouble(first.waypoint, "DIST_TO_DESTINATION") + along(first);
        double jam = along(horizon.getHorizont().get(2));
        double fuel = along(horizon.getHorizont().get(3));
        List<HorizontWaypoint> warned = new ArrayList<>();
        horizon.addListener(new HorizontListener() {
            public void newHorizontAvailable() {
            }

            public void nextHorizontWaypoint(HorizontWaypoint waypoint) {
            }

            public boolean onHorizontWarning(HorizontWaypoint waypoint) {
                warned.add(waypoint);
                return true;
            }

            public void onPassedWaypoint(HorizontWaypoint waypoint) {
            }
        });
        // A remaining distance of length - 5000 means 5 km driven, so the fuel station at 1.1 km
        // and the speed camera at 3.7 km are passed and three rows remain.
        NavigationController.Instance().destinationInfoReceived(1000, length - 5000, 0);
        assertTrue(waitFor(() -> items.getChildCount() == 3));
        // At 5 km driven the jam is still about 2.5 km ahead, which is too far for a warning.
        assertTrue(warned.isEmpty());
        // Remaining distance length - (jam - 900) places the car 900 m before the jam. Each poll
        // below then reports 800 m before it, until the top row shows that.
        NavigationController.Instance().destinationInfoReceived(900, length - (jam - 900), 0);
        // the engine reports the remaining distance every second while driving
        assertTrue(waitFor(() -> {
            NavigationController.Instance().destinationInfoReceived(890, length - (jam - 800), 0);
            return rows(items).get(0).equals("Traffic jam 800 m");
        }));
        List<String> shown = rows(items);
        // The second fuel station lies fuel - jam metres past the jam, so from 800 m before the
        // jam it is fuel - jam + 800 away.
        assertEquals("Fuel station " + de.velravik.util.Util.formatLength(fuel - jam + 800), shown.get(1));
        assertTrue(shown.get(2), shown.get(2).startsWith("Roadworks"));
        // Repeated reports near the jam must produce a single warning, and it must be for the jam.
        assertEquals(1, warned.size());
        assertEquals(HorizontItemType.POI_TRAFFIC_JAM, warned.get(0).type);
    }

    @Test
    public void enterRightAfterTheSettingsOpenKeepsThemOpen() {
        ((HorizontListActivity) list).showSettingsMenu();
        // Enter is sent immediately after the settings dialog opens; the dialog must stay open.
        Dialog settings = ShadowDialog.getLatestDialog();
        settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertTrue(settings.isShowing());
    }

    @Test
    public void warningDialogForTheJamAhead() {
        HorizontWaypoint jam = horizon.getHorizont().get(2);
        // The dialog's distance text is read from this attribute, so 900 is expected to show as
        // "900 m".
        UserAttributeHelper.setDouble(jam.waypoint, "DISTANCE_TO_CURRENT_POS", 900);
        HorizontWarningDlgFragment warning = new HorizontWarningDlgFragment();
        warning.setWaypoint(jam);
        warning.show(((FragmentActivity) list).getSupportFragmentManager(), "horizontwarning");
        assertTrue(waitFor(() -> warning.getView() != null));
        assertEquals(list.getString(R.string.horizont_warning_title), ((TextView) warning.getView().findViewById(com.facebook.R.id.title)).getText().toString());
        assertEquals("Traffic jam", ((TextView) warning.getView().findViewById(R.id.type)).getText().toString());
        assertEquals("900 m", ((TextView) warning.getView().findViewById(R.id.distance)).getText().toString());
        // After 5.1 s the dialog is expected to have closed itself.
        idle(5100);
        assertTrue(warning.getDialog() == null || !warning.getDialog().isShowing());
    }
}
