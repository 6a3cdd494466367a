package de.velravik.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import de.velravik.host.AppStart;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.settings.AppSettingsManager;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiStartupTest {

    /**
     * The map screen starts the engine; with no licence and the online request refused, the in-app-billing
     * release build (vnavi) resets its resource update and stops with the licence error.
     */
    @Test
    public void mapScreenStopsWithLicenceErrorWhenEngineHasNoLicence() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // map data as the data download installs it
        File maptrip = new File(app.getExternalFilesDir(null), "maptrip");
        new File(maptrip, "res").mkdirs();
        new File(maptrip, "data/mapset/data/routing_geocoder").mkdirs();
        new File(maptrip, "mapservices.xml").createNewFile();
        new File(maptrip, "data/mapset/data/routing_geocoder/admin.bin").createNewFile();
        AppSettingsManager.Instance().setResourceUpdateDone();
        assertFalse(AppSettingsManager.Instance().mustResourcesBeUpdated());

        Intent intent = new Intent(app, MaptripApplication.getMapActivity());
        intent.putExtra("start", true);
        intent.putExtra("callingApp", "");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            new AppStart().run(intent, 20);
            for (int i = 0; i < 500; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(5);
            }
            fail("no licence error");
        } catch (RuntimeException e) {
            assertEquals("api license error " + Licence.getLastError(), e.getMessage());
        }
        assertFalse(ApiHelper.Instance().isApiInitialized());
        assertTrue(AppSettingsManager.Instance().mustResourcesBeUpdated());
    }
}
