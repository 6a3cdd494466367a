package de.velravik.maptrip.apihelper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.ComputationSiteParameters;
import de.velravik.android.api.EngineGate;
import de.velravik.android.api.Gps;
import de.velravik.android.api.Itinerary;
import de.velravik.android.api.Navigation;
import de.velravik.android.api.Position;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.NavRouteStatistic;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NavigationControllerTest {

    @Test
    public void probe() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("P4 app=" + app.getClass() + " thread=" + ApiHelper.Instance().isApiThreadAlive());
        File dir = new File(app.getFilesDir(), "mt");
        new File(dir, "data").mkdirs();
        new File(dir, "res").mkdirs();
        ApiHelper.Instance().initPaths(dir.getPath());
        System.out.println("P4 init=" + ApiHelper.Instance().initialize(app, new ComputationSiteParameters(), null));
        for (int i = 0; i < 50; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(10); }
        System.out.println("P4 thread=" + ApiHelper.Instance().isApiThreadAlive() + " init=" + ApiHelper.Instance().isApiInitialized());
        EngineGate.open();
        final List<String> events = new ArrayList<>();
        NavigationController nc = NavigationController.Instance();
        nc.addListener(new NavigationStateListener() {
            @Override public void navigationStarted() { events.add("started"); }
            @Override public void onNavigationStopped() { events.add("stopped"); }
            @Override public void routeCalculationResult(boolean alt, de.velravik.android.api.enums.ApiError r, List<de.velravik.android.api.enums.ApiError> w) { events.add("calc " + r); }
        });
        System.out.println("P4 gps=" + Gps.setPosition(50.7753, 6.0839, 0, 0, 0, 5, System.currentTimeMillis()));
        Itinerary it = new Itinerary();
        it.appendWaypoint(Waypoint.createCurrentGPSPosWaypoint());
        Waypoint bonn = new Waypoint();
        bonn.setWgs84Position(Position.createWGS84Position(50.7374, 7.0982));
        it.appendWaypoint(bonn);
        nc.startItineraryNavigation(it, true, false);
        for (int i = 0; i < 100 && !events.contains("started"); i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(10); }
        System.out.println("P4 events=" + events + " active=" + RouteGuidanceManager.Instance().isRouteGuidanceActive() + " sim=" + RouteGuidanceManager.Instance().isSimulation());
        Navigation nav = nc.getNavigation();
        System.out.println("P4 nav=" + nav + " len=" + (nav == null ? -1 : nav.getRouteStatistic(NavRouteStatistic.ROUTE_LENGTH_METERS, 0, -1)) + " dest=" + nc.getCurrentDestination() + " active=" + Navigation.getActiveNavigation());
        RouteGuidanceManager.Instance().stopRouteGuidance();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        System.out.println("P4 events=" + events + " active=" + RouteGuidanceManager.Instance().isRouteGuidanceActive() + " nav=" + Navigation.getActiveNavigation());
    }
}
