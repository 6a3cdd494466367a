/*
 * Test helpers that bring up the companion map screen as the app opens it. The FreshProcess
 * application clears static state before the app starts. engineBehindGate grants location
 * permissions, lays out a map data directory, starts the engine once per process until its licence
 * check is refused, then opens the gate and sets a GPS position. open() builds CompanionActivity
 * with the start extra, runs the initialised callbacks on the API thread and dismisses the
 * navigation advice. It stores the controller that deliver, guide and view later use, so open()
 * must run first in each test.
 */
package de.velravik.maptrip;

import static de.velravik.maptrip.poi.PoiScreens.idle;
import static de.velravik.maptrip.poi.PoiScreens.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;
import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.ApiLicenseListener;
import de.velravik.android.api.ComputationSiteParameters;
import de.velravik.android.api.EngineGate;
import de.velravik.android.api.Gps;
import de.velravik.android.api.Mapviewer;
import de.velravik.android.api.Position;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.ApiError;
import de.velravik.maptrip.api.RxApiHelper;
import de.velravik.maptrip.apihelper.RouteGuidanceManager;
import java.io.File;
import java.io.IOException;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The map screen opened behind the engine's licence gate, GPS at Bonn Markt, intents as callers send them. */
final class MapScreen {
    /**
     * Set by open() and reused by deliver, guide and view; it is null until open() has run.
     */
    static ActivityController<CompanionActivity> controller;

    private MapScreen() {
    }

    /** A new process for each test: the process-wide managers of an earlier test are dropped before the app starts. */
    public static class FreshProcess extends FreshInstall {
        /**
         * Zeroes the static data-usage check timestamp, drops the API location manager and clears
         * EventBus's default instance so getDefault builds a new bus. The superclass then resets
         * the remaining managers before the app starts.
         */
        @Override
        public void onCreate() {
            ReflectionHelpers.setStaticField(CompanionActivity.class, "timestampNextDataUsageCheck", 0L);
            ApiHelper.Instance().setLocationManager(null);
            ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
            super.onCreate();
        }
    }

    /** Map data on the device; the engine started up to its licence gate (refused), then the gate opened. */
    static void engineBehindGate() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Directory tree and empty files the engine is pointed at by initPaths below.
        File dir = new File(app.getExternalFilesDir(null), "maptrip");
        new File(dir, "res").mkdirs();
        new File(dir, "data/mapset/data/routing_geocoder").mkdirs();
        new File(dir, "data/mapset/data/routing_geocoder/admin.bin").createNewFile();
        new File(dir, "mapservices.xml").createNewFile();
        // The engine's API thread is started once per process. If it is already alive from an
        // earlier test, initialisation is skipped and only the gate is opened.
        if (!ApiHelper.Instance().isApiThreadAlive()) {
            // A one-element array, so the listener callback can set the flag.
            final boolean[] refused = {false};
            ApiLicenseListener l = new ApiLicenseListener() {
                public void onApiLicenseChanged() { }
                public void onApiLicenseError(ApiError e) { refused[0] = true; }
                public void onApiLicenseWaiting() { }
            };
            ApiHelper.Instance().addLicenseListener(l);
            ApiHelper.Instance().initPaths(dir.getPath(), dir + "/data", dir + "/res", dir + "/user", dir + "/temp", dir + "/mapservices.xml");
            ApiHelper.Instance().initialize(app, new ComputationSiteParameters(), null);
            // A licence error means engine startup has reached the gate; the listener is removed
            // afterwards so later tests get no callbacks from it.
            waitFor(() -> refused[0]);
            ApiHelper.Instance().removeLicenseListener(l);
        }
        EngineGate.open();
        Gps.setPosition(50.7357, 7.1020, 0, 0, 0, 5, System.currentTimeMillis());
    }

    /** The map screen as StartActivity opens it; the engine reports itself initialised; the user confirms the navigation advice. */
    static CompanionActivity open() throws IOException {
        engineBehindGate();
        Intent start = intent().putExtra("start", true);
        controller = Robolectric.buildActivity(CompanionActivity.class, start).setup();
        final CompanionActivity a = controller.get();
        final RxApiHelper rx = ((MaptripApplication) a.getApplication()).getApplicationComponent().rxApiHelper();
        final boolean[] done = {false};
        // Both initialised callbacks run on the API thread, the activity's before the Rx helper's,
        // and the flag lets the test wait for them to finish.
        ApiHelper.Instance().queueApiCall(() -> {
            a.onApiInitialized();
            rx.onApiInitialized();
            done[0] = true;
        });
        waitFor(() -> done[0]);
        idle(500);
        Dialog advice = dialog();
        // The neutral button is clicked only if a dialog is still showing and has one; otherwise
        // the screen is returned as it is.
        if (advice != null && advice.findViewById(R.id.neutral_button) != null) {
            advice.findViewById(R.id.neutral_button).performClick();
            idle(200);
        }
        return a;
    }

    /** A GPS fix from the device's location provider. */
    static void gpsFix(double lat, double lon, float speedMps) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setSpeed(speedMps);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The shadow delivers the fix to the location manager's registered listeners; idling 100
        // ms lets the app process it.
        shadowOf(lm).simulateLocation(l);
        idle(100);
    }

    static Intent intent() {
        return new Intent(RuntimeEnvironment.getApplication(), CompanionActivity.class);
    }

    /** An intent to the running map screen (singleTask): paused, the intent, resumed. */
    static void deliver(Intent i) {
        // Pause, new intent, resume is the order a running singleTask activity goes through when
        // it receives an intent.
        controller.pause();
        controller.newIntent(i);
        controller.resume();
        idle(200);
    }

    /** The intent starts guidance; waits until the map page shows the destination as next street. */
    static void guide(Intent i, String destination) {
        deliver(i);
        // Guidance being active is not enough: the next-street text must also equal the
        // destination name.
        assertTrue(waitFor(() -> RouteGuidanceManager.Instance().isRouteGuidanceActive()
                && destination.equals(((TextView) view(R.id.next_street_text)).getText().toString())));
    }

    static Waypoint place(String name, double lat, double lon) {
        Waypoint w = new Waypoint();
        w.setName(name);
        w.setWgs84Position(Position.createWGS84Position(lat, lon));
        return w;
    }

    static Mapviewer mapviewer() {
        return MaptripApplication.getMapviewer(R.integer.mapview_companion_map);
    }

    static View view(int id) {
        return controller.get().findViewById(id);
    }

    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing counts, so a dismissed dialog is never returned.
        return d != null && d.isShowing() ? d : null;
    }
}
