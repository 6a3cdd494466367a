/*
 * Tests the truck parking screen on the engine that setUp() starts, with both prepark features
 * switched on. It covers a search around the GPS position, a refresh while guidance to Cologne
 * runs with route parking on, and key handling. Rows are counted and read from the RecyclerView's
 * attached children.
 */
package de.velravik.maptrip.prepark.view;

import static de.velravik.maptrip.poi.PoiScreens.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;

import de.velravik.feature.Feature;
import de.velravik.feature.FeatureManager;
import de.velravik.maptrip.R;

import java.util.List;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Truck parking spots (prepark), as the menu's live truck parking item opens them; features PREPARK and PREPARK_MENU on. */
@RunWith(RobolectricTestRunner.class)
public class PreparkActivityTest {

    @After
    public void tearDown() {
        close();
    }

    @Before
    public void setUp() throws Exception {
        engine();
        FeatureManager.Instance().setFeature(Feature.PREPARK, true);
        FeatureManager.Instance().setFeature(Feature.PREPARK_MENU, true);
    }

    @Test
    public void liveTruckParkingAroundPosition() throws Exception {
        Activity prepark = start(intent(PreparkActivity.class));
        RecyclerView spots = prepark.findViewById(R.id.prepark_items);
        prepark.findViewById(R.id.button_start_search).performClick();
        // Waits for exactly two rows; any other count times out and fails.
        assertTrue(waitFor(() -> spots.getChildCount() == 2));
        List<String> found = rows(spots);
        // Order matters: Bonn-Nord comes first, then Bornheim.
        assertTrue(found.toString(), found.get(0).contains("Parkplatz Bonn-Nord") && found.get(1).contains("Autohof Bornheim"));
    }

    @Test
    public void parkingAlongTheRouteToTheDestination() throws Exception {
        // Route parking is switched on only in this test, before guidance starts.
        FeatureManager.Instance().setFeature(Feature.PREPARK_ROUTE, true);
        navigateToCologne();
        Activity prepark = start(intent(PreparkActivity.class));
        RecyclerView spots = prepark.findViewById(R.id.prepark_items);
        // clickMenuItem runs the activity's menu handling for the update item, which starts the
        // search here.
        Shadows.shadowOf(prepark).clickMenuItem(R.id.menu_update);
        assertTrue(waitFor(() -> spots.getChildCount() == 1));
        // With the route active, the list shrinks to the one spot beside it.
        assertTrue(rows(spots).get(0), rows(spots).get(0).contains("Parkplatz Bonn-Nord"));
    }

    /** A volume key leaves the screen open; Back, from the first screen, closes it. */
    @Test
    public void volumeKeyKeepsTheScreenAndBackClosesIt() throws Exception {
        Activity prepark = start(intent(PreparkActivity.class));
        // Each key is sent as a down event and then an up event, as a real press delivers both.
        prepark.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        prepark.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(prepark.isFinishing());
        prepark.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        prepark.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // isFinishing turns true once Back has made the screen call finish().
        assertTrue(prepark.isFinishing());
    }
}
