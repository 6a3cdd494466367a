/*
 * Drives CallingAppActivity, which the app's normal start reaches once the trial has expired. The
 * tests click entries of its stand-alone list as a user would and check which activity or store
 * page each one opens. The last test checks that the screen survives being recreated.
 */
package de.velravik.maptrip;

import static de.velravik.maptrip.StartScreens.awaitTop;
import static de.velravik.maptrip.StartScreens.startAccepted;
import static de.velravik.maptrip.StartScreens.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;

import de.velravik.host.AppStart;
import de.velravik.maptrip.callingapp.CallingApp;
import de.velravik.settings.AppSettingsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The screen the expired trial leads to (see StartActivityTest); its entries as the user clicks them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshInstall.class)
public class CallingAppActivityTest {

    private CallingAppActivity open() throws Exception {
        // 40 days after the first start lies past the 30-day trial, so the accepted start ends on
        // this screen.
        AppSettingsManager.Instance().setDateFirstStarted(System.currentTimeMillis() - 40L * 24 * 3600 * 1000);
        return awaitTop(startAccepted(null), CallingAppActivity.class);
    }

    /**
     * Finds the entry by its CallingApp name, not by position, and clicks it with a newly built
     * row view. An unknown name fails the test.
     */
    private static void clickEntry(CallingAppActivity a, String name) {
        ListView lv = a.findViewById(R.id.package_list_standalone);
        for (int i = 0; i < lv.getCount(); i++) {
            if (name.equals(((CallingApp) lv.getAdapter().getItem(i)).getName())) {
                lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, 0);
                return;
            }
        }
        throw new AssertionError("no entry " + name);
    }

    @Test
    public void buyALicenceOpensTheProducts() throws Exception {
        CallingAppActivity a = open();
        clickEntry(a, str(R.string.callingapp_install_at_no_charge));
        // The free-install entry leaves the screen open. The in-app billing entry below starts
        // ProductsActivity and finishes.
        assertFalse(a.isFinishing());
        clickEntry(a, str(R.string.callingapp_in_app_billing));
        assertEquals(ProductsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void anAppNotInstalledOpensItsStorePage() throws Exception {
        CallingAppActivity a = open();
        clickEntry(a, "Das Telefonbuch");
        Intent store = shadowOf(a).getNextStartedActivity();
        // An app that is not installed is opened as an ACTION_VIEW intent on its store page.
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is the appstore_prefix resource followed by the package name, and the
        // settings remember the package.
        assertEquals(str(R.string.appstore_prefix) + "de.dastelefonbuch.android", store.getDataString());
        assertEquals("de.dastelefonbuch.android", AppSettingsManager.Instance().getRedirectToPlaystorePackage());
        assertTrue(a.isFinishing());
    }

    @Test
    public void rotatingKeepsTheScreen() throws Exception {
        AppSettingsManager.Instance().setDateFirstStarted(System.currentTimeMillis() - 40L * 24 * 3600 * 1000);
        AppStart host = startAccepted(null);
        CallingAppActivity a = awaitTop(host, CallingAppActivity.class);
        // Posted instead of called directly, so the recreation runs on the main looper as a
        // rotation would. The checks then require that the start flow has not exited and that the
        // top screen is again a CallingAppActivity.
        new Handler(Looper.getMainLooper()).post(a::recreate);
        host.go(1);
        assertFalse(host.exited);
        assertTrue(host.go(0) instanceof CallingAppActivity);
    }
}
