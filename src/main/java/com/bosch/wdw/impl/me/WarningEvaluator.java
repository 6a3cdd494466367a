/*
 * Keeps a list of pending server messages and the device's own trips, and derives one current
 * warning level from them, notifying listeners only when that level changes. Each addMessage call
 * prunes stale trips and expired messages and then evaluates every pending message against the
 * latest location; updateLocation also uses it, passing a null message. A message whose drive id
 * matches one of our trips yields IAmWWD; otherwise radius, heading and direction checks decide
 * whether it yields WWDInFront. The messages and trips lists are each guarded by their own lock.
 */
package com.bosch.wdw.impl.me;

import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import com.bosch.wdw.WarningEvent;
import com.bosch.wdw.impl.log.Logger;
import com.bosch.wdw.impl.me.data.Gps;
import com.bosch.wdw.impl.me.data.ServerMessage;
import com.bosch.wdw.impl.me.util.AngleUtils;
import com.bosch.wdw.impl.tracking.Trip;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

public class WarningEvaluator {
    private static final Logger log = Logger.getInstance();
    private static final String tag = WarningEvaluator.class.getSimpleName();
    /**
     * Both formats parse UTC timestamps ending in a literal Z, one with milliseconds and one
     * without. The static block sets their zone because the quoted Z is not read as a zone.
     */
    private static final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
    private static final SimpleDateFormat fallbackTimestampFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
    private final List<Trip> trips = new ArrayList<>();
    private final Set<WarningListener> listeners;
    private Location location = null;
    /**
     * The current warning level and the message that set it; NoWWD with no current message is the
     * resting state.
     */
    private WarningEvent.WarningType warningType = WarningEvent.WarningType.NoWWD;
    private final List<ServerMessage> messages = new ArrayList<>();
    private ServerMessage currentMessage;
    /**
     * Set by the evaluation loop or by expiry of the current message, and cleared after the single
     * notification sent at the end of addMessage.
     */
    private boolean warningChanged;

    static {
        timestampFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        fallbackTimestampFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /** A new WarningEvaluator */
    public WarningEvaluator() {
        this.listeners = new HashSet<>();
    }

    public final void addMessage(ServerMessage message) {
        // Trips are pruned on every call, so a trip last seen more than ten minutes ago stops
        // matching messages from here on.
        removeObsoleteTrips(System.currentTimeMillis());
        if (message != null) {
            if (log.getLevel() <= Log.INFO) {
                log.info(tag, "Servermessage: " + message);
            }
            synchronized (messages) {
                messages.add(message);
            }
        }
        removeExpiredMessages();

        synchronized (messages) {
            // The loop runs on a copy with the current message moved to the front, so that message
            // is re-evaluated before any other message can raise the level in the same pass.
            List<ServerMessage> ordered = new ArrayList<>(messages);
            if (ordered.remove(currentMessage)) {
                ordered.add(0, currentMessage);
            }
            for (ServerMessage inmem : ordered) {
                WarningEvent warningEvent = evaluateMessage(inmem);
                if (inmem.equals(currentMessage)) {
                    // The current message may move the level either way, for example from
                    // WWDInFront back to NoWWD. IAmWWD is never left here; it is cleared only when
                    // its message expires.
                    if (!warningEvent.getCurrentWarningType().equals(warningType) && !warningType.equals(WarningEvent.WarningType.IAmWWD)) {
                        warningType = warningEvent.getCurrentWarningType();
                        currentMessage = inmem;
                        warningChanged = true;
                    }
                }

                if (!warningEvent.getCurrentWarningType().equals(warningType)) {
                    WarningEvent.WarningType newWarningType = warningEvent.getCurrentWarningType();
                    // Other messages may only escalate: NoWWD or WWDInFront to IAmWWD, or NoWWD to
                    // WWDInFront. For example, at level NoWWD a message reporting WWDInFront
                    // becomes current, while a later message reporting NoWWD changes nothing.
                    boolean important = warningType.equals(WarningEvent.WarningType.NoWWD) || warningType.equals(WarningEvent.WarningType.WWDInFront);
                    if (important && newWarningType.equals(WarningEvent.WarningType.IAmWWD) ||
                            warningType.equals(WarningEvent.WarningType.NoWWD) &&
                                    newWarningType.equals(WarningEvent.WarningType.WWDInFront)) {
                        warningType = warningEvent.getCurrentWarningType();
                        currentMessage = inmem;
                        warningChanged = true;
                    }
                }
            }
        }
        // At most one notification per call, carrying only the level the whole pass settled on.
        if (warningChanged) {
            notifyListeners(new WarningEvent(warningType));
            warningChanged = false;
        }
    }

    /** Update WarningEvaluator with a new {@link Location}. */
    public final void updateLocation(Location location) {
        // The new fix is stored first, then all pending messages are re-evaluated through
        // addMessage without adding a message.
        this.location = location;
        addMessage(null);
    }

    /** Add {@link Trip}. */
    public final void addTrip(Trip trip) {
        synchronized (trips) {
            trips.add(trip);
            // Pruning runs under the trips lock already held here; the lock taken inside
            // removeObsoleteTrips re-enters it.
            removeObsoleteTrips(System.currentTimeMillis());
        }
    }

    /** Add {@link WarningListener}. */
    public final void addListener(WarningListener listener) {
        listeners.add(listener);
    }

    /** Remove {@link WarningListener}. */
    public final void removeListener(WarningListener listener) {
        listeners.remove(listener);
    }

    private void removeExpiredMessages() {
        synchronized (messages) {
            // After each removal i is decremented, so the element shifted into slot i is examined
            // next.
            for (int i = 0; i < messages.size(); i++) {
                Date generatedDate = parseTime(messages.get(i).getData().getTimeGenerated());
                if (generatedDate != null) {
                    long messageAge = System.currentTimeMillis() - generatedDate.getTime();
                    // Lifetime is in seconds: a lifetime of 300 gives 300000 ms, so a message
                    // generated 240 s ago is kept and one generated 300 s ago is removed.
                    long messageValidity = messages.get(i).getMeta().getLifetime() * 1000;
                    if (messageAge < messageValidity) {
                        continue;
                    }
                    // Expiry of the current message resets the level to NoWWD and flags a change,
                    // so the following notification reports whatever level the evaluation then
                    // settles on.
                    if (currentMessage != null && currentMessage.equals(messages.get(i))) {
                        currentMessage = null;
                        warningType = WarningEvent.WarningType.NoWWD;
                        warningChanged = true;
                    }
                    messages.remove(messages.get(i));
                } else {
                    // A message whose generation time parses in neither format is dropped at once.
                    messages.remove(i);
                }
                i--;
            }
        }
    }

    /**
     * Tries the millisecond format first and then the whole-second one, returning null when
     * neither parses, which the caller treats as expired. The shared static formats keep parse
     * state, so calls through this instance are serialized.
     */
    private synchronized Date parseTime(String timeString) {
        Date date = null;
        try {
            date = timestampFormat.parse(timeString);
        } catch (ParseException e) {
            log.warn(tag, "Message contains invalid time: " + e.getMessage());
        }
        if (date == null) {
            try {
                date = fallbackTimestampFormat.parse(timeString);
            } catch (ParseException e) {
                log.error(tag, "Message contains invalid time: " + e.getMessage());
            }
        }
        return date;
    }

    private static float distanceMeters(double lat1, double lng1, double lat2, double lng2) {
        float[] distance = new float[1];
        // Location.distanceBetween writes the distance in meters into the first element of the
        // array.
        Location.distanceBetween(lat1, lng1, lat2, lng2, distance);
        return distance[0];
    }

    /** Bearing in degrees from the message's position to the given location. */
    private static double getBearingIfStraightLine(Location location, Gps gps) {
        double gpsLatitude = Math.toRadians(gps.getLatitude());
        double myLatitude = Math.toRadians(location.getLatitude());
        double gpsLongitude = Math.toRadians(gps.getLongitude());
        double deltaLongitude = Math.toRadians(location.getLongitude()) - gpsLongitude;
        // Initial great-circle bearing from the message point to the location. atan2 yields -180
        // to 180, so adding 360 and folding values above 360 gives a result in (0, 360]: -90
        // becomes 270, 30 becomes 390 and then 30, and due north stays 360 rather than 0.
        double bearing = Math.toDegrees(Math.atan2(Math.sin(deltaLongitude) * Math.cos(myLatitude),
                Math.cos(gpsLatitude) * Math.sin(myLatitude)
                        - Math.sin(gpsLatitude) * Math.cos(myLatitude) * Math.cos(deltaLongitude))) + 360.0;
        return bearing > 360.0 ? bearing - 360.0 : bearing;
    }

    private WarningEvent evaluateMessage(ServerMessage inmem) {
        WarningEvent warningEvent = new WarningEvent(WarningEvent.WarningType.NoWWD);

        // Distance is attached only when a fix exists, and the returned event keeps it only for
        // IAmWWD or WWDInFront.
        if (this.location != null) {
            double messageLatitude = inmem.getEvaluationLocation().getGps().getLatitude();
            double messageLongitude = inmem.getEvaluationLocation().getGps().getLongitude();
            double myLatitude = this.location.getLatitude();
            double myLongitude = this.location.getLongitude();
            warningEvent.setDistance(distanceMeters(messageLatitude, messageLongitude, myLatitude, myLongitude));
        }

        boolean isSender = false;

        // check if the message refers to one of our own trips
        synchronized (trips) {
            // A message whose drive id matches one of our trips yields IAmWWD and skips all
            // geometry checks.
            if (!trips.isEmpty() && isTripActive(inmem.getData().getDriveId())) {
                warningEvent.setWarningType(WarningEvent.WarningType.IAmWWD);
                isSender = true;
            }
        }

        if (!isSender) {

            Gps gps = inmem.getEvaluationLocation().getGps();
            int relevance = inmem.getMeta().getHeadingRelevance();
            int radius = inmem.getMeta().getRadius();
            double headingGps = gps.getHeading();

            // check if I'm in the radius
            boolean checkRadius = false;
            if (this.location != null) {
                double distanceInRadius = distanceMeters(gps.getLatitude(), gps.getLongitude(), this.location.getLatitude(), this.location.getLongitude());
                // Being within radius meters of the message's position passes, with the boundary
                // included. Without any fix every later check fails and the message yields NoWWD.
                checkRadius = (distanceInRadius <= radius);
            }

            // invert GPS heading
            if (checkRadius) {
                // The reported heading is reversed and truncated to whole degrees: a heading of 90
                // gives 270, and 270 gives 450 and then 90.
                int invertedGpsHeading = (int) Math.abs(180.0 + headingGps) % 360;

                // Our bearing must differ from the reversed heading by strictly less than the
                // message's heading relevance, in degrees.
                int diffGpsToBearing = AngleUtils.angleDifference(invertedGpsHeading, this.location.getBearing());
                // check heading
                checkRadius = (diffGpsToBearing < relevance);
            }

            boolean checkDirection = false;
            // check direction
            if (checkRadius) {

                // This is the bearing from the message point to us. If it lies under 90 degrees
                // from the reported heading, the message yields WWDInFront.
                double inMyDirection = getBearingIfStraightLine(location, gps);
                // calculate angle difference
                int diffGPSToAngle = AngleUtils.angleDifference(headingGps, inMyDirection);
                // check if < 90 degrees
                checkDirection = (diffGPSToAngle < 90);
            }

            // check direction
            if (checkDirection) {
                warningEvent.setWarningType(WarningEvent.WarningType.WWDInFront);
            }
        }
        WarningEvent newEvent = null;
        // Only IAmWWD and WWDInFront events are returned as built; any other event is replaced by
        // a fresh NoWWD event without a distance.
        if (warningEvent.getCurrentWarningType() != null && warningEvent.getCurrentWarningType() == WarningEvent.WarningType.IAmWWD) {
            newEvent = warningEvent;
        }
        if (newEvent == null) {
            newEvent = new WarningEvent(WarningEvent.WarningType.NoWWD);
            if (warningEvent.getCurrentWarningType() != null && warningEvent.getCurrentWarningType() == WarningEvent.WarningType.WWDInFront) {
                newEvent = warningEvent;
            }
        }
        return newEvent;
    }

    private boolean isTripActive(String driveId) {
        // Trips are matched by the string form of their id, and a null or empty drive id never
        // matches.
        if (driveId == null || TextUtils.isEmpty(driveId)) {
            return false;
        }
        synchronized (trips) {
            for (Trip trip : trips) {
                if (trip.getTripId().toString().equals(driveId)) {
                    return true;
                }
            }
            return false;
        }
    }

    private void removeObsoleteTrips(long currentTimeMillis) {
        synchronized (trips) {
            for (int i = 0; i < trips.size(); i++) {
                long now = currentTimeMillis;
                // A lastSeen of 0 is never pruned. Otherwise a trip last seen more than 600000 ms
                // (ten minutes) before the given time is removed, for example one last seen eleven
                // minutes earlier.
                if (trips.get(i).getLastSeen() != 0 && (now - trips.get(i).getLastSeen() > (10 * 60 * 1000))) {
                    if (log.getLevel() <= Log.INFO) {
                        log.info(tag, "TripId " + trips.get(i).toString() + " obsolete, removed.");
                    }
                    trips.remove(i);
                    i--;
                }
            }
        }
    }

    private void notifyListeners(WarningEvent warningEvent) {
        for (WarningListener listener : listeners) {
            listener.onWarning(warningEvent);
        }
    }

    /**
     * Reflects the list as of the last pruning, since expired messages are removed only inside
     * addMessage.
     */
    public final boolean hasMessages() {
        synchronized (messages) {
            return !messages.isEmpty();
        }
    }

}
