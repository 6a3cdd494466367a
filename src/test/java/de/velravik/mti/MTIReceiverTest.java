/*
 * Checks the MTI command receiver from the application component under Robolectric, with a
 * FreshInstall application. While the interface is off, no receiver is registered for a command,
 * and a direct onReceive sends no broadcast. After an Api.init command, the same command gets a
 * reply on the listener action. answer wraps that init-then-command sequence and returns the JSON
 * of the last broadcast. Both the test method and answer switch the interface off again in
 * finally, so the next test finds it disabled.
 */
package de.velravik.mti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import de.velravik.maptrip.BuildConfig;
import de.velravik.maptrip.FreshInstall;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.apihelper.EngineBehindGate;
import de.velravik.maptrip.injection.components.ApplicationComponent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** VNavi switches the MTI command interface off: no receiver listens, commands other than Api.init are dropped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshInstall.class)
public class MTIReceiverTest {

    @Test
    public void commandInterfaceIsOffInVNavi() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationComponent c = ((MaptripApplication) app).getApplicationComponent();
        c.mti();
        assertFalse(c.isMtiEnabled());
        Intent cmd = new Intent("de.velravik.MTI.command")
                .putExtra("json", "{\"command\":\"Api.getDataUsageMonthlyLimit\",\"requestId\":7,\"params\":{}}");
        // Nothing is registered for the command action, so a real broadcast of it would reach no
        // receiver.
        assertTrue(shadowOf(app).getReceiversForIntent(cmd).isEmpty());
        // Calling onReceive directly skips registration; even so, the command gets no answer while
        // the interface is off.
        c.mtiReceiver().onReceive(app, cmd);
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        try {
            // Api.init is handled while the interface is off and switches MTI on.
            c.mtiReceiver().onReceive(app, new Intent("de.velravik.MTI.command").putExtra("json", "{\"command\":\"Api.init\",\"params\":{}}"));
            assertTrue(MTI.isEnabled());
            c.mtiReceiver().onReceive(app, cmd);
            // The list was empty before, and the test relies on Api.init adding no broadcast, so
            // the first broadcast is the reply to cmd.
            Intent reply = shadowOf(app).getBroadcastIntents().get(0);
            assertEquals("de.velravik.MTI.listener", reply.getAction());
            assertTrue(reply.getStringExtra("json").contains("ApiListener.getDataUsageMonthlyLimitResult"));
        } finally {
            c.mti().setEnabled(false);
        }
    }

    /** The listener's answer to one command, the interface switched on by Api.init as a caller does. */
    private static String answer(String command) {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationComponent c = ((MaptripApplication) app).getApplicationComponent();
        try {
            c.mtiReceiver().onReceive(app, new Intent("de.velravik.MTI.command").putExtra("json", "{\"command\":\"Api.init\",\"params\":{}}"));
            c.mtiReceiver().onReceive(app, new Intent("de.velravik.MTI.command").putExtra("json", command));
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            // Only the last broadcast is read, so replies to earlier commands in the same test do
            // not matter.
            return sent.get(sent.size() - 1).getStringExtra("json");
        } finally {
            c.mti().setEnabled(false);
        }
    }

    @Test
    public void vehicleProfileAnswersWithItsLoadingClass() {
        // The engine gate is opened before this query; the version test does without it.
        EngineBehindGate.open();
        String reply = answer("{\"command\":\"VehicleProfile.getVehicleProfile\",\"requestId\":3,\"params\":{\"index\":0}}");
        // Profile index 0 must answer with loading class 0 and return code 0.
        assertTrue(reply, reply.contains("\"trc\":0") && reply.contains("\"returnCode\":0"));
    }

    @Test
    public void maptripVersionIsTheAppVersion() {
        String reply = answer("{\"command\":\"Api.getMaptripVersion\",\"requestId\":4,\"params\":{}}");
        // The version must equal BuildConfig.VERSION_NAME exactly, quoted as a JSON string.
        assertTrue(reply, reply.contains("\"version\":\"" + BuildConfig.VERSION_NAME + "\""));
    }
}
