/*
 * Drives the reference-route jobs end to end under Robolectric, using the `host`, `top` and
 * `until` polling inherited from HostedApp. The first test writes a GPS log into the itinerary
 * directory. It finds that log in the tour list opened in reference-only mode, confirms navigation
 * and checks that the itinerary runs from the current position onto the reference route. It then
 * calculates a direct route to the same destination, hands both navigations to the map screen's
 * comparison dialog and checks that choosing the second route guides in standard mode. The second
 * test opens the map screen with a reference-route file that does not exist and expects the
 * no-route toast.
 */
package de.velravik.maptrip.refroute;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import de.velravik.android.api.Gps;
import de.velravik.android.api.Navigation;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.GpsFileType;
import de.velravik.maptrip.CompanionActivity;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.R;
import de.velravik.maptrip.apihelper.ItineraryHelper;
import de.velravik.maptrip.itinerary.HostedApp;
import de.velravik.maptrip.itinerary.MapScreenEngine;
import de.velravik.maptrip.itinerary.view.ItineraryActivity;
import de.velravik.maptrip.itinerary.view.ItineraryManagerActivity;

import android.support.v4.app.DialogFragment;
import de.velravik.android.api.Itinerary;
import de.velravik.android.api.enums.ApiError;
import de.velravik.maptrip.api.RxNavigation;
import java.util.Arrays;
import java.util.Locale;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RefRouteJobsTest extends HostedApp {

    /** A reference route, as the engine's GPS logger stores a drive: Bonn, Markt to the Adenauerallee. */
    private static void storeReferenceRoute(String name) {
        // The handle returned by startLogging must be passed to stopLogging. The log goes into the
        // itinerary directory, which is where the tour list reads files from.
        int log = Gps.startLogging(ItineraryHelper.getItineraryDir() + "/" + name, GpsFileType.FILE_TYPE_NMEA_LOG);
        // Nine positions, i = 0..8, step south-east. The last is 50.7356 − 8·0.002 = 50.7196 and
        // 7.1019 + 8·0.0025 = 7.1219, which is the reference-route destination asserted below.
        for (int i = 0; i <= 8; i++) {
            Gps.setPosition(50.7356 - i * 0.002, 7.1019 + i * 0.0025, 0, 14, 150, 5, System.currentTimeMillis());
        }
        Gps.stopLogging(log);
    }

    /**
     * Flattens the active itinerary into one string per waypoint: latitude and longitude to four
     * decimals, plus its initial routing mode, e.g. "50.7374,7.0982 STANDARD".
     */
    private static List<String> route(Navigation navigation) {
        List<String> out = new ArrayList<>();
        for (Waypoint w : navigation.getItinerary().getWaypointIterator()) {
            // Locale.ROOT keeps the decimal point a '.' whatever the default locale, so the
            // strings compare equal on any machine.
            out.add(String.format(Locale.ROOT, "%.4f,%.4f %s", w.getWgs84Position().getLatitude(),
                    w.getWgs84Position().getLongitude(), w.getInitialRoutingMode()));
        }
        return out;
    }

    @Test
    public void storedReferenceRouteIsDrivenAndComparedWithNormalRoute() throws Exception {
        MapScreenEngine.open();
        storeReferenceRoute("Adenauer");
        // Set after the log is stored, so this position becomes the start waypoint of the
        // navigation (the first expected entry below).
        Gps.setPosition(50.7374, 7.0982, 0, 0, 0, 5, System.currentTimeMillis());
        // the menu's reference route item opens the tour list with only reference routes
        top = host.run(new Intent(RuntimeEnvironment.getApplication(), ItineraryManagerActivity.class)
                .putExtra("show_only_refroute", true).putExtra("menu_pager_index", 1), 10);
        // The intent extras are what restrict the list to reference routes. The polling on the
        // next line waits for the adapter to load the stored file.
        RecyclerView files = top.findViewById(R.id.recycler_view);
        until(() -> files.getAdapter().getItemCount() > 0);
        // A RecyclerView creates no child views until it is measured and laid out. Without these
        // two calls, getChildAt(0) would return null.
        files.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        files.layout(0, 0, 1080, 1920);
        // Each row shows the file name and its kind label.
        assertEquals(Arrays.asList("Adenauer", "Reference route"), texts(files, new ArrayList<>()));
        files.getChildAt(0).performClick();
        until(() -> top instanceof ItineraryActivity);
        top.findViewById(R.id.start_navigation).performClick();
        // Starting navigation switches to the map screen, which shows a confirmation dialog. Both
        // conditions must hold before the positive button can be pressed.
        until(() -> top instanceof CompanionActivity && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        until(() -> Navigation.getActiveNavigation() != null);
        Navigation reference = Navigation.getActiveNavigation();
        // from the GPS position straight onto the reference route, to its end
        assertEquals(Arrays.asList("50.7374,7.0982 STANDARD", "50.7196,7.1219 REFERENCE_ROUTE"), route(reference));

        // the reference route controller found the normal route faster: the map screen compares both
        RxNavigation normal = new RxNavigation();
        // A plain two-waypoint itinerary from the current GPS position to the reference route's
        // last destination, so both routes end at the same place.
        Itinerary direct = new Itinerary();
        direct.appendWaypoint(Waypoint.createCurrentGPSPosWaypoint());
        Waypoint to = new Waypoint();
        to.setPosition(ItineraryHelper.getLastDestination(reference.getItinerary()).getPosition());
        direct.appendWaypoint(to);
        // A one-element array because the lambda can only write to an effectively final local.
        ApiError[] calculated = {null};
        normal.calculateRoute(direct).subscribe(result -> calculated[0] = result);
        // Blocks until the asynchronous calculation reports OK. Any other error leaves the test
        // polling.
        until(() -> calculated[0] == ApiError.OK);
        CompanionActivity map = (CompanionActivity) top;
        // The comparison callback builds a dialog fragment, so it is posted to the UI thread.
        map.runOnUiThread(() -> map.onNormalRouteFaster(reference, normal.getNavigation()));
        until(() -> map.getSupportFragmentManager().findFragmentByTag("refRouteCompareDialogFragment") != null);
        View compare = ((DialogFragment) map.getSupportFragmentManager().findFragmentByTag("refRouteCompareDialogFragment")).getView();
        // The dialog lists name, length and duration for each route. Here both routes come out at
        // the same length and time.
        assertEquals(Arrays.asList("Reference route", "2.6 km", "3 min", "Normal route", "2.6 km", "3 min"),
                texts(compare, new ArrayList<>()));
        // taking the normal route guides there without the reference route
        compare.findViewById(R.id.button_route2).performClick();
        // The destination now appears with STANDARD instead of REFERENCE_ROUTE, which shows the
        // reference route was dropped.
        until(() -> Navigation.getActiveNavigation() != null
                && route(Navigation.getActiveNavigation()).contains("50.7196,7.1219 STANDARD"));
    }

    @Test
    public void missingReferenceRouteFileFindsNoRoute() throws Exception {
        MapScreenEngine.open();
        Gps.setPosition(50.7374, 7.0982, 0, 0, 0, 5, System.currentTimeMillis());
        // The refroute parameter names a path that is not on disk.
        top = host.run(MaptripApplication.createMapActivityIntent(RuntimeEnvironment.getApplication(),
                Collections.singletonMap("refroute", "/nowhere/Gone.nmea")), 10);
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        // After the dialog is confirmed, the failed load ends in the no-route toast rather than a
        // navigation.
        until(() -> top.getString(R.string.map_toast_no_route).equals(ShadowToast.getTextOfLatestToast()));
    }
}
