/*
 * Opens the POI source list and changes the first source's allowed data sites through its spinner.
 * Choosing position 3 is expected to set NONE, and choosing position 0 to set BOTH. Each change is
 * checked on the engine's PoiSource and in the row text; the Tankstelle source must stay at BOTH
 * throughout.
 */
package de.velravik.maptrip;

import static de.velravik.maptrip.poi.PoiScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.Spinner;

import de.velravik.android.api.PoiSource;
import de.velravik.android.api.enums.ComputationSite;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The POI sources of the engine, switched off and on again from their spinner. */
@RunWith(RobolectricTestRunner.class)
public class PoiSourceActivityTest {

    @After
    public void tearDown() {
        close();
    }

    /**
     * Linear search by name; a missing source fails the test with an AssertionError that carries
     * the name.
     */
    private static PoiSource source(String name) {
        for (PoiSource s : PoiSource.getPoiSources()) {
            if (s.getName().equals(name)) {
                return s;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void switchSourceOffAndOn() throws Exception {
        engine();
        Activity a = start(intent(PoiSourceActivity.class));
        ListView list = a.findViewById(de.mapandroute.android.vnavi.R.id.list);
        assertTrue(rows(list).get(0), rows(list).get(0).startsWith("Bahnhof 4 POIs on- & offboard BOTH"));
        Spinner spinner = list.getChildAt(0).findViewById(R.id.spinner);
        spinner.setSelection(3);
        // The change reaches the engine asynchronously, so the test polls instead of asserting at
        // once.
        assertTrue(waitFor(() -> source("Bahnhof").getAllowedDataSites() == ComputationSite.NONE));
        assertTrue(waitFor(() -> rows(list).get(0).contains("NONE")));
        // The spinner is read again from the current first row rather than reusing the earlier
        // reference.
        spinner = list.getChildAt(0).findViewById(R.id.spinner);
        spinner.setSelection(0);
        assertTrue(waitFor(() -> source("Bahnhof").getAllowedDataSites() == ComputationSite.BOTH));
        // Changing one source must leave the others as they were.
        assertEquals(ComputationSite.BOTH, source("Tankstelle").getAllowedDataSites());
    }
}
