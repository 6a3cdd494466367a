/*
 * Robolectric tests of the engine start from the map screen, with map data laid out as installed
 * and the engine stopped before each test. Without a licence the screen must fail with the licence
 * error; behind EngineGate it must end with a ready Mapviewer. waitFor is also used by other tests
 * in this package.
 */
package de.velravik.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import de.velravik.maptrip.CompanionActivity;
import de.velravik.maptrip.CompanionMapFragment;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.R;
import de.velravik.settings.AppSettingsManager;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiStartupTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Polls for up to 10 seconds, advancing the paused main looper 20 ms per round so posted work
     * runs, and sleeping 5 ms so background threads progress; it returns the final check so the
     * caller can assert it.
     */
    static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        return done.getAsBoolean();
    }

    /** Map data as the data download installs it; the engine not running, as at process start. */
    @Before
    public void installedMapData() throws Exception {
        // Builds the maptrip folder layout, with empty mapservices.xml and admin.bin files, under
        // the app's external files dir.
        File maptrip = new File(app.getExternalFilesDir(null), "maptrip");
        new File(maptrip, "res").mkdirs();
        new File(maptrip, "data/mapset/data/routing_geocoder").mkdirs();
        new File(maptrip, "mapservices.xml").createNewFile();
        new File(maptrip, "data/mapset/data/routing_geocoder/admin.bin").createNewFile();
        // ApiHelper.Instance() is shared, so an earlier test may have opened the gate; stopping
        // the engine and waiting for its thread gives each test the same start.
        ApiHelper.Instance().uninitialize();
        assertTrue(waitFor(() -> !ApiHelper.Instance().isApiThreadAlive()));
    }

    /** The map as StartActivity.startMap opens it. */
    private Intent mapIntent() {
        Intent intent = new Intent(app, MaptripApplication.getMapActivity());
        intent.putExtra("start", true);
        intent.putExtra("callingApp", "");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * The map screen starts the engine; with no licence and the online request refused, the in-app-billing
     * release build (vnavi) resets its resource update and stops with the licence error.
     */
    @Test
    public void mapScreenStopsWithLicenceErrorWhenEngineHasNoLicence() throws Exception {
        // Marked done first, so the last assertion proves that the licence failure reset it.
        AppSettingsManager.Instance().setResourceUpdateDone();
        assertFalse(AppSettingsManager.Instance().mustResourcesBeUpdated());
        String error = null;
        try {
            Robolectric.buildActivity(CompanionActivity.class, mapIntent()).setup();
            // The check is never true, so this pumps the looper for the full 10 seconds; the
            // licence error is expected to surface as the RuntimeException caught below.
            waitFor(() -> false);
        } catch (RuntimeException e) {
            error = e.getMessage();
        }
        // If nothing was thrown, error stays null and this assertion fails.
        assertEquals("api license error " + Licence.getLastError(), error);
        assertFalse(ApiHelper.Instance().isApiInitialized());
        assertTrue(AppSettingsManager.Instance().mustResourcesBeUpdated());
    }

    /** Behind the gate the map screen's map view gets its Mapviewer; once ready, the map loader goes away. */
    @Test
    public void mapViewerBecomesReadyBehindTheGate() throws Exception {
        // Opened before the activity starts, so the activity finds the engine initialised.
        EngineGate.open();
        CompanionActivity map = Robolectric.buildActivity(CompanionActivity.class, mapIntent()).setup().get();
        // Ready means a Mapviewer is registered under the companion map id and the mapLoaderDialog
        // fragment is gone.
        assertTrue(waitFor(() -> MaptripApplication.getMapviewer(R.integer.mapview_companion_map) != null
                && map.getSupportFragmentManager().findFragmentByTag("mapLoaderDialog") == null));
        Mapviewer mapviewer = MaptripApplication.getMapviewer(R.integer.mapview_companion_map);
        assertSame(mapviewer, CompanionMapFragment.getActiveInstance().getMapviewer());
    }
}
