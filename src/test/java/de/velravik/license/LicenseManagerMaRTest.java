/*
 * Checks the gates of LicenseManagerMaR in a fresh install. The first-start date and the
 * navigation counters live in AppSettingsManager. The tests cover a 30-day trial that also spends
 * three free navigations, bought navigations that are used only after the free ones, the
 * calling-app and stand-alone cases, and a licence query the local server refuses, reported as a
 * lost connection. Each test gets a new application and component, so the counters start full.
 */
package de.velravik.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import de.velravik.host.LocalServers;
import de.velravik.host.server.LicenseServer;
import de.velravik.iabilling.NaviProduct;
import de.velravik.maptrip.FreshInstall;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.R;
import de.velravik.maptrip.injection.components.ApplicationComponent;
import de.velravik.settings.AppSettingsManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = FreshInstall.class)
public class LicenseManagerMaRTest {
    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 3600 * 1000;

    private final ApplicationComponent c = ((MaptripApplication) RuntimeEnvironment.getApplication()).getApplicationComponent();
    private final LicenseManagerMaR lic = (LicenseManagerMaR) c.licenseManager();
    private final AppSettingsManager settings = AppSettingsManager.Instance();

    /**
     * Resolves a string resource, so expected messages are compared with the app's own text.
     */
    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void trialOfThirtyDaysNeedsFreeNavigationsToo() {
        // Day 0 of the trial: 30 days remain and the map may open.
        assertEquals(30, lic.getTestPeriodRemainingDays(null));
        assertTrue(lic.checkStartMapActivity(false, false));
        // 30 days and one hour ago: the remaining days round down to 0, yet the map still opens.
        // At 31 days, below, it no longer does.
        settings.setDateFirstStarted(System.currentTimeMillis() - 30 * DAY - 3600 * 1000);
        assertEquals(0, lic.getTestPeriodRemainingDays(null));
        assertTrue(lic.checkStartMapActivity(false, false));
        settings.setDateFirstStarted(System.currentTimeMillis() - 31 * DAY);
        assertFalse(lic.checkStartMapActivity(false, false));
        // Back inside the trial, so only the three free navigations limit guidance now.
        settings.setDateFirstStarted(System.currentTimeMillis());
        for (int i = 0; i < 3; i++) {
            assertTrue(lic.isGuidanceAllowed());
            lic.navigationStarted();
        }
        assertFalse(lic.isGuidanceAllowed());
        // Once guidance is refused, killApp is true, the map stays closed, the stored free count
        // is 0 and the query message names the exhausted quota.
        assertTrue(lic.killApp());
        assertFalse(lic.checkStartMapActivity(false, false));
        assertEquals(0, settings.getInt(LicenseManagerMaR.LICENSE_MAR_FREE_NAVIGATION_COUNT, 3));
        assertEquals(str(R.string.license_error_navigations_quota_exhausted), lic.getQueryMessage());
    }

    @Test
    public void boughtNavigationsAreCountedAfterTheFreeOnes() {
        NaviProduct five = c.productManager().getProduct("vnavi.navigation.5");
        // Adds five bought navigations. The next start still spends a free one, 3 to 2, and leaves
        // the five untouched.
        lic.updateInAppPurchase(five);
        lic.navigationStarted();
        assertEquals(2, settings.getInt(LicenseManagerMaR.LICENSE_MAR_FREE_NAVIGATION_COUNT, 3));
        assertEquals(5, settings.getInt(LicenseManagerMaR.LICENSE_MAR_PURCHASED_NAVIGATION_COUNT, 0));
        // These three starts take the free count from 2 to 1 to 0, then the last one spends a
        // bought navigation, 5 to 4. The product shows that as "4 remaining".
        lic.navigationStarted();
        lic.navigationStarted();
        lic.navigationStarted();
        assertEquals(4, settings.getInt(LicenseManagerMaR.LICENSE_MAR_PURCHASED_NAVIGATION_COUNT, 0));
        assertEquals("4 remaining", five.getAdditionalInfo());
        assertTrue(lic.isGuidanceAllowed());
        assertFalse(lic.killApp());
    }

    @Test
    public void callingAppAndStandAloneLicences() {
        // 40 days after the first start the trial is over, so any access below comes from the
        // calling-app setting.
        settings.setDateFirstStarted(System.currentTimeMillis() - 40 * DAY);
        lic.setCallingApp("de.dastelefonbuch.android", false);
        assertTrue(lic.isStandAlone());
        assertTrue(lic.checkStartMapActivity(false, false));
        assertTrue(lic.isNewDestinationAllowed());
        // The second argument turns the same package from stand-alone into calling app. The map
        // still opens, but guidance is refused.
        lic.setCallingApp("de.dastelefonbuch.android", true);
        assertTrue(lic.isCallingApp());
        assertTrue(lic.checkStartMapActivity(false, false));
        assertFalse(lic.isGuidanceAllowed());
    }

    @Test
    public void refusedQueryWithNoNavigationsLeftReportsNoServerConnection() throws Exception {
        LocalServers.start();
        LicenseServer.requests.clear();
        // Three starts use up the free navigations, so guidance now depends on the server's
        // answer.
        for (int i = 0; i < 3; i++) {
            lic.navigationStarted();
        }
        // The anonymous listener can only write through an effectively final reference, so it
        // stores success and connectionError in this array slot.
        boolean[][] got = {null};
        lic.setListener(new LicenseManagerListener() {
            @Override
            public void loggingResponse(boolean success, boolean connectionError) {
            }

            @Override
            public void queryResponse(boolean success, boolean connectionError) {
                got[0] = new boolean[] {success, connectionError};
            }
        });
        lic.doQuery();
        // Polls at most 400 times. Each round advances the main looper by 100 ms and sleeps 20 ms
        // for the server thread, until queryResponse has fired.
        for (int i = 0; i < 400 && got[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // The refusal arrives as a failed query flagged as a connection error, and the first
        // request the server saw carried cmd=query.
        assertFalse(got[0][0]);
        assertTrue(got[0][1]);
        assertTrue(LicenseServer.requests.get(0).contains("cmd=query"));
        assertEquals(str(R.string.license_error_no_server_connection), lic.getQueryMessage());
    }
}
