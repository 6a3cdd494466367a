/*
 * Formats waypoints with FormatAddressFavoriteSave and checks the address line for each mix of
 * city, street and house number. When all three are empty, the position is shown instead.
 */
package de.velravik.maptrip.favorites.domain;

import static org.junit.Assert.assertEquals;

import de.velravik.android.api.Position;
import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.menu.view.MenuScreens;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The address line the favourite save screen shows. */
@RunWith(RobolectricTestRunner.class)
public class FormatAddressFavoriteSaveTest {

    private static String format(String city, String street, String houseNo) {
        Waypoint w = new Waypoint();
        w.setCity(city);
        w.setStreet(street);
        w.setHouseNo(houseNo);
        // The longitude is west, so the fallback must show W.
        w.setWgs84Position(Position.createWGS84Position(50.7357, -7.1020));
        return new FormatAddressFavoriteSave().execute(w).blockingGet();
    }

    @Test
    public void cityStreetHouseNumberElseThePosition() throws Exception {
        MenuScreens.startEngine();
        // The US locale keeps a decimal point in the coordinates.
        Locale.setDefault(Locale.US);
        assertEquals("Bonn, Markt 3", format("Bonn", "Markt", "3"));
        // House number "0" is left out.
        assertEquals("Bonn, Markt", format("Bonn", "Markt", "0"));
        // City and house number without a street are joined by a space, not a comma.
        assertEquals("Bonn 7", format("Bonn", "", "7"));
        assertEquals("Markt 3", format("", "Markt", "3"));
        // Hemisphere letters with unsigned values to five decimals.
        assertEquals("N 50.73570° / W 7.10200°", format("", "", ""));
    }
}
