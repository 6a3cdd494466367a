/*
 * Drives one IntentProcessor taken from the application component. Intents and URIs are fed in,
 * and then the parsed command and positions, or what the result hands to a listener, are checked.
 * Each feed starts with reset, so no values carry over from the previous one. The app runs as a
 * fresh install.
 */
package de.velravik.maptrip.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Bundle;

import de.velravik.android.api.Itinerary;
import de.velravik.android.api.Position;
import de.velravik.android.api.Projection;
import de.velravik.android.api.enums.ApiError;
import de.velravik.maptrip.FreshInstall;
import de.velravik.maptrip.MaptripApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** How the external destination's values are read (StartActivity.parseIntent) and handed on (getResult). */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshInstall.class)
public class IntentProcessorTest {

    private final IntentProcessor ip = ((MaptripApplication) RuntimeEnvironment.getApplication()).getApplicationComponent().intentProcessor();

    /**
     * Keys and values alternate, so an odd number of arguments fails on the missing last value.
     */
    private static Bundle extras(String... kv) {
        Bundle b = new Bundle();
        for (int i = 0; i < kv.length; i += 2) {
            b.putString(kv[i], kv[i + 1]);
        }
        return b;
    }

    /** Records what the result hands on: an itinerary's command and profile, a route file, an error. */
    private static IntentProcessor.IntentProcessorResultListener recorder(List<Object> got) {
        return new IntentProcessor.IntentProcessorResultListener() {
            @Override
            public void onNewItinerary(Itinerary itinerary, IntentCmd cmd, String routingProfile) {
                got.add(cmd);
                got.add(routingProfile);
            }

            @Override
            public void onNewRouteFile(String routeFile, IntentRouteType routeType, IntentCmd cmd) {
                got.add(routeFile);
            }

            @Override
            public void onCommand(IntentCmd cmd) {
            }

            @Override
            public void onError() {
                got.add("error");
            }
        };
    }

    private void intent(String action, String... kv) {
        ip.reset();
        ip.processVNaviIntent(action, extras(kv));
    }

    @Test
    public void valuesOfExtrasAndUri() {
        // With only a city given, the position has no coordinate, and x reads as -1.
        intent("x.ROUTETODESTINATION", "city", "Berlin");
        assertEquals(IntentCmd.SHOW_ROUTE, ip.getCmd());
        assertEquals("Berlin", ip.getPosList().get(0).city);
        assertEquals(-1, ip.getPosList().get(0).x, 0);

        Position internal = Projection.WGS84ToInternalCoordinates(Position.createWGS84Position(52.5, 13.4));
        // Coordinates without a projection are read as internal ones and come back as WGS84: x is
        // the longitude 13.4 and y the latitude 52.5.
        intent("x.NAVIGATE", "xcoord", "" + internal.getXCoord(), "ycoord", "" + internal.getYCoord());
        assertEquals(13.4, ip.getPosList().get(0).x, 1e-6);
        assertEquals(52.5, ip.getPosList().get(0).y, 1e-6);

        // A street alone gives no position at all.
        intent("x.NAVIGATE", "street", "Hauptstr.");
        assertTrue(ip.getPosList().isEmpty());

        ip.reset();
        ip.processVNaviUri(Uri.parse("maptrip://navigate?xcoord=13.4&ycoord=52.5&projection=WGS84"));
        // There is no reset between the two URIs, so the checks below see the state after the
        // second, whose xcoord is not a number.
        ip.processVNaviUri(Uri.parse("maptrip://navigate?xcoord=abc&ycoord=52.5&projection=WGS84&cmd=NaviToDestination"));
        assertTrue(ip.getPosList().isEmpty());
        assertNull(ip.getCmd());
    }

    @Test
    public void resultHandsTheItineraryToTheMapScreenOnce() {
        List<Object> got = new ArrayList<>();
        IntentProcessor.IntentProcessorResultListener l = recorder(got);
        ip.reset();
        // Before any intent, the result is NOT_INITIALIZED, and the listener's onError adds
        // "error" first.
        assertEquals(ApiError.NOT_INITIALIZED, ip.getResult(RuntimeEnvironment.getApplication(), l));
        intent("x.NAVIGATE", "xcoord", "13.4", "ycoord", "52.5", "projection", "WGS84", "profile", "pedestrian");
        // x.NAVIGATE with a WGS84 position hands on START_NAVIGATION and the pedestrian profile.
        assertEquals(ApiError.OK, ip.getResult(RuntimeEnvironment.getApplication(), l));
        // A second call hands nothing on and reports the operation as still running.
        assertEquals(ApiError.ASYNC_OPERATION_STILL_RUNNING, ip.getResult(RuntimeEnvironment.getApplication(), l));
        assertEquals(List.of("error", IntentCmd.START_NAVIGATION, "pedestrian"), got);
    }

    /** In the non-VNavi build a maptrip route URI hands its file to the listener. */
    @Test
    public void routeFileKeepsTheCaseOfItsPath() {
        List<Object> got = new ArrayList<>();
        IntentProcessor.IntentProcessorResultListener l = recorder(got);
        ((MaptripApplication) RuntimeEnvironment.getApplication()).getApplicationComponent().runtimeConfig().setVNavi(false);
        ip.reset();
        // The path's capitals and space must reach the listener unchanged.
        assertTrue(ip.process(IntentProcessor.getUriRoute("/sdcard/Routes/Tour 1.gpx", IntentRouteType.GPX)));
        assertEquals(ApiError.OK, ip.getResult(RuntimeEnvironment.getApplication(), l));
        assertEquals(List.of("/sdcard/Routes/Tour 1.gpx"), got);
    }
}
