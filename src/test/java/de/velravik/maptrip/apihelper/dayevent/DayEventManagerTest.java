/*
 * Checks that the day-event manager turns a POI warning into a day event only while its warner
 * runs, only for events dated today or with no date, and only once per ID. Each accepted warning
 * reaches the registered listener, whose calls are collected in order and compared at the end.
 */
package de.velravik.maptrip.apihelper.dayevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.velravik.android.api.Position;
import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.apihelper.EngineBehindGate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DayEventManagerTest {

    /**
     * Builds a POI waypoint with the ID, HEADLINE, DATE and TIME user attributes the manager
     * reads; every event shares the position and the 18:00 time.
     */
    private static Waypoint event(String id, String headline, String date) {
        Waypoint w = new Waypoint();
        w.setWgs84Position(Position.createWGS84Position(50.7357, 7.1016));
        w.setUserAttribute("ID", id);
        w.setUserAttribute("HEADLINE", headline);
        w.setUserAttribute("DATE", date);
        w.setUserAttribute("TIME", "18:00");
        return w;
    }

    @Test
    public void eventsOfTodayOrEveryDayAreRaisedOnceWhileTheWarnerRuns() {
        EngineBehindGate.open();
        DayEventManager manager = MaptripApplication.Instance().getApplicationComponent().dayEventManager();
        List<String> raised = new ArrayList<>();
        manager.addDayEventListener(new DayEventListener() {
            @Override
            public void onDayEvent(int event, String dateTime, String headline, String description) {
                raised.add(event + " " + headline + " " + dateTime);
            }

            @Override
            public void onDayEventCategoryAvailable() {
            }
        });
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

        // Before startWarner the warning is not taken, even though it is dated today.
        assertFalse(manager.onPoiWarning(event("1", "Stadtfest", today)));
        manager.startWarner(null);
        assertTrue(manager.onPoiWarning(event("1", "Stadtfest", today)));
        // ID 1 has already been raised, so the same warning is refused.
        assertFalse(manager.onPoiWarning(event("1", "Stadtfest", today)));
        // A past date is refused.
        assertFalse(manager.onPoiWarning(event("2", "Markt", "2001-05-01")));
        // An empty DATE counts as every day, and the listener then gets only the time as dateTime.
        assertTrue(manager.onPoiWarning(event("3", "Kirmes", "")));
        manager.stopWarner(null);
        // After stopWarner nothing is raised.
        assertFalse(manager.onPoiWarning(event("4", "Umzug", today)));

        assertEquals("[1 Stadtfest " + today + " 18:00, 3 Kirmes 18:00]", raised.toString());
    }
}
