/*
 * Checks the switch from a car route to walking the last metres. Guidance starts from the GPS
 * position to a second point, and a listener on the controller logs each route result and each
 * start. The pedestrian helper is then asked when to offer walking, started and stopped. The event
 * log and the active vehicle profile show that walking starts a second route to the same
 * destination, and that stopping brings the car profile back.
 */
package de.velravik.maptrip.pedestrian;

import static de.velravik.maptrip.apihelper.EngineBehindGate.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.velravik.android.api.Gps;
import de.velravik.android.api.Itinerary;
import de.velravik.android.api.Position;
import de.velravik.android.api.VehicleProfile;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.VehicleType;
import de.velravik.maptrip.apihelper.EngineBehindGate;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.NavigationStateListener;
import de.velravik.maptrip.apihelper.RouteGuidanceManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PedestrianNavigationTest {

    @Test
    public void lastMetresOnFootToTheSameDestination() {
        EngineBehindGate.open();
        NavigationController controller = NavigationController.Instance();
        // The listener appends to this list while idleUntil keeps reading it; a copy-on-write list
        // lets both happen without locking.
        List<String> events = new CopyOnWriteArrayList<>();
        controller.addListener(new NavigationStateListener() {
            @Override
            public void routeCalculationResult(boolean alternatives, ApiError err, List<ApiError> obstacles) {
                events.add((alternatives ? "alternatives " : "route ") + err);
            }

            @Override
            public void navigationStarted() {
                events.add("started");
            }
        });
        Gps.setPosition(50.7356, 7.1019, 0, 0, 0, 5, System.currentTimeMillis()); // Bonn, Markt
        Itinerary it = new Itinerary();
        it.appendWaypoint(Waypoint.createCurrentGPSPosWaypoint());
        Waypoint station = new Waypoint();
        station.setWgs84Position(Position.createWGS84Position(50.7320, 7.0968)); // main station
        it.appendWaypoint(station);
        controller.startItineraryNavigation(it, false, false);
        idleUntil(() -> events.contains("started"));
        PedestrianNavigation pedestrian = new PedestrianNavigation(controller);

        // The bounds the test expects: a distance just under 1000 gets the suggestion, while
        // exactly 1000 and 0 do not.
        assertTrue(pedestrian.shouldSuggestPredestrianNavigation(999.5));
        assertFalse(pedestrian.shouldSuggestPredestrianNavigation(1000));
        assertFalse(pedestrian.shouldSuggestPredestrianNavigation(0));

        pedestrian.startPredestrianNav();
        // The first "started" sits at index 1, after the first route result, so an index above 1
        // means the walking route has started too.
        idleUntil(() -> events.lastIndexOf("started") > 1);

        assertEquals("[route OK, started, route OK, started]", events.toString());
        assertEquals(VehicleType.PEDESTRIAN, VehicleProfile.getActiveProfile().getVehicleType());
        assertEquals("predestrianIcon", RouteGuidanceManager.Instance().getActiveVehicleIconName());
        // The walking route ends at the station's latitude, so the destination stays the one that
        // was being driven to.
        assertEquals(50.7320, controller.getCurrentDestination().getWgs84Position().getLatitude(), 1e-4);
        // Once walking, even a short distance no longer brings the offer.
        assertFalse(pedestrian.shouldSuggestPredestrianNavigation(500));

        pedestrian.stop();
        // Stopping the walk puts the car profile back.
        assertEquals(VehicleType.CAR, VehicleProfile.getActiveProfile().getVehicleType());
    }
}
