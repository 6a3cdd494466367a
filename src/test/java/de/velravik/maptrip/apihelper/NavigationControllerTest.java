/*
 * Tests NavigationController against the engine opened by EngineBehindGate. Each test starts
 * guidance or a route calculation from a fixed GPS position and waits with idleUntil for the
 * events the listener records. The listener turns each callback into a short string, so a whole
 * sequence can be compared as one list text. Covered are simulated guidance from start to stop,
 * rerouting after the position leaves the route, guidance ending only at the last of several
 * destinations, and two overlapping route calculations on one RxNavigation.
 */
package de.velravik.maptrip.apihelper;

import static de.velravik.maptrip.apihelper.EngineBehindGate.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.velravik.android.api.Gps;
import de.velravik.android.api.Itinerary;
import de.velravik.android.api.Navigation;
import de.velravik.android.api.Position;
import de.velravik.android.api.Task;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.CrosswayStreetType;
import de.velravik.maptrip.api.RxNavigation;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationControllerTest {

    /**
     * Callbacks arrive from the engine side while the test thread reads, so the list allows
     * concurrent adds and reads.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private NavigationController controller;

    @Before
    public void setUp() {
        // The engine must be started and its gate open before the controller singleton is used.
        EngineBehindGate.open();
        controller = NavigationController.Instance();
        controller.addListener(new NavigationStateListener() {
            @Override
            public void routeCalculationResult(boolean alternatives, ApiError err, List<ApiError> obstacles) {
                events.add("route " + err);
            }

            @Override
            public void navigationStarted() {
                events.add("started");
            }

            @Override
            public void rerouting(Task<Void> task) {
                events.add("rerouting");
            }

            @Override
            public void onNavigationStopped() {
                events.add("stopped");
            }

            @Override
            public void crossingInfoReceived(String street, String next, String picto, CrosswayStreetType type,
                                             double meters, double seconds) {
                // Distances are rounded to whole kilometres: 71 400 m gives 71.4, which rounds to
                // 71.
                events.add(type + " in " + Math.round(meters / 1000) + " km");
            }

            @Override
            public void destinationInfoReceived(double seconds, double meters, double energy) {
                // Seconds are rounded to whole minutes, so 86 min stands for any time from 5130 s
                // up to just under 5190 s.
                events.add("destination in " + Math.round(meters / 1000) + " km, " + Math.round(seconds / 60) + " min");
            }
        });
    }

    static Waypoint place(double lat, double lon) {
        Waypoint w = new Waypoint();
        w.setWgs84Position(Position.createWGS84Position(lat, lon));
        return w;
    }

    /** From the current position (Aachen) to Bonn, as the map screen starts it. */
    static Itinerary toBonn() {
        // The start position is set on Gps first, so the current-position waypoint appended next
        // starts the route there.
        Gps.setPosition(50.7753, 6.0839, 0, 0, 0, 5, System.currentTimeMillis());
        Itinerary it = new Itinerary();
        it.appendWaypoint(Waypoint.createCurrentGPSPosWaypoint());
        it.appendWaypoint(place(50.7374, 7.0982));
        return it;
    }

    @Test
    public void simulatedGuidanceToDestinationStartsAndStops() {
        // The second argument asks for simulation, which isSimulation confirms below.
        controller.startItineraryNavigation(toBonn(), true, false);
        idleUntil(() -> events.size() >= 4);

        // The four events must arrive in exactly this order, with no other event in between.
        assertEquals("[route OK, started, REACHED_DESTINATION in 71 km, destination in 71 km, 86 min]", events.toString());
        // The allowed deviation is 100 m, so anything from 71 300 to 71 500 m passes.
        assertEquals(71400, controller.getDestinationInfo().getMetersToDestination(), 100);
        RouteGuidanceManager manager = RouteGuidanceManager.Instance();
        assertTrue(manager.isRouteGuidanceActive());
        assertTrue(manager.isSimulation());
        assertEquals(50.7374, controller.getCurrentDestination().getWgs84Position().getLatitude(), 1e-4);

        manager.stopRouteGuidance();
        // stopped is checked without idling, so stopRouteGuidance must have reported it to
        // listeners before it returns.
        assertEquals("stopped", events.get(events.size() - 1));
        assertFalse(manager.isRouteGuidanceActive());
        assertNull(Navigation.getActiveNavigation());
    }

    @Test
    public void leavingTheRouteReroutes() {
        List<Object> finished = new CopyOnWriteArrayList<>();
        // The relay gets one item per finished rerouting, and this subscriber is added before
        // guidance starts so that none is missed.
        controller.getRelayReroutingFinished().subscribe(finished::add);
        controller.startItineraryNavigation(toBonn(), false, false);
        idleUntil(() -> events.contains("started"));
        assertFalse(controller.isSimulation());

        Gps.setPosition(50.7598, 6.5, 0, 14, 90, 5, System.currentTimeMillis()); // on the way
        Gps.setPosition(50.9000, 6.5, 0, 14, 0, 5, System.currentTimeMillis());  // 14 km off it
        // After the relay's first item, exactly one rerouting must have been both reported and
        // finished, and guidance must still be active.
        idleUntil(() -> !finished.isEmpty());

        assertEquals(1, finished.size());
        assertEquals(1, events.stream().filter("rerouting"::equals).count());
        assertTrue(controller.isRouteGuidanceActive());
    }

    @Test
    public void guidanceEndsOnlyAtTheLastDestination() {
        Itinerary it = toBonn();
        // A third waypoint gives two destinations after the start: index 1 is the intermediate one
        // and index 2 the last.
        it.appendWaypoint(place(50.9375, 6.9603));
        controller.startItineraryNavigation(it, true, false);
        idleUntil(() -> events.contains("started"));

        // Reaching index 1 keeps both the guidance and the navigation object; reaching index 2
        // ends both.
        controller.destinationReached(1);
        assertTrue(controller.isRouteGuidanceActive());
        assertTrue(controller.getNavigation() != null);
        controller.destinationReached(2);
        assertFalse(controller.isRouteGuidanceActive());
        assertNull(controller.getNavigation());
    }

    @Test
    public void secondCalculationWhileTheFirstIsSubscribedGetsItsResult() throws InterruptedException {
        // One RxNavigation runs both calculations, so the second starts while the first
        // subscription is still alive.
        RxNavigation navigation = new RxNavigation();
        List<ApiError> results = new CopyOnWriteArrayList<>();
        for (int call = 0; call < 2; call++) {
            CountDownLatch started = new CountDownLatch(1);
            // Progress items may come before the result, so only items carrying a result add to
            // the list.
            navigation.calculateRouteWithProgress(toBonn(), 1).subscribe(item -> {
                started.countDown();
                if (item.getResult() != null) {
                    results.add(item.getResult().getApiError());
                }
            });
            // the calculation has started; its finished task is reported once the main looper runs
            assertTrue(started.await(10, TimeUnit.SECONDS));
        }
        idleUntil(() -> results.size() >= 2);

        // Two results must have come in, both OK.
        assertEquals("[OK, OK]", results.toString());
    }
}
