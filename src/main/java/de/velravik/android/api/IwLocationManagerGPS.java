/*
 * Feeds positions from the device's GPS provider into the base class hooks. Once enabled, it asks
 * the system for updates with a one-second minimum interval and no distance filter, plus NMEA
 * sentences, both delivered on the main looper. The enabled flag makes enable and disable take
 * effect only once each, so the system listeners are registered once and removed once.
 */
package de.velravik.android.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Positions from the device's GPS receiver.
 */
@SuppressLint("MissingPermission")
public class IwLocationManagerGPS extends IwLocationManagerBase implements LocationListener {

    private static final long MIN_TIME_MS = 1000;

    private final LocationManager locationManager;
    private boolean enabled = false;

    private final OnNmeaMessageListener nmeaMessageListener = new OnNmeaMessageListener() {
        @Override
        public void onNmeaMessage(String message, long timestamp) {
            onNmea(timestamp, message);
        }
    };

    public IwLocationManagerGPS(Context context) {
        // Uses the application context, so the manager does not keep the passed context alive.
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The newest last known position of the GPS or the network provider, or null. */
    @SuppressLint("MissingPermission")
    public static Location getBestPositionFast(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        // Picks the newer of the GPS and network last fixes by time. For example, a GPS fix 10
        // minutes old loses to a network fix 1 minute old.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            // A provider that lacks permission or does not exist is skipped instead of failing the
            // whole lookup.
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // provider not usable
            }
        }
        return best;
    }

    public static boolean isNetworkProvider(Location location) {
        return LocationManager.NETWORK_PROVIDER.equals(location.getProvider());
    }

    @Override
    public void enableLocationUpdates() {
        if (enabled) {
            return;
        }
        enabled = true;
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_MS, 0, this, Looper.getMainLooper());
        locationManager.addNmeaListener(nmeaMessageListener, new Handler(Looper.getMainLooper()));
    }

    @Override
    public void disableLocationUpdates() {
        if (!enabled) {
            return;
        }
        enabled = false;
        locationManager.removeUpdates(this);
        locationManager.removeNmeaListener(nmeaMessageListener);
    }

    @Override
    public void doBestPossibleUpdate() {
        // Prefers the system's last GPS position, which can be newer than the stored one; without
        // it, the position stored in the base class is used.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location != null) {
            onNewLocation(location);
        } else {
            super.doBestPossibleUpdate();
        }
    }

    @Override
    public String getLocationProvider() {
        return LocationManager.GPS_PROVIDER;
    }

    @Override
    public void onLocationChanged(Location location) {
        onNewLocation(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        onStatusChanged(status, extras);
    }

    @Override
    public void onProviderEnabled(String provider) {
        onGpsEnabled(true);
    }

    @Override
    public void onProviderDisabled(String provider) {
        // A disabled provider also ends the fix, so the next position reports a fix again.
        onGpsEnabled(false);
        onGpsFix(false);
    }
}
