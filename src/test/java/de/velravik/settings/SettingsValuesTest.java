/*
 * Compares AppSettingsManager with its VNaviSettingsManager subclass on the same Robolectric
 * context. It also checks that lengths stored as indexes read back as lengths, including the
 * default before any index is set and an index past the end.
 */
package de.velravik.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import de.velravik.android.api.enums.TrafficMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Stored settings: defaults of this app version (VNAVI) against the base, and stored indexes turned into values. */
@RunWith(RobolectricTestRunner.class)
public class SettingsValuesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void vnaviDefaultsDifferFromTheBase() {
        AppSettingsManager base = new AppSettingsManager(context);
        VNaviSettingsManager vnavi = new VNaviSettingsManager(context);
        assertEquals(TrafficMode.DISABLE, base.getTrafficHandlingMode());
        assertEquals(TrafficMode.AUTO_REROUTING, vnavi.getTrafficHandlingMode());
        assertFalse(vnavi.isMapModeOnboard());
        assertTrue(vnavi.isOnlineGeocodingEnabled());
        // The VNavi manager returns the value it was given, 3, while the base reports 1 without
        // any set.
        vnavi.setSpeedWarningVisual(3);
        assertEquals(3, vnavi.getSpeedWarningVisual());
        assertEquals("the base offers no speed warning choice", 1, base.getSpeedWarningVisual());
        assertEquals(0, base.getSpeedWarningAcoustic());
    }

    @Test
    public void storedIndexesBecomeLengths() {
        AppSettingsManager s = new VNaviSettingsManager(context);
        assertEquals(5000, s.getRecklessRoutingLength());
        // Index 0 gives 500, against the default of 5000.
        s.setRecklessRoutingLengthIndex(0);
        assertEquals(500, s.getRecklessRoutingLength());
        assertEquals(20000, s.getFlowDataMaxLength());
        s.setFlowDataMaxLengthIndex(9);
        // Index 9 lies past the end of the list, so the last length, 50000, is used; before the
        // set, the default read 20000.
        assertEquals("an index past the end takes the last length", 50000, s.getFlowDataMaxLength());
    }
}
