/*
 * Sets a GPS fix with the engine open and checks that the current-position use case, reading
 * through the repository, returns the same latitude and longitude; blockingGet waits for its
 * single result.
 */
package de.velravik.maptrip.position.domain;

import static org.junit.Assert.assertEquals;

import de.velravik.android.api.Gps;
import de.velravik.android.api.Position;
import de.velravik.maptrip.apihelper.EngineBehindGate;
import de.velravik.maptrip.position.data.MaptripPositionRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GetCurrentPositionTest {

    @Test
    public void currentGpsPositionInWgs84() {
        EngineBehindGate.open();
        Gps.setPosition(50.7356, 7.1019, 60, 0, 0, 5, System.currentTimeMillis());

        // Only latitude and longitude are compared; the altitude of 60 is not checked.
        Position p = new GetCurrentPosition(new MaptripPositionRepository()).execute(null).blockingGet();

        assertEquals(50.7356, p.getLatitude(), 1e-6);
        assertEquals(7.1019, p.getLongitude(), 1e-6);
    }
}
