/*
 * Subclasses report events through the protected on* hooks, and the hooks fan these out.
 * onNewLocation stores the position and, once the API is initialized, queues Gps.setPosition on
 * the API thread. It then reports a fix if there was none and passes the position to every
 * listener. NMEA sentences go to their own listener list.
 */
package de.velravik.android.api;

import android.location.GpsStatus;
import android.location.Location;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What all location managers share: the listeners, the last position, and passing each new
 * position to the engine (Gps.setPosition) once the API is initialized.
 */
public abstract class IwLocationManagerBase implements IwLocationManager {

    /**
     * Copy-on-write lists let listeners add or remove themselves during a callback without
     * breaking the loop that is calling them.
     */
    private final List<IwLocationListener> listeners = new CopyOnWriteArrayList<>();
    private final List<GpsStatus.NmeaListener> nmeaListeners = new CopyOnWriteArrayList<>();
    private Location lastLocation;
    private boolean hasFix = false;

    @Override
    public void addListener(IwLocationListener listener) {
        // A listener added twice still gets each callback only once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(IwLocationListener listener) {
        listeners.remove(listener);
    }

    public void addNmeaListener(GpsStatus.NmeaListener listener) {
        // NMEA listeners are not checked for duplicates, so one added twice is called twice.
        nmeaListeners.add(listener);
    }

    public void removeNmeaListener(GpsStatus.NmeaListener listener) {
        nmeaListeners.remove(listener);
    }

    @Override
    public void doBestPossibleUpdate() {
        // Sends the last position through onNewLocation again, so the engine and the listeners get
        // it once more; before the first position this does nothing.
        if (lastLocation != null) {
            onNewLocation(lastLocation);
        }
    }

    @Override
    public Position getCurrentWGS84Position() {
        Location location = lastLocation;
        return location == null ? null : Position.createWGS84Position(location);
    }

    @Override
    public void reInitLocationProvider() {
        // The restart is a plain disable followed by enable, using the subclass's versions of
        // both.
        disableLocationUpdates();
        enableLocationUpdates();
    }

    /** Stops the updates for good; the manager is not used afterwards. */
    public void uninit() {
        disableLocationUpdates();
        listeners.clear();
        nmeaListeners.clear();
    }

    protected void onNewLocation(final Location location) {
        lastLocation = location;
        // Before the API is initialized, the position is only stored and passed to listeners, and
        // the engine gets nothing for it.
        if (ApiHelper.Instance().isApiInitialized()) {
            // Engine calls belong on the API thread, so the update is queued there rather than
            // made on the calling thread.
            ApiHelper.Instance().queueApiCall(new Runnable() {
                @Override
                public void run() {
                    Gps.setPosition(location.getLatitude(), location.getLongitude(), location.getAltitude(),
                            location.getSpeed(), location.getBearing(), location.getAccuracy(), location.getTime());
                }
            });
        }
        // The first position, and the first one after onGpsFix(false), reports a fix before the
        // position itself.
        if (!hasFix) {
            onGpsFix(true);
        }
        for (IwLocationListener listener : listeners) {
            listener.newGPSLocation(location);
        }
    }

    protected void onGpsFix(boolean fix) {
        // The stored flag makes onNewLocation raise gpsFix(true) only when the state was no fix.
        hasFix = fix;
        for (IwLocationListener listener : listeners) {
            listener.gpsFix(fix);
        }
    }

    protected void onGpsEnabled(boolean enabled) {
        for (IwLocationListener listener : listeners) {
            if (enabled) {
                listener.gpsEnabled();
            } else {
                listener.gpsDisabled();
            }
        }
    }

    protected void onStatusChanged(int status, Bundle extras) {
        for (IwLocationListener listener : listeners) {
            listener.statusChanged(status, extras);
        }
    }

    protected void onNmea(long timestamp, String nmea) {
        for (GpsStatus.NmeaListener listener : nmeaListeners) {
            listener.onNmeaReceived(timestamp, nmea);
        }
    }
}
