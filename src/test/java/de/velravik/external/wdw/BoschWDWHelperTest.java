/*
 * Runs the WDW warning stack against the local WdwServer under Robolectric. The first test follows
 * the helper from start to a warning. Starting registers one device with the server, a pushed
 * message and then a simulated position produce a warning type for the listener, and stopping
 * removes the device again. The second test points PushManager2 at a path the server refuses and
 * checks that stop still unregisters the ConnectivityReceiver that start2 registered.
 */
package de.velravik.external.wdw;

import static de.velravik.maptrip.apihelper.EngineBehindGate.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.bosch.wdw.Availability;
import com.bosch.wdw.Error;
import com.bosch.wdw.PushConfig;
import com.bosch.wdw.WarningEvent;
import com.bosch.wdw.impl.push.ConnectivityReceiver;
import com.bosch.wdw.impl.push.PushManager2;

import de.velravik.host.LocalServers;
import de.velravik.host.server.WdwServer;

import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BoschWDWHelperTest {

    @Test
    public void wrongWayDriverAheadReachesTheWarningListener() {
        LocalServers.start();
        WdwServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        // The location permission is granted before start, because the test later feeds positions
        // through the shadowed LocationManager.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A thread-safe list lets callbacks on any thread append while idleUntil polls it. It
        // records availability changes and warning types in the order they arrive.
        List<Object> events = new CopyOnWriteArrayList<>();
        // The helper is the singleton the application already created at its start, not a new
        // instance, so this test works on application-wide state.
        BoschWDWHelper helper = BoschWDWHelper.Instance(); // the application made it at its start
        helper.addListener(new BoschWDWListener() {
            @Override
            public void onAreaEntered() {
            }

            @Override
            public void onAreaLeft() {
            }

            @Override
            public void onAvailabilityChanged(Availability availability) {
                events.add(availability);
            }

            @Override
            public void onDataCollected(String data) {
            }

            @Override
            public void onErrorOccured(Error error) {
            }

            @Override
            public void onWarningReceived(WarningEvent event) {
                events.add(event.getCurrentWarningType());
            }
        });

        helper.start();
        // Registration finishes asynchronously. Waiting for AVAILABLE makes sure the server holds
        // exactly one device before a message is pushed.
        idleUntil(() -> events.contains(Availability.AVAILABLE));
        assertEquals(1, WdwServer.getDevices().size());

        // a wrong-way driver heading south, 1.1 km north of us; we drive north towards it
        assertTrue(WdwServer.push(WdwServer.message("other-drive", 50.76, 7.08, 180, 2000, 45, 600)));
        // Idles the main looper so the pushed message is handled before the position arrives.
        shadowOf(Looper.getMainLooper()).idle();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        // 0.01 degrees of latitude south of the pushed position is about 1112 m at 111195 m per
        // degree. Bearing 0 is due north, towards the oncoming driver.
        here.setLatitude(50.75);
        here.setLongitude(7.08);
        here.setBearing(0);
        // Stamped with the current time, like a live GPS reading.
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        idleUntil(() -> events.contains(WarningEvent.WarningType.WWDInFront));

        // The exact list shows that no other availability change or warning arrived in between.
        assertEquals("[AVAILABLE, WWDInFront]", events.toString());
        helper.stop();
        // Unregistering is asynchronous too, so the test waits until the server's device list is
        // empty.
        idleUntil(() -> WdwServer.getDevices().isEmpty());
        assertTrue(WdwServer.getDevices().isEmpty());
    }

    @Test
    public void stopAfterAFailedRegistrationUnregistersTheReceivers() {
        LocalServers.start();
        Application app = RuntimeEnvironment.getApplication();
        // no registry under this path, so the server refuses the registration
        PushManager2 push = new PushManager2(app, new PushConfig(URI.create("http://127.0.0.1:" + WdwServer.PORT + "/none"), "variant", "secret"));
        push.start2();
        // The receiver is registered asynchronously after start2, so the test polls for it before
        // stopping.
        idleUntil(() -> connectivityReceiverRegistered(app));
        assertTrue(connectivityReceiverRegistered(app));

        // stop has to unregister the receiver even though registration never succeeded.
        push.stop();
        idleUntil(() -> !connectivityReceiverRegistered(app));
        assertFalse(connectivityReceiverRegistered(app));
    }

    private static boolean connectivityReceiverRegistered(Application app) {
        // Scans the receivers Robolectric recorded for the application and reports whether any of
        // them is a ConnectivityReceiver.
        return shadowOf(app).getRegisteredReceivers().stream().anyMatch(r -> r.broadcastReceiver instanceof ConnectivityReceiver);
    }
}
