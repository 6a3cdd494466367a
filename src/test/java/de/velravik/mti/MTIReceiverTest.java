package de.velravik.mti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import de.velravik.maptrip.FreshInstall;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.injection.components.ApplicationComponent;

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
        assertTrue(shadowOf(app).getReceiversForIntent(cmd).isEmpty());
        c.mtiReceiver().onReceive(app, cmd);
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        try {
            c.mtiReceiver().onReceive(app, new Intent("de.velravik.MTI.command").putExtra("json", "{\"command\":\"Api.init\",\"params\":{}}"));
            assertTrue(MTI.isEnabled());
            c.mtiReceiver().onReceive(app, cmd);
            Intent reply = shadowOf(app).getBroadcastIntents().get(0);
            assertEquals("de.velravik.MTI.listener", reply.getAction());
            assertTrue(reply.getStringExtra("json").contains("ApiListener.getDataUsageMonthlyLimitResult"));
        } finally {
            c.mti().setEnabled(false);
        }
    }
}
