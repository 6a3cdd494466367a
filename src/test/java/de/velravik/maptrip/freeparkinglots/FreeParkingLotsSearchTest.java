/*
 * Checks that a free-parking-lot search around a destination in Cologne delivers two car parks
 * through its callback, each shown by name, free-lot count and icon colour. The search is stopped
 * in a finally block, and the engine is closed after each case.
 */
package de.velravik.maptrip.freeparkinglots;

import static de.velravik.maptrip.poi.PoiScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.velravik.android.api.Position;
import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Free lots of the car parks around the destination, as the map page searches them within 2 km of it. */
@RunWith(RobolectricTestRunner.class)
public class FreeParkingLotsSearchTest {

    @After
    public void tearDown() {
        close();
    }

    @Test
    public void freeLotsAroundTheDestinationWithTheirColour() throws Exception {
        engine();
        Waypoint destination = new Waypoint();
        destination.setWgs84Position(Position.createWGS84Position(50.9413, 6.9583));
        List<Waypoint> lots = new ArrayList<>();
        FreeParkingLotsSearch search = new FreeParkingLotsSearch();
        // The callback appends found lots to the list, and the wait below polls its size.
        search.initSearch(lots::addAll, MaptripApplication.getMapviewer(R.integer.mapview_companion_map), destination);
        try {
            assertTrue(waitFor(() -> lots.size() == 2));
        } finally {
            search.stopSearch();
        }
        List<String> shown = new ArrayList<>();
        for (Waypoint lot : lots) {
            // The greedy regex strips the icon name up to its last underscore, so an icon ending
            // in "_green.png" gives "green.png".
            shown.add(lot.getName() + " " + lot.getUserAttribute("poiText") + " " + lot.getPoiIcon().replaceAll(".*_", ""));
        }
        // Natural-order sorting makes the comparison independent of the order in which results
        // arrive.
        shown.sort(null);
        assertEquals(List.of("Parkhaus Am Dom 120 green.png", "Parkhaus Hohe Straße 8 orange.png"), shown);
    }
}
