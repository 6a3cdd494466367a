/*
 * Checks speed-camera warnings while a route is guided past a camera. The engine's POI
 * notifications are forwarded to the BlitzerWarner, and its visual levels and sounds are recorded
 * in order. The GPS is moved along the straight line from the route start to the camera, to four
 * distances before it. Each step waits until the event list reaches the expected size, and the
 * test ends once the warning turns off.
 */
package de.velravik.maptrip.map;

import static de.velravik.maptrip.apihelper.EngineBehindGate.idleUntil;
import static org.junit.Assert.assertEquals;

import android.content.res.AssetFileDescriptor;

import de.velravik.android.api.Gps;
import de.velravik.android.api.Itinerary;
import de.velravik.android.api.PoiSearch;
import de.velravik.android.api.PoiSearchListener;
import de.velravik.android.api.PoiSource;
import de.velravik.android.api.Position;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.PoiHandlingCallbackType;
import de.velravik.feature.Feature;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.apihelper.EngineBehindGate;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.enums.BlitzerType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BlitzerWarnerTest {

    // a route whose straight line passes the place file's speed camera (50.7665, 7.0804) 3470 m after its start
    private static final double START_LAT = 50.7956;
    private static final double START_LON = 7.0626;

    /**
     * f is the share of the 3470 m already driven. For 1000 m, f = 1 - 1000/3470 ≈ 0.712, so the
     * latitude is 50.7956 + 0.712 × (50.7665 - 50.7956) ≈ 50.7749, with the longitude moved the
     * same way.
     */
    private static void positionBeforeCamera(double meters) {
        double f = 1 - meters / 3470;
        Gps.setPosition(START_LAT + f * (50.7665 - START_LAT), START_LON + f * (7.0804 - START_LON), 0, 22, 150, 5,
                System.currentTimeMillis());
    }

    @Test
    public void cameraAheadOnTheRouteWarnsCloserAndCloser() {
        EngineBehindGate.open();
        // VNAVI sells no speed-camera warning; the warner runs as in the products with that feature
        MaptripApplication.Instance().getApplicationComponent().featureManager().setFeature(Feature.BLITZER_FIXED, true);
        BlitzerWarner warner = BlitzerWarner.Instance();
        // A copy-on-write list lets the test's size and contains checks run while warner callbacks
        // keep adding to it.
        List<String> events = new CopyOnWriteArrayList<>();
        warner.addBlitzerWarnerListener(new BlitzerWarnerListener() {
            @Override
            public void onBlitzerCategoryAvailable() {
            }

            @Override
            public void onBlitzerPassed(String id, String street, BlitzerType type) {
            }

            @Override
            public void onBlitzerSpeed(double speedLimit) {
            }

            @Override
            public void onBlitzerWarnerAcoustic(boolean play, AssetFileDescriptor sound) {
                events.add("sound");
            }

            @Override
            public void onBlitzerWarningVisual(boolean show, boolean blink, int level, BlitzerType type, double speed) {
                // Records each visual state only once, so a repeated off is dropped as well.
                String event = show ? "level " + level : "off";
                if (!events.contains(event)) { // the flashing repeats the level
                    events.add(event);
                }
            }
        });
        // The GPS has to be at the start before the itinerary is built, so that the
        // current-position waypoint begins there.
        Gps.setPosition(START_LAT, START_LON, 0, 22, 150, 5, System.currentTimeMillis());
        Itinerary it = new Itinerary();
        it.appendWaypoint(Waypoint.createCurrentGPSPosWaypoint());
        Waypoint bonn = new Waypoint();
        bonn.setWgs84Position(Position.createWGS84Position(50.7374, 7.0982));
        it.appendWaypoint(bonn);
        NavigationController controller = NavigationController.Instance();
        controller.startItineraryNavigation(it, false, false);
        // POI warnings only matter during guidance, so the listener below is registered after
        // guidance is active.
        idleUntil(controller::isRouteGuidanceActive);
        // the map screen hands the engine's POI warnings of speed cameras to the warner
        PoiSearch.registerPoiSearchListener(new PoiSearchListener() {
            @Override
            public boolean poiHandling(PoiHandlingCallbackType type, PoiSource source) {
                return false;
            }

            @Override
            public boolean poiNotificationReceived(Waypoint waypoint) {
                // Each POI notification goes to the warner with a null second argument. Returning
                // true reports it as handled.
                warner.onPoiWarning(waypoint, null);
                return true;
            }
        });

        // count holds the expected cumulative list size after each distance: 1000 m gives level 1
        // and a sound (2), 700 m gives level 2 (3), 400 m gives level 6 and a sound (5), 120 m
        // gives level 12 and a sound (7).
        int[] before = {1000, 700, 400, 120};
        int[] count = {2, 3, 5, 7};
        for (int i = 0; i < before.length; i++) {
            positionBeforeCamera(before[i]);
            int n = count[i];
            idleUntil(() -> events.size() >= n);
        }
        assertEquals("[level 1, sound, level 2, level 6, sound, level 12, sound]", events.toString());

        // No new position comes after 120 m, so the off state must come from the warner itself,
        // and it must be the last event.
        idleUntil(() -> events.contains("off"));
        assertEquals("off", events.get(events.size() - 1));
    }
}
