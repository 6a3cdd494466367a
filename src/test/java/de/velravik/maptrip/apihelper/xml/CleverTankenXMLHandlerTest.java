/*
 * Feeds fuel-station XML to WaypointHelper.parseCleverTankenHttpData and checks the attributes it
 * writes onto the waypoint and the cases where it returns false. The truck and payment filters
 * come from the shared AppSettingsManager singleton, and the truck filter is switched off again
 * after use.
 */
package de.velravik.maptrip.apihelper.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.apihelper.WaypointHelper;
import de.velravik.settings.AppSettingsManager;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The fuel-price data a fuel station POI carries, and when it makes the station invalid. */
@RunWith(RobolectricTestRunner.class)
public class CleverTankenXMLHandlerTest {

    /**
     * Station XML with three fuel entries, the last one without a price; the given extra elements
     * go inside poi after them.
     */
    private static String poi(String extra) {
        return "<poi><id>ct9</id><name>Star Bonn</name><type>Star</type><spritData>"
                + "<spritPreis><sprit>Diesel</sprit><preis>1.639</preis></spritPreis>"
                + "<spritPreis><sprit>Premium-Diesel</sprit><preis>1.789</preis></spritPreis>"
                + "<spritPreis><sprit>SuperE5</sprit></spritPreis></spritData>" + extra + "</poi>";
    }

    @Test
    public void pricesFlagsAndValidity() {
        Waypoint station = new Waypoint();
        assertTrue(WaypointHelper.parseCleverTankenHttpData(poi("<truck>Ja</truck><shop>nein</shop><payment><pay>Bar</pay><pay>EC</pay></payment>"), station));
        assertEquals("Star Bonn", station.getName());
        assertEquals("Star", station.getUserAttribute("brand"));
        assertEquals("1.639", station.getUserAttribute("Diesel"));
        // The hyphen is dropped from the fuel name to form the attribute key.
        assertEquals("1.789", station.getUserAttribute("PremiumDiesel"));
        // A fuel without a price element is stored as an empty string.
        assertEquals("", station.getUserAttribute("SuperE5"));
        // "Ja" becomes "1", and "nein" becomes an empty string.
        assertEquals("1", station.getUserAttribute("truck"));
        assertEquals("", station.getUserAttribute("shop"));
        // Several pay entries are joined with newlines.
        assertEquals("Bar\nEC", station.getUserAttribute("payment"));

        // A price timestamp 49 hours old, in dd.MM.yyyy HH:mm form, makes the station invalid.
        String old = new SimpleDateFormat("dd.MM.yyyy HH:mm").format(new Date(System.currentTimeMillis() - 49L * 3600 * 1000));
        assertFalse(WaypointHelper.parseCleverTankenHttpData(poi("<timestamp>" + old + "</timestamp>"), new Waypoint()));

        AppSettingsManager.Instance().setFilterFuelstationsForTrucks(true);
        // With the truck filter on, a station without a truck element is refused, while a
        // lower-case "ja" passes.
        assertFalse(WaypointHelper.parseCleverTankenHttpData(poi(""), new Waypoint()));
        assertTrue(WaypointHelper.parseCleverTankenHttpData(poi("<truck>ja</truck>"), new Waypoint()));
        AppSettingsManager.Instance().setFilterFuelstationsForTrucks(false);

        AppSettingsManager.Instance().setFuelstopPayments(new HashSet<>(Arrays.asList("EC")));
        // With EC as the only accepted payment, a station is kept only if one of its pay entries
        // matches.
        assertFalse(WaypointHelper.parseCleverTankenHttpData(poi("<payment><pay>VISA</pay></payment>"), new Waypoint()));
        assertTrue(WaypointHelper.parseCleverTankenHttpData(poi("<payment><pay>VISA</pay><pay>EC</pay></payment>"), new Waypoint()));
    }

    @Test
    public void priceTextsWithoutPreferredFuelType() {
        Waypoint station = new Waypoint();
        assertTrue(WaypointHelper.parseCleverTankenHttpData(poi(""), station));
        // No preferred fuel type is set, so both price texts come back empty.
        assertNull(AppSettingsManager.Instance().getPreferredFueltype());
        assertEquals("", WaypointHelper.getPreferredFuelPriceText(station));
        assertEquals("", WaypointHelper.getPreferredFuelPriceWithoutTypeText(station));
    }
}
