package de.velravik.maptrip.history.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import de.mapandroute.android.vnavi.R;
import de.velravik.android.api.History;
import de.velravik.android.api.Position;
import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.CompanionActivity;
import de.velravik.maptrip.menu.view.P6Ui;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HistoryJobsTest {

    private static void drove(String zip, String city, String street, String houseNo, double lat, double lon) {
        Waypoint w = new Waypoint();
        w.setZIP(zip);
        w.setCity(city);
        w.setStreet(street);
        w.setHouseNo(houseNo);
        w.setWgs84Position(Position.createWGS84Position(lat, lon));
        History.addHistoryEntry(w);
    }

    @Test
    public void recentDestinationsNewestFirstAndOneBecomesDestination() throws Exception {
        P6Ui.startEngine();
        drove("50667", "Köln", "Domkloster", "4", 50.9412, 6.9582);
        drove("53111", "Bonn", "Markt", "2", 50.7357, 7.1020);
        Activity a = Robolectric.buildActivity(HistoryActivity.class, new Intent(RuntimeEnvironment.getApplication(), HistoryActivity.class)).setup().get();
        RecyclerView list = P6Ui.waitForValue(() -> a.findViewById(R.id.recycler_view));
        P6Ui.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Markt 2 53111 Bonn", "Domkloster 4 50667 Köln"), P6Ui.rows(list));

        P6Ui.clickRow(list, "Domkloster 4 50667 Köln");
        Intent map = P6Ui.nextStarted();
        assertEquals(CompanionActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("Domkloster", map.<Waypoint>getParcelableExtra("waypoint").getStreet());
    }
}
