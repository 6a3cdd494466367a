/*
 * Checks the WGS84 Position type under Robolectric, which supplies Android's Location class. Both
 * factory methods store latitude as Y and longitude as X. A position built with the no-argument
 * constructor is not valid. sphericalDistanceTo returns great-circle metres that are the same in
 * both directions, zero to the point itself, and still right across the date line.
 */
package de.velravik.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PositionTest {

    @Test
    public void wgs84PositionKeepsLongitudeAsXAndLatitudeAsY() {
        Position p = Position.createWGS84Position(50.7357, 7.1020);
        // A tolerance of 0 means the factory must keep the exact doubles it was given, with no
        // rounding or conversion.
        assertEquals(7.1020, p.getXCoord(), 0);
        assertEquals(50.7357, p.getYCoord(), 0);
        assertEquals(50.7357, p.getLatitude(), 0);
        assertEquals(7.1020, p.getLongitude(), 0);

        Location l = new Location("gps");
        l.setLatitude(50.9413);
        l.setLongitude(6.9583);
        Position q = Position.createWGS84Position(l);
        assertEquals(50.9413, q.getLatitude(), 0);
        assertEquals(6.9583, q.getLongitude(), 0);

        assertTrue(p.isValid());
        assertFalse(new Position().isValid());
    }

    @Test
    public void sphericalDistanceIsTheGreatCircleInMetres() {
        Position bonn = Position.createWGS84Position(50.7357, 7.1020);
        Position koeln = Position.createWGS84Position(50.9413, 6.9583);
        // Expects 24990 m within 1 m. The next check needs both directions to agree to 1e-6, so
        // the result may not depend on which position calls.
        assertEquals(24990, bonn.sphericalDistanceTo(koeln), 1);
        assertEquals(bonn.sphericalDistanceTo(koeln), koeln.sphericalDistanceTo(bonn), 1e-6);
        assertEquals(0, bonn.sphericalDistanceTo(bonn), 1e-6);
        // one degree along a meridian and along the equator, also across the date line
        assertEquals(111195, Position.createWGS84Position(0, 0).sphericalDistanceTo(Position.createWGS84Position(1, 0)), 1);
        // 111195 m is 2π × 6371000 / 360, one degree on a sphere of radius 6371 km. Longitudes
        // 179.5 and -179.5 are one degree apart only if the difference wraps; a raw 359 degrees
        // would give a far larger distance. At 60° latitude a degree of longitude is 111195 × cos
        // 60° ≈ 55597 m.
        assertEquals(111195, Position.createWGS84Position(0, 179.5).sphericalDistanceTo(Position.createWGS84Position(0, -179.5)), 1);
        // a degree of longitude shrinks with the latitude
        assertEquals(55597, Position.createWGS84Position(60, 0).sphericalDistanceTo(Position.createWGS84Position(60, 1)), 1);
    }
}
