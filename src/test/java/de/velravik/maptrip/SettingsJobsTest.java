/*
 * Opens each settings screen through SettingsActivity with the intent from settings(key) and finds
 * preferences by key. It then clicks or chooses an entry and checks the result where the app reads
 * it: AppSettingsManager, the engine's Navigation statics or Util formatting. Setup uses
 * SettingsScreens without developer options, offboard map mode and metric units. Teardown restores
 * metric units before the shared teardown, because the units test switches to miles.
 */
package de.velravik.maptrip;

import static de.velravik.maptrip.SettingsScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.preference.CheckBoxPreference;
import de.velravik.android.api.Navigation;
import de.velravik.android.api.enums.RoutingType;
import de.velravik.gui.FontTextView;
import de.velravik.gui.iwListPreference;
import de.velravik.maptrip.enums.NavigationDataType;
import de.velravik.settings.AppSettingsManager;
import de.velravik.util.Util;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Each preference screen of SettingsFragment, opened as the settings start page opens it: a change is stored and read back where the app reads it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    private final AppSettingsManager settings = AppSettingsManager.Instance();

    @Before
    public void setUp() throws Exception {
        SettingsScreens.setUp(false);
        // Offboard mode is the default for every test; the first assertion of the warnings test
        // relies on it.
        settings.setMapModeOnboard(false);
        settings.setUnitSystemMeters(true);
    }

    @After
    public void tearDown() {
        settings.setUnitSystemMeters(true);
        SettingsScreens.tearDown();
    }

    @Test
    public void routing() {
        Activity a = start(SettingsActivity.class, settings("pref_routing"));
        assertEquals("Car", pref(a, "vehiclelist_preference").getSummary());
        // without the TRUCK feature the engine's truck profile is not offered
        assertEquals(Arrays.asList("Car", "Pedestrian"), Arrays.asList(((iwListPreference) pref(a, "vehiclelist_preference")).getEntries()));
        choose(pref(a, "routelist_preference"), "Shortest");
        assertEquals("Shortest", pref(a, "routelist_preference").getSummary());
        // The routing choice is written through to the engine, not only to the preference.
        assertEquals(RoutingType.SHORTEST, Navigation.getRoutingType());
        click(pref(a, "avoidHighways_preference"));
        assertTrue(Navigation.getRouteAvoidHighway());
    }

    @Test
    public void map() {
        settings.setAutozoomEnabled(true);
        Activity a = start(SettingsActivity.class, settings("pref_map"));
        click(pref(a, "autozoom_preference"));
        assertFalse(settings.isAutozoomEnabled());
    }

    @Test
    public void customNavigationDataFieldLeavesTheNextFieldsSet() {
        // With slot 1 set to CUSTOM_1, the second navigation-data field is still expected to show
        // its own type in its title.
        settings.setNavigationDataType(1, NavigationDataType.CUSTOM_1);
        Activity a = start(SettingsActivity.class, settings("pref_map"));
        assertEquals("Navigation data Time to destination", pref(a, "navidata_two").getTitle().toString());
    }

    @Test
    public void warningsOnlyWithOnboardMaps() {
        // In offboard mode the acoustic speed-warning preference is absent, so the lookup returns
        // null.
        assertNull(pref(start(SettingsActivity.class, settings("pref_warning")), "speedwarning_acoustic_preference"));
        settings.setMapModeOnboard(true);
        Activity a = start(SettingsActivity.class, settings("pref_warning"));
        choose(pref(a, "speedwarning_acoustic_preference"), "+10 km/h");
        // The "+10 km/h" entry is stored as 2.
        assertEquals(2, settings.getSpeedWarningAcoustic());
        assertEquals("+10 km/h", pref(a, "speedwarning_acoustic_preference").getSummary());
    }

    @Test
    public void generalUnits() {
        Activity a = start(SettingsActivity.class, settings("pref_general"));
        choose(pref(a, "unit_preference"), "Miles");
        assertFalse(settings.isUnitSystemMeters());
        // 1609.344 m is exactly one mile, so after the switch it formats as "1.0 mi".
        assertEquals("1.0 mi", Util.formatLength(1609.344));
    }

    @Test
    public void trafficScreen() {
        Activity a = start(SettingsActivity.class, settings("pref_companion_traffic"));
        choose(pref(a, "companion_traffic_upper_preference"), "Remaining distance");
        assertEquals(2, settings.getCompanionTrafficUpperPreference());
    }

    @Test
    public void infoAboutTappedTwentyOneTimesUnlocksDeveloperOptions() {
        settings.setDevOptionsEnabled(false);
        Activity a = start(SettingsActivity.class, settings("pref_info"));
        click(pref(a, "aboutPref"));
        FontTextView about = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), FontTextView.class);
        // Twenty clicks on the about text are not enough; the 21st enables developer options and
        // shows a toast.
        for (int i = 0; i < 20; i++) {
            about.performClick();
        }
        assertFalse(settings.isDevOptionsEnabled());
        about.performClick();
        assertTrue(settings.isDevOptionsEnabled());
        assertEquals("DEV OPTIONS true", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void developerTestAndSupportScreens() {
        settings.setDevOptionsEnabled(true);
        settings.setDevGpsLog(false);
        settings.setDevTestBadGps(false);
        settings.setSupportFileLoggingEnabled(false);
        click(pref(start(SettingsActivity.class, settings("pref_dev")), "gpslogging_preference"));
        assertTrue(settings.isDevGpsLog());
        click(pref(start(SettingsActivity.class, settings("pref_test")), "testbadgps_preference"));
        assertTrue(settings.isDevTestBadGps());
        Activity s = start(SettingsActivity.class, settings("pref_support"));
        // The support screen's GPS-log box reflects the dev GPS log that the dev screen switched
        // on just before.
        assertTrue(((CheckBoxPreference) pref(s, "support_gpslog_preference")).isChecked());
        click(pref(s, "support_logall_preference"));
        assertTrue(settings.isSupportFileLoggingEnabled());
    }

    @Test
    public void emptyFrameRateLeavesTheStoredRate() {
        settings.setDevOptionsEnabled(true);
        int rate = settings.getMapviewerNavigationFrameRate();
        // An empty value makes the change listener return false, so the stored rate stays as it
        // was.
        assertFalse(pref(start(SettingsActivity.class, settings("pref_dev")), "framerate_preference").callChangeListener(""));
        assertEquals(rate, settings.getMapviewerNavigationFrameRate());
    }

    @Test
    public void updateScreenOffersNoResourceUpdateOutsideMaptrip() {
        Activity a = start(SettingsActivity.class, settings("pref_update"));
        // The update category is present, but the resource update entry is not.
        assertTrue(pref(a, "prefcat_update") != null && pref(a, "res_update_preference") == null);
    }
}
