/*
 * Robolectric tests that open the developer and support tools from their settings screens and
 * check what each tool does. Every test runs between SettingsScreens.setUp and tearDown, with
 * developer options switched on through the shared AppSettingsManager. tool() opens a settings
 * screen, clicks a preference, and starts whichever activity the resulting intent names. The tests
 * cover GPS log emulation and download, GPS status, file logging, HTTP statistics and feedback.
 * Files are placed under the API's user-data path and checked there.
 */
package de.velravik.maptrip;

import static de.velravik.maptrip.SettingsScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ListView;
import de.velravik.android.api.Api;
import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.IwLocationManager;
import de.velravik.android.api.IwLocationManagerGPS;
import de.velravik.android.api.IwLocationManagerLog;
import de.velravik.android.api.Position;
import de.velravik.maptrip.settings.start.view.SettingsStartActivity;
import de.velravik.settings.AppSettingsManager;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/** The developer and support tools, opened from their settings screens once the options are on. */
@RunWith(RobolectricTestRunner.class)
public class DevToolsJobsTest {
    /**
     * Singleton settings object shared by all tests, so each test sets the flags it relies on.
     */
    private final AppSettingsManager settings = AppSettingsManager.Instance();

    @Before
    public void setUp() throws Exception {
        // SettingsScreens.setUp runs first, and the dev-options flag is set after it, before any
        // screen opens.
        SettingsScreens.setUp(false);
        settings.setDevOptionsEnabled(true);
    }

    @After
    public void tearDown() {
        SettingsScreens.tearDown();
    }

    private static File user(String dir) {
        return new File(ApiHelper.Instance().getUserDataPath(), dir);
    }

    /**
     * The target class is found by name from the started intent. asSubclass rejects a
     * non-activity, and a missing class is rethrown as an AssertionError so the test fails with
     * the cause.
     */
    private Activity tool(String screen, String key) {
        Activity s = start(SettingsActivity.class, settings(screen));
        click(pref(s, key));
        Intent i = next(s);
        try {
            return start(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void gpsEmulationPlaysADownloadedLog() throws Exception {
        user("gpslog").mkdirs();
        // Copies a sample NMEA log into the gpslog folder, replacing any earlier copy, so the list
        // has an entry to pick.
        Files.copy(new File("stubs/data/gpslogs/sample.nmea").toPath(), new File(user("gpslog"), "sample.nmea").toPath(), StandardCopyOption.REPLACE_EXISTING);
        settings.setSimulationSpeed(10);
        Activity a = tool("pref_dev", "gpslog_preference");
        ListView logs = a.findViewById(de.mapandroute.android.vnavi.R.id.list);
        // A ListView only creates child views after layout, so getChildAt(0) would be null without
        // this.
        layout(logs);
        assertEquals("sample.nmea", texts(logs.getChildAt(0)).get(0));
        // Picking the log starts CompanionActivity and swaps in the log-driven location manager.
        logs.performItemClick(logs.getChildAt(0), 0, 0);
        Intent map = next(a);
        assertEquals(CompanionActivity.class.getName(), map.getComponent().getClassName());
        IwLocationManager lm = ApiHelper.Instance().getLocationManager();
        assertTrue(lm instanceof IwLocationManagerLog);
        // Updates stay on only until a first position arrives. That position is compared to within
        // 1e-3 degrees.
        lm.enableLocationUpdates();
        await(() -> lm.getCurrentWGS84Position() != null);
        Position p = lm.getCurrentWGS84Position();
        lm.disableLocationUpdates();
        assertEquals(50.9333, p.getLatitude(), 1e-3);
        assertEquals(6.9667, p.getLongitude(), 1e-3);
        // Stopping emulation must restore the GPS location manager.
        tap(a.getWindow().getDecorView(), "Stop emulation");
        assertTrue(ApiHelper.Instance().getLocationManager() instanceof IwLocationManagerGPS);
    }

    @Test
    public void gpsLogDownloadFetchesOnlyLogFilesIntoTheLogFolder() {
        Activity emulation = tool("pref_dev", "gpslog_preference");
        tap(emulation.getWindow().getDecorView(), "Download");
        Activity a = start(GpsLogDownloadActivity.class, next(emulation));
        WebView web = a.findViewById(R.id.webview);
        assertEquals("http://127.0.0.1:18093/gpslogs", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The listing address with a trailing slash stays in the web view. A file address is
        // intercepted instead and handed to DownloadManager.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://127.0.0.1:18093/gpslogs/"));
        assertTrue(client.shouldOverrideUrlLoading(web, "http://127.0.0.1:18093/gpslogs/sample.nmea"));
        ShadowDownloadManager dm = shadowOf((DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE));
        // Only the intercepted file produced a request, so the count is one.
        assertEquals(1, dm.getRequestCount());
        DownloadManager.Request r = dm.getRequest(0);
        assertEquals("http://127.0.0.1:18093/gpslogs/sample.nmea", shadowOf(r).getUri().toString());
        // The download is stored under the same name in the gpslog folder.
        assertEquals(new File(user("gpslog"), "sample.nmea").toURI().getPath(), shadowOf(r).getDestination().getPath());

        // The routes preference opens the same kind of web view on the routes listing.
        Activity routes = tool("pref_dev", "routesdownload_preference");
        assertEquals("http://127.0.0.1:18093/routes", shadowOf((WebView) routes.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void gpsStatusFromTheSupportScreen() {
        // Support options are switched on, and a fresh GPS manager is installed, so the status
        // screen has a GPS source to show.
        settings.setSupportOptionsEnabled(true);
        IwLocationManagerGPS gps = new IwLocationManagerGPS(RuntimeEnvironment.getApplication());
        ApiHelper.Instance().setLocationManager(gps);
        Activity a = tool("pref_support", "support_gpsstatus_preference");
        assertTrue(a instanceof GPSStatusActivity);
        assertTrue(screen(a).contains("GPS Status"));
    }

    @Test
    public void fileLoggingSwitchesTheEngineParameter() {
        Activity a = tool("pref_general", "filelogging_preference");
        CheckBox box = a.findViewById(R.id.enableFileLogging);
        // The box starts unchecked. Each click toggles the engine parameter between "1" and "0".
        assertFalse(box.isChecked());
        box.performClick();
        assertEquals("1", Api.getApplicationParam("enableFileLogging"));
        box.performClick();
        assertEquals("0", Api.getApplicationParam("enableFileLogging"));
    }

    @Test
    public void httpStatisticsLogAndExport() {
        // Starting from off shows that tapping the entry turns statistics on.
        settings.setDevHttpStatistics(false);
        Activity a = tool("pref_dev", "httpstats_preference");
        tap(a.getWindow().getDecorView(), "HTTP statistics");
        assertTrue(settings.isDevHttpStatistics());
        tap(a.getWindow().getDecorView(), "Export");
        String[] logs = user("logs").list();
        // Export must write exactly one file starting with http_summary_. The message prints the
        // folder listing, which is null if the folder is missing.
        assertTrue(java.util.Arrays.toString(logs), logs != null && logs.length == 1 && logs[0].startsWith("http_summary_"));
    }

    @Test
    public void feedbackFromTheSettingsStartPage() {
        SettingsStartActivity s = start(SettingsStartActivity.class, null);
        android.view.View list = s.findViewById(R.id.settingsList);
        layout(list);
        tap(list, "Feedback");
        assertTrue(dialog().contains("How was your last navigation?"));
        // The negative button changes the dialog. idle(200) gives it time to settle before "Send"
        // is tapped.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.negativeFeedbackButton).performClick();
        idle(200);
        tapDialog("Send");
        assertEquals("Thank you for your feedback!", ShadowToast.getTextOfLatestToast());
        // After the thank-you toast, the feedback flow starts CompanionActivity.
        assertEquals(CompanionActivity.class.getName(), next(s).getComponent().getClassName());
    }
}
