/*
 * Checks rules of CompanionActivity that depend on stored settings, intent extras, licence
 * counters and measured traffic, each run under MapScreen.FreshProcess. A shadow replaces
 * TrafficStats so the app's received bytes are whatever the test sets. One test swaps RxJava's
 * computation scheduler for a TestScheduler to step the screen's periodic check by hand. The pager
 * tests read the page order from the stored companion. The guidance tests follow the
 * free-navigation count down to the licence dialog. The last test checks the monthly data limit.
 */
package de.velravik.maptrip;

import static de.velravik.maptrip.MapScreen.*;
import static de.velravik.maptrip.poi.PoiScreens.idle;
import static de.velravik.maptrip.poi.PoiScreens.waitFor;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.net.TrafficStats;
import android.support.v4.view.ViewPager;
import android.widget.TextView;
import de.velravik.android.api.Api;
import de.velravik.host.LocalServers;
import de.velravik.license.LicenseManagerMaR;
import de.velravik.maptrip.apihelper.RouteGuidanceManager;
import de.velravik.maptrip.enums.FragmentType;
import de.velravik.settings.AppSettingsManager;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = MapScreen.FreshProcess.class, shadows = CompanionActivityRulesTest.UsedTraffic.class)
public class CompanionActivityRulesTest {

    /** The bytes this app has sent and received on the device so far. */
    @Implements(TrafficStats.class)
    public static class UsedTraffic {
        /**
         * Static because the shadowed methods are static. The test sets it before opening the
         * screen.
         */
        static long bytes;

        @Implementation
        protected static long getUidRxBytes(int uid) {
            // Every uid reports this count, and sent bytes are always 0, so only this value moves
            // the measured usage.
            return bytes;
        }

        @Implementation
        protected static long getUidTxBytes(int uid) {
            return 0;
        }
    }

    @After
    public void tearDown() {
        // Undoes the scheduler handler set in the data-usage test, so later tests get RxJava's
        // real computation scheduler.
        RxJavaPlugins.reset();
    }

    private static String message(Dialog d) {
        // Reads the body text of an app dialog through its message view.
        return ((TextView) d.findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void pagerStartsOnTheStoredPage() throws Exception {
        AppSettingsManager.Instance().setDevMultiView(true);
        AppSettingsManager.Instance().setActiveCompanion(FragmentType.NAVIGATIONFRAGMENT);
        CompanionActivity a = open();
        ViewPager pager = a.findViewById(de.mapandroute.android.vnavi.R.id.pager);
        CompanionPagerAdapter pages = (CompanionPagerAdapter) pager.getAdapter();
        // With multi-view on, the stored navigation companion comes first and the map second. The
        // pager opens on index 0, the stored page.
        assertEquals(2, pages.getCount());
        assertEquals(FragmentType.NAVIGATIONFRAGMENT, pages.getItemType(0));
        assertEquals(FragmentType.MAPFRAGMENT, pages.getItemType(1));
        assertEquals(0, pager.getCurrentItem());
        // The show_map_companion extra switches to the map page, index 1.
        deliver(intent().putExtra("show_map_companion", true));
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void pagerFallsBackToTheMapWhenTheStoredPageIsMissing() throws Exception {
        AppSettingsManager.Instance().setDevMultiView(true);
        AppSettingsManager.Instance().setActiveCompanion(FragmentType.TRAFFICFRAGMENT);
        CompanionActivity a = open();
        ViewPager pager = a.findViewById(de.mapandroute.android.vnavi.R.id.pager);
        // The stored traffic companion has no page, so the pager falls back to the map at index 1.
        // Asking to show traffic afterwards leaves it there.
        assertEquals(1, pager.getCurrentItem());
        deliver(intent().putExtra("show_traffic_companion", true));
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void simulationExtraCountsForOneStartOnly() throws Exception {
        open();
        guide(intent().putExtra("waypoint", place("Kölner Dom", 50.9413, 6.9583)).putExtra("simulation", true), "Kölner Dom");
        // The simulation extra applies to this guidance only. The second start, without it, is not
        // simulated.
        assertTrue(RouteGuidanceManager.Instance().isSimulation());
        deliver(intent().putExtra("stop_navigation", true));
        assertFalse(RouteGuidanceManager.Instance().isRouteGuidanceActive());
        guide(intent().putExtra("waypoint", place("Bonn Hauptbahnhof", 50.7320, 7.0968)), "Bonn Hauptbahnhof");
        assertFalse(RouteGuidanceManager.Instance().isSimulation());
    }

    @Test
    public void freeGuidancesRunOutThenTheLicenceMessageStopsGuidance() throws Exception {
        LocalServers.start();
        CompanionActivity a = open();
        AppSettingsManager settings = AppSettingsManager.Instance();
        // Each guidance spends one of the three free navigations: 2 remain after the first, 0
        // after the third.
        for (int left = 2; left >= 0; left--) {
            guide(intent().putExtra("waypoint", place("Kölner Dom", 50.9413, 6.9583)), "Kölner Dom");
            assertEquals(left, settings.getInt(LicenseManagerMaR.LICENSE_MAR_FREE_NAVIGATION_COUNT, 3));
            deliver(intent().putExtra("stop_navigation", true));
        }
        // The fourth start has no free navigation left. The local server refuses the licence
        // query, and the refusal is shown as a missing server connection.
        deliver(intent().putExtra("waypoint", place("Kölner Dom", 50.9413, 6.9583)));
        assertTrue(waitFor(() -> dialog() != null && dialog().findViewById(R.id.neutral_button) != null));
        Dialog d = dialog();
        assertEquals(a.getString(R.string.network_title), ((TextView) d.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals(a.getString(R.string.license_error_no_server_connection), message(d));
        // Dismissing the dialog leaves guidance off, so the fourth destination never started.
        d.findViewById(R.id.neutral_button).performClick();
        idle(500);
        assertFalse(RouteGuidanceManager.Instance().isRouteGuidanceActive());
    }

    @Test
    public void dataUsageIsCheckedOnTheFirstTickThenNotBeforeFiveMinutes() throws Exception {
        TestScheduler clock = new TestScheduler();
        // The computation scheduler now runs on this virtual clock, where time moves only through
        // advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        AppSettingsManager settings = AppSettingsManager.Instance();
        // The limit is 1000 bytes, counted from a reference of 0 bytes this month. The 1200
        // received bytes put usage 200 over it.
        settings.setDataUsageMonthlyLimitRefDate(new Date());
        settings.setDataUsageMonthlyLimitRefBytes(0);
        settings.setDataUsageMonthlyLimitActive(true);
        settings.setDataUsageMonthlyLimitBytes(1000);
        UsedTraffic.bytes = 1200;
        CompanionActivity a = open();
        assertTrue(Api.IsNetworkConnectionEnabled());

        // map screens of earlier tests tick in real time on the same static
        ReflectionHelpers.setStaticField(CompanionActivity.class, "timestampNextDataUsageCheck", 0L);
        // One second of virtual time fires the first tick. It finds 1200 > 1000, turns the network
        // off and shows the limit dialog.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        idle(200);
        assertFalse(Api.IsNetworkConnectionEnabled());
        assertEquals(a.getString(R.string.data_usage_limit_reached), message(dialog()));
        dialog().findViewById(R.id.neutral_button).performClick();

        // At 100000 the usage would be under the limit again, yet 60 s later the network stays off
        // and no dialog appears. No check ran before its next due time.
        settings.setDataUsageMonthlyLimitBytes(100000);
        clock.advanceTimeBy(60, TimeUnit.SECONDS);
        idle(200);
        assertFalse(Api.IsNetworkConnectionEnabled());
        assertNull(dialog());
    }
}
