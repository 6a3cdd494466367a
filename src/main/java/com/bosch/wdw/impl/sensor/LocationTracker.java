/*
 * Feeds GPS fixes to a MotionConsumer. start creates a fresh HandlerThread, reads the last known
 * GPS location and requests updates every 1000 ms on that thread's looper. The inner listener
 * copies each fix before passing it on. refreshUpdates re-requests with a new interval through the
 * same path, and stop quits the thread and removes the listener. A missing location permission
 * reaches the consumer as a MissingPermission error instead of an exception, and a disabled
 * provider reaches it as LocationServiceDisabled.
 */
package com.bosch.wdw.impl.sensor;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.bosch.wdw.Availability;
import com.bosch.wdw.impl.log.Logger;

public class LocationTracker {

	private static final Logger log = Logger.getInstance();
	private static final String TAG = LocationTracker.class.getSimpleName();

	private final LocationManager locationManager;
	private final LocationUpdates listener = new LocationUpdates();
	private final MotionConsumer consumer;
	/**
	 * start replaces this thread each time, because a Java thread that has been started cannot be
	 * started again after quit.
	 */
	private HandlerThread locationThread = new HandlerThread("WDW-" + SystemClock.uptimeMillis());

	private Location lastLocation;

	private boolean updatesRequested;

	LocationTracker(Context context, MotionConsumer consumer)
    {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.consumer = consumer;
	}

	public final void start() {
        locationThread = new HandlerThread("WDW-" + SystemClock.uptimeMillis());
        locationThread.start();
        lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        requestUpdates(1000);
        // Availability is reported only when the request did not fail with a SecurityException.
        if (updatesRequested) {
            consumer.onAvailabilityChanged(Availability.AVAILABLE);
        }

    }

    final void refreshUpdates(int msToNext){
        requestUpdates(msToNext);
    }

    private void requestUpdates(int msToNext) {

        try {
            // msToNext is the minimum time between updates in milliseconds, and the listener's
            // callbacks run on locationThread's looper rather than the caller's thread.
            locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    msToNext,
                    -1, listener, locationThread.getLooper());
            updatesRequested = true;

        } catch (SecurityException e) {
            // Cleared so that start does not report AVAILABLE after a failed request.
            updatesRequested = false;
            log.error(TAG, "Requesting location updates failed: " + e.getMessage());
            consumer.onError(com.bosch.wdw.Error.MissingPermission);
        }
    }

	
	public final void stop() {
        // The thread is quit before the updates are removed, and a SecurityException from
        // removeUpdates is swallowed so stop does not throw it.
        try {
             locationThread.quit();
            locationManager.removeUpdates(listener);
        } catch (SecurityException e) {
        }
    }

    private final class LocationUpdates implements LocationListener {

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {

            try {
                log.error(TAG, "Location service is disabled.");
                consumer.onError(com.bosch.wdw.Error.LocationServiceDisabled);
            }catch(Exception e) {
                log.errorWithCause(TAG,"Disabling provider failed", e );
            }
		}

		@Override
		public void onLocationChanged(Location location) {

			if(location != null) {
                try {
                    // Stores a copy in lastLocation and hands that copy to the consumer; an
                    // exception thrown by the consumer is logged rather than propagated to the
                    // location framework.
                    lastLocation = new Location(location);
                    consumer.onLocationChanged(lastLocation);
                } catch (Exception e) {
                    log.errorWithCause(TAG, "Receiving location failed.", e);
                }

            }
		}
	}
}
