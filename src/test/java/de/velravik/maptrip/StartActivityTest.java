/*
 * Robolectric tests of the app's start sequence, run on a FreshInstall application and driven by
 * AppStart, which follows the started activities. StartScreens supplies dialog clicks and bounded
 * waits. The tests cover the launcher's EULA and privacy statement dialogs up to the map-mode
 * choice, refusing the EULA, an old first-start date leading to CallingAppActivity, choosing
 * online mode or downloading a country, and external intents carrying a destination. LicenseServer
 * and DataServer record their requests in static lists, which tests clear before checking them.
 * The engine's licence is refused here, so every path that reaches the map screen ends in the
 * exception that mapScreenRefusedAtTheLicenceGate expects.
 */
package de.velravik.maptrip;

import static de.velravik.maptrip.StartScreens.await;
import static de.velravik.maptrip.StartScreens.awaitTop;
import static de.velravik.maptrip.StartScreens.click;
import static de.velravik.maptrip.StartScreens.inDialog;
import static de.velravik.maptrip.StartScreens.startAccepted;
import static de.velravik.maptrip.StartScreens.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.DataSetCountry;
import de.velravik.android.api.Licence;
import de.velravik.host.AppStart;
import de.velravik.host.server.DataServer;
import de.velravik.host.server.LicenseServer;
import de.velravik.maptrip.intent.IntentCmd;
import de.velravik.maptrip.intent.IntentPositionData;
import de.velravik.maptrip.intent.IntentProcessor;
import de.velravik.settings.AppSettingsManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = FreshInstall.class)
public class StartActivityTest {

    /**
     * This is the same settings singleton the app writes, so assertions see what the start screens
     * stored.
     */
    private final AppSettingsManager settings = AppSettingsManager.Instance();

    @Test
    public void launcherShowsEulaThenPrivacyStatementThenMapModeChoice() throws Exception {
        // The request list is static and shared across tests, so it is cleared before the final
        // check that a query request was sent.
        LicenseServer.requests.clear();
        AppStart host = new AppStart();
        // On a fresh install, the first activity the launcher leads to must be the EULA screen.
        assertTrue(host.run(null, 30) instanceof EulaActivity);
        assertNotNull(inDialog(str(R.string.eula_title)));
        click(str(R.string.eula_accept));
        host.go(30);
        assertTrue(settings.isEulaAccepted());
        assertNotNull(inDialog(str(R.string.dataprivacystatement_title)));
        click(str(R.string.dataprivacystatement_accept));
        // await polls the host until the map-mode dialog shows, and fails if it never does.
        Activity top = await(host, () -> inDialog(str(R.string.start_mapselection_title)) != null);
        assertTrue(top instanceof StartActivity);
        assertTrue(settings.isDPSAccepted());
        assertNotNull(inDialog(str(R.string.start_download_now)));
        assertNotNull(inDialog(str(R.string.start_remember_later)));
        // The licence query arrives from another thread, so it is awaited rather than checked at
        // once.
        await(host, () -> LicenseServer.requests.stream().anyMatch(r -> r.contains("cmd=query")));
    }

    @Test
    public void refusingTheEulaEndsTheApp() throws Exception {
        AppStart host = new AppStart();
        host.run(null, 30);
        click(str(R.string.eula_cancel));
        assertNotNull(inDialog(str(R.string.eula_must_accept)));
        click(str(R.string.exit));
        // After Exit the host has no top activity left and reports the app as exited, while the
        // EULA stays unaccepted.
        assertNull(host.go(30));
        assertTrue(host.exited);
        assertFalse(settings.isEulaAccepted());
    }

    @Test
    public void cancellingTheEulaAsksOnce() throws Exception {
        new AppStart().run(null, 30);
        click(str(R.string.eula_cancel));
        // Running the looper lets every dialog posted by the cancel click appear. Exactly one
        // showing dialog may carry the must-accept text.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && StartScreens.find(d.getWindow().getDecorView(), str(R.string.eula_must_accept)) != null).count());
    }

    @Test
    public void expiredTrialLeadsToTheCallingAppScreen() throws Exception {
        LicenseServer.requests.clear();
        // The first-start date is set 40 days back: 40L × 24 × 3600 × 1000 = 3 456 000 000 ms. The
        // long literal is needed because this exceeds the int range.
        settings.setDateFirstStarted(System.currentTimeMillis() - 40L * 24 * 3600 * 1000);
        AppStart host = startAccepted(null);
        CallingAppActivity a = awaitTop(host, CallingAppActivity.class);
        assertNotNull(StartScreens.find(a.getWindow().getDecorView(), str(R.string.callingapp_further_use)));
        assertNotNull(StartScreens.find(a.getWindow().getDecorView(), str(R.string.callingapp_in_app_billing)));
        // The map-mode choice is not offered on this path.
        assertNull(inDialog(str(R.string.start_download_now)));
        await(host, () -> LicenseServer.requests.stream().anyMatch(r -> r.contains("cmd=query")));
    }

    @Test
    public void laterGoesOnOnlineToTheMapScreen() throws Exception {
        AppStart host = startAccepted(null);
        // The dialog appears only after start-up work, so it is awaited before the click.
        await(host, () -> inDialog(str(R.string.start_remember_later)) != null);
        click(str(R.string.start_remember_later));
        mapScreenRefusedAtTheLicenceGate(host);
        assertNull(inDialog(str(R.string.start_no_card_data)));
        // Choosing later marks the map mode as set but not onboard, and the template file must
        // exist under the map data path.
        assertTrue(new File(ApiHelper.Instance().getMapDataPath(), "mapset/data/routing_geocoder/vhp_template.xml").isFile());
        assertTrue(settings.isMapModeSet());
        assertFalse(settings.isMapModeOnboard());
    }

    @Test
    public void downloadInstallsTheChosenCountryAndReturnsToTheStart() throws Exception {
        // Clears the private apiAppPath field of the ApiHelper singleton by reflection before the
        // app starts.
        ReflectionHelpers.setField(ApiHelper.Instance(), "apiAppPath", null);
        DataServer.requests.clear();
        AppStart host = startAccepted(null);
        await(host, () -> inDialog(str(R.string.start_download_now)) != null);
        click(str(R.string.start_download_now));
        DataDownloadActivity dl = awaitTop(host, DataDownloadActivity.class);
        click(str(R.string.mapdownload_install_internal));
        // The dataset list is a fragment tagged datasetlistdialog, and it shows up only after the
        // data server has answered.
        await(host, () -> dl.getSupportFragmentManager().findFragmentByTag("datasetlistdialog") != null);
        DialogFragment list = (DialogFragment) dl.getSupportFragmentManager().findFragmentByTag("datasetlistdialog");
        String maptripDir = ApiHelper.Instance().getApplicationPath();
        ListView lv = list.getView().findViewById(R.id.dataset_list);
        // Three datasets are offered. Only the row whose country is deu gets its checkbox clicked,
        // through a row view built by the adapter.
        assertEquals(3, lv.getCount());
        for (int i = 0; i < lv.getCount(); i++) {
            if ("deu".equals(((DataSetCountry) lv.getAdapter().getItem(i)).country)) {
                lv.getAdapter().getView(i, null, lv).findViewById(R.id.checkbox).performClick();
            }
        }
        list.getView().findViewById(de.mapandroute.android.vnavi.R.id.button_ok).performClick();
        // One host step lets the OK click take effect before the download button is clicked.
        host.go(1);
        click(str(R.string.mapdownload_download_data));
        mapScreenRefusedAtTheLicenceGate(host);
        assertTrue(settings.isMapDownloaded());
        assertTrue(settings.isMapModeOnboard());
        // Only the chosen country is fetched: the deu map is requested and written under the
        // application path, and aut is never requested.
        String maps = "/file/full_Navteq_Countrywise_EUROPE/data/mapset/data/maps/";
        assertTrue(DataServer.requests.contains(maps + "deu/map.iwm"));
        assertFalse(DataServer.requests.contains(maps + "aut/map.iwm"));
        assertTrue(new File(maptripDir, "data/mapset/data/maps/deu/map.iwm").isFile());
    }

    private static IntentProcessor intentProcessor() {
        // The processor comes from the application component, so it holds what StartActivity
        // parsed from the last intent.
        return ((MaptripApplication) RuntimeEnvironment.getApplication()).getApplicationComponent().intentProcessor();
    }

    /** An external app starts the app (set up earlier) with a destination; the refusing licence server is confirmed. */
    private void startExternal(Intent i, String callingApp, String... extras) throws Exception {
        // Limited to this package, the intent must resolve through the manifest to StartActivity
        // before it is made explicit.
        Intent resolved = new Intent(i).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(StartActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(resolved, 0).activityInfo.name);
        i.setClassName(RuntimeEnvironment.getApplication(), StartActivity.class.getName());
        // A fixed callingApp extra is set first. The extras then come in name/value pairs read as
        // k and k + 1, so a pair with the same name replaces an earlier value.
        i.putExtra("callingApp", "de.dastelefonbuch.android");
        for (int k = 0; k < extras.length; k += 2) {
            i.putExtra(extras[k], extras[k + 1]);
        }
        // With both documents accepted beforehand, the host goes straight past the EULA and
        // privacy dialogs.
        settings.setEulaAccepted();
        settings.setDPSAccepted();
        AppStart host = new AppStart();
        host.run(i, 30);
        // The licence server cannot be reached, so the no-server-connection dialog must be
        // confirmed before the app moves on.
        await(host, () -> inDialog(str(R.string.license_error_no_server_connection)) != null);
        click(str(R.string.ok));
        // For the URI case the expected callingApp is the value of the website parameter, not the
        // extra set above.
        assertEquals(callingApp, mapScreenRefusedAtTheLicenceGate(host).getStringExtra("callingApp"));
    }

    /** Follows the app on to the map screen, whose engine start-up stops at the licence gate (refused); returns its intent. */
    private static Intent mapScreenRefusedAtTheLicenceGate(AppStart host) throws Exception {
        String error = null;
        try {
            // The condition never holds, so the wait ends only through an exception from the host.
            // A RuntimeException's message is kept, while a timeout surfaces as an AssertionError
            // from await and is not caught.
            await(host, () -> false);
        } catch (RuntimeException e) {
            error = e.getMessage();
        }
        // If nothing was thrown, error stays null and this check fails.
        assertEquals("api license error " + Licence.getLastError(), error);
        // peekNextStartedActivity leaves the intent in the queue.
        Intent map = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(CompanionActivity.class.getName(), map.getComponent().getClassName());
        return map;
    }

    @Test
    public void navigateIntentHandsTheDestinationToTheMapScreen() throws Exception {
        // xcoord becomes x and ycoord becomes y of the first position, and the NAVIGATE action
        // maps to START_NAVIGATION.
        startExternal(new Intent("de.mapandroute.android.vnavi.NAVIGATE"), "de.dastelefonbuch.android", "xcoord", "13.4", "ycoord", "52.5", "projection", "WGS84");
        IntentPositionData p = intentProcessor().getPosList().get(0);
        assertEquals(IntentCmd.START_NAVIGATION, intentProcessor().getCmd());
        assertEquals(13.4, p.x, 1e-9);
        assertEquals(52.5, p.y, 1e-9);
    }

    @Test
    public void viewUriRoutesToTheDestination() throws Exception {
        // The URI's cmd RouteToDestination maps to SHOW_ROUTE, and its city parameter becomes the
        // position's city.
        startExternal(new Intent(Intent.ACTION_VIEW,
                Uri.parse("maptrip://navigate?xcoord=8.68&ycoord=50.11&projection=WGS84&city=Frankfurt"
                        + "&cmd=RouteToDestination&website=www.dastelefonbuch.de")), "www.dastelefonbuch.de");
        IntentPositionData p = intentProcessor().getPosList().get(0);
        assertEquals(IntentCmd.SHOW_ROUTE, intentProcessor().getCmd());
        assertEquals("Frankfurt", p.city);
        assertEquals(50.11, p.y, 1e-9);
    }

    @Test
    public void wrongCoordinateGivesNoDestination() throws Exception {
        // A decimal comma in xcoord drops the whole destination, giving no positions and no
        // command even though ycoord is valid.
        startExternal(new Intent("de.mapandroute.android.vnavi.NAVIGATE"), "de.dastelefonbuch.android", "xcoord", "13,4", "ycoord", "52.5", "projection", "WGS84");
        assertTrue(intentProcessor().getPosList().isEmpty());
        assertNull(intentProcessor().getCmd());
    }
}
