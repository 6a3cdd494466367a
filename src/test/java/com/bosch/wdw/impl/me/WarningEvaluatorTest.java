/*
 * Robolectric tests of WarningEvaluator fed with wrong-way-driver messages built by
 * WdwServer.message and our own locations, while a listener records each reported warning type.
 * The cases cover distance, heading, whether the driver is ahead, a message carrying our own trip
 * id, an outdated message, and a warning kept while any message still applies.
 */
package com.bosch.wdw.impl.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.location.Location;
import android.location.LocationManager;

import com.bosch.wdw.WarningEvent.WarningType;
import com.bosch.wdw.impl.me.data.ServerMessage;
import com.bosch.wdw.impl.tracking.Trip;

import de.velravik.host.server.WdwServer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WarningEvaluatorTest {

    /**
     * JUnit builds a fresh instance for each test, so both fields start empty in every test.
     */
    private final List<WarningType> warnings = new ArrayList<>();
    private final WarningEvaluator evaluator = new WarningEvaluator();

    /** A wrong-way driver 50.76 N 7.08 E heading south, relevant within 2 km and 45 degrees. */
    private static ServerMessage southbound(String driveId) throws Exception {
        return ServerMessage.fromJson(WdwServer.message(driveId, 50.76, 7.08, 180, 2000, 45, 600));
    }

    /**
     * Same longitude as the messages, so distance depends on latitude only: 0.01 degrees is about
     * 1.1 km, and bearing 0 is north.
     */
    private static Location at(double lat, float bearing) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(7.08);
        l.setBearing(bearing);
        return l;
    }

    /**
     * A fresh evaluator per call keeps the cases apart; the last reported type counts, and no
     * callback at all means NoWWD.
     */
    private WarningType evaluate(Location here) throws Exception {
        WarningEvaluator e = new WarningEvaluator();
        List<WarningType> seen = new ArrayList<>();
        e.addListener(w -> seen.add(w.getCurrentWarningType()));
        e.addMessage(southbound("other"));
        e.updateLocation(here);
        return seen.isEmpty() ? WarningType.NoWWD : seen.get(seen.size() - 1);
    }

    @Test
    public void warnedOnlyWhenNearDrivingTowardsItAndInFrontOfIt() throws Exception {
        // At 50.75 we are 1.1 km south of the southbound driver and heading north, so it is ahead
        // and approaching.
        assertEquals(WarningType.WWDInFront, evaluate(at(50.75, 0)));
        // 44 degrees still warns but 45 does not, so the heading difference must stay below the
        // 45-degree relevance.
        assertEquals(WarningType.WWDInFront, evaluate(at(50.75, 44)));
        assertEquals(WarningType.NoWWD, evaluate(at(50.75, 45)));   // heading off by the relevance
        assertEquals(WarningType.NoWWD, evaluate(at(50.74, 0)));    // 2.2 km away
        assertEquals(WarningType.NoWWD, evaluate(at(50.77, 0)));    // behind it
    }

    @Test
    public void ownTripOutranksAndOldMessagesAreDropped() throws Exception {
        evaluator.addListener(w -> warnings.add(w.getCurrentWarningType()));
        Trip trip = new Trip();
        evaluator.addTrip(trip);
        // Same message with timeGenerated set to a fixed past timestamp, so the evaluator must
        // drop it as outdated.
        JSONObject old = new JSONObject(WdwServer.message("other", 50.76, 7.08, 180, 2000, 45, 60));
        old.getJSONObject("event").put("timeGenerated", "2020-01-01T00:00:00.000Z");

        evaluator.addMessage(ServerMessage.fromJson(old.toString()));
        evaluator.updateLocation(at(50.75, 0));
        evaluator.addMessage(southbound("other"));
        // A message with our own trip id marks us as the wrong-way driver; the expected list shows
        // IAmWWD following WWDInFront and the later third-party message adding nothing.
        evaluator.addMessage(southbound(trip.getTripId().toString()));
        evaluator.addMessage(southbound("third"));

        assertEquals("[WWDInFront, IAmWWD]", warnings.toString());
    }

    @Test
    public void warningStaysWhileAnotherMessageStillWarns() throws Exception {
        evaluator.addListener(w -> warnings.add(w.getCurrentWarningType()));
        evaluator.addMessage(southbound("north-of-us"));
        // a second wrong-way driver 1.1 km south of us, heading north
        evaluator.addMessage(ServerMessage.fromJson(WdwServer.message("south-of-us", 50.74, 7.08, 0, 2000, 45, 600)));

        evaluator.updateLocation(at(50.75, 180)); // driving south, towards the northbound one
        evaluator.updateLocation(at(50.75, 0));   // turned round, now towards the southbound one

        // Turning round only changes which message warns, so no NoWWD may appear in between.
        assertEquals(WarningType.WWDInFront, warnings.get(warnings.size() - 1));
        assertFalse(warnings.contains(WarningType.NoWWD));
    }
}
