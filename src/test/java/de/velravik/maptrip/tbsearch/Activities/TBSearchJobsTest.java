/*
 * Runs the phone-book search: it types a city and keyword, presses find and waits for the result
 * screen to be requested for a result. It then builds TBResultActivity from that intent and checks
 * the listed entry. Pressing a row's navigation button must hand the entry's street and house
 * number to CompanionActivity. Pressing its phone text must start a dial intent with the number's
 * spaces kept. LocalServers must be started before the search runs.
 */
package de.velravik.maptrip.tbsearch.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import de.mapandroute.android.vnavi.R;
import de.velravik.android.api.Waypoint;
import de.velravik.host.LocalServers;
import de.velravik.maptrip.CompanionActivity;
import de.velravik.maptrip.menu.view.MenuScreens;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class TBSearchJobsTest {

    /** Searches restaurants in Berlin and opens the result list, as the search screen starts it. */
    private static Activity restaurantsInBerlin() throws Exception {
        MenuScreens.startEngine();
        LocalServers.start();
        // as the menu's phone-book item starts it for the partner's calling app
        Activity search = Robolectric.buildActivity(TBSearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), TBSearchActivity.class)).setup().get();
        ((EditText) search.findViewById(R.id.locationField)).setText("Berlin");
        ((EditText) search.findViewById(R.id.keywordField)).setText("Restaurant");
        search.findViewById(R.id.findButton).performClick();
        // Polled until the next activity started for a result is TBResultActivity. Each poll
        // consumes the recorded intent, so other intents are skipped.
        ShadowActivity.IntentForResult results = MenuScreens.waitForValue(() -> {
            ShadowActivity.IntentForResult next = shadowOf(search).getNextStartedActivityForResult();
            return next != null && next.intent.getComponent().getClassName().equals(TBResultActivity.class.getName()) ? next : null;
        });

        // Robolectric does not start the requested activity itself, so it is built from the
        // captured intent.
        return Robolectric.buildActivity(TBResultActivity.class, results.intent).setup().get();
    }

    @Test
    public void keywordInCityFindsPartnerEntriesAndOneBecomesDestination() throws Exception {
        Activity list = restaurantsInBerlin();
        assertEquals(Arrays.asList("Restaurant in Berlin"), MenuScreens.texts(list.findViewById(R.id.headerInfo)));
        ListView rows = MenuScreens.find(list.getWindow().getDecorView(), ListView.class).get(0);
        // One row holding name, address, phone number and distance.
        assertEquals(Arrays.asList("Restaurant Zur Linde Unter den Linden 12 10117 Berlin 030 2001234 1.9 km"), MenuScreens.rows(rows));
        // getView with a null convertView inflates a fresh row. Its buttons are wired the same as
        // the list's own rows.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.naviButton).performClick();
        Intent map = MenuScreens.nextStarted();
        assertEquals(CompanionActivity.class.getName(), map.getComponent().getClassName());
        Waypoint w = map.getParcelableExtra("waypoint");
        assertEquals("Unter den Linden 12", w.getStreet() + " " + w.getHouseNo());
    }

    @Test
    public void tappingAResultsPhoneNumberDialsItWithItsSpaces() throws Exception {
        Activity list = restaurantsInBerlin();
        ListView rows = MenuScreens.find(list.getWindow().getDecorView(), ListView.class).get(0);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.phoneText).performClick();
        Intent dial = MenuScreens.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number is passed to the dialer with its spaces as written.
        assertEquals("+49 30 2001234", dial.getData().getSchemeSpecificPart());
    }
}
