/*
 * Drives TrafficActivity under Robolectric on a tall 360 by 1200 dp screen and checks the rows it
 * shows, one stored setting and the traffic licence state. Before each test, setUp calls engine
 * and then navigateToCologne, both statically imported from PoiScreens, and tearDown calls close
 * from the same import. The tests set the traffic_poi extra to false when they read traffic_items
 * and to true when they read traffic_poi_items. Each test waits until its RecyclerView has
 * children before reading rows, so a list that never fills fails at the wait, not in the size
 * checks.
 */
package de.velravik.maptrip.trafficfragment.view;

import static de.velravik.maptrip.poi.PoiScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import de.velravik.feature.Feature;
import de.velravik.feature.FeatureManager;
import de.velravik.maptrip.CompanionTrafficUpperSettingFragment;
import de.velravik.maptrip.R;
import de.velravik.maptrip.apihelper.TrafficHelper;
import de.velravik.maptrip.enums.NavigationDataType;
import de.velravik.settings.AppSettingsManager;

import java.util.List;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Traffic information while driving from Bonn to Cologne, as the map screen's traffic button opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class TrafficActivityTest {

    @After
    public void tearDown() {
        close();
    }

    @Before
    public void setUp() throws Exception {
        engine();
        // navigateToCologne runs after engine; the distances asserted below, such as 7.5 km and 15
        // km, are tied to this route.
        navigateToCologne();
    }

    @Test
    public void eventsOnTheRouteFirstThenAround() throws Exception {
        Activity traffic = start(intent(TrafficActivity.class).putExtra("traffic_poi", false));
        RecyclerView events = traffic.findViewById(R.id.traffic_items);
        assertTrue(waitFor(() -> events.getChildCount() > 0));
        List<String> shown = rows(events);
        // The row list is the failure message, so a wrong count prints every row that was read.
        assertEquals(shown.toString(), 3, shown.size());
        // Route events come first, ordered by distance, 7.5 km before 15 km; the B56 accident
        // comes last, and no distance is checked for it.
        assertTrue(shown.get(0), shown.get(0).startsWith("A555 7.5 km Bornheim") && shown.get(0).contains("Stau zwischen Bonn-Nord und Bornheim"));
        assertTrue(shown.get(1), shown.get(1).startsWith("A555 15 km Wesseling") && shown.get(1).contains("Baustelle rechter Fahrstreifen gesperrt"));
        assertTrue(shown.get(2), shown.get(2).startsWith("B56") && shown.get(2).contains("Unfall Fahrbahn blockiert"));
    }

    @Test
    public void trafficPoisOnTheRoute() throws Exception {
        Activity traffic = start(intent(TrafficActivity.class).putExtra("traffic_poi", true));
        RecyclerView pois = traffic.findViewById(R.id.traffic_poi_items);
        assertTrue(waitFor(() -> pois.getChildCount() > 0));
        List<String> shown = rows(pois);
        assertEquals(shown.toString(), 2, shown.size());
        // The two POIs carry the same distances as the two A555 events, in the same order.
        assertTrue(shown.get(0), shown.get(0).contains("7.5 km"));
        assertTrue(shown.get(1), shown.get(1).contains("15 km"));
    }

    @Test
    public void trafficPageSetting() throws Exception {
        FragmentActivity host = (FragmentActivity) start(intent(TrafficActivity.class));
        View source = host.findViewById(R.id.fragment_container);
        CompanionTrafficUpperSettingFragment dialog = new CompanionTrafficUpperSettingFragment();
        dialog.setSource(source);
        dialog.show(host.getSupportFragmentManager(), "navdatadialog");
        assertTrue(waitFor(() -> dialog.getView() != null));
        dialog.getView().findViewById(R.id.item_distance_to_destination).performClick();
        // A click on the distance row must store DISTANCE_TO_DESTINATION's int value as the
        // companion traffic upper preference and show that row's selector.
        assertEquals(NavigationDataType.DISTANCE_TO_DESTINATION.getIntVal(), AppSettingsManager.Instance().getCompanionTrafficUpperPreference());
        assertEquals(View.VISIBLE, dialog.getView().findViewById(R.id.selector_distance_to_destination).getVisibility());
        // The dialog is expected to close itself after the choice; getDialog may already be null
        // once it is dismissed, so both cases pass.
        assertTrue(waitFor(() -> dialog.getDialog() == null || !dialog.getDialog().isShowing()));
    }

    @Test
    public void onlineTrafficNeedsTheLicence() {
        // After the same setUp as the other tests, neither the helper nor the feature manager
        // reports online traffic as available.
        assertFalse(TrafficHelper.isTrafficAvailable());
        assertFalse(FeatureManager.Instance().hasFeature(Feature.TRAFFIC_EVENTS));
    }
}
