/*
 * Runs a two-state machine that keeps GPS tracking on only while server messages are pending.
 * Messages and location fixes are fed into a WarningEvaluator, which holds the messages, trips and
 * listeners. Messages, location fixes and startTracking all go through the synchronized update
 * method, which moves between IDLE and ACTIVE; stopTracking forces IDLE. Fixes arrive through a
 * dedicated HandlerThread whose looper receives the platform callbacks, and they re-enter update
 * the same way. Updates stop once an update without a message finds the evaluator empty.
 */
package com.bosch.wdw.impl.me;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.Log;

import com.bosch.wdw.impl.log.Logger;
import com.bosch.wdw.impl.me.data.ServerMessage;
import com.bosch.wdw.impl.tracking.Trip;

public class LocationTracker implements EvaluationSink {
    private final static Logger log = Logger.getInstance();
    private final static String TAG = LocationTracker.class.getSimpleName();
    private final WarningEvaluator evaluator;
    private final LocationManager locationManager;
    /**
     * Starts IDLE: no listener and no handler thread exist until a message arrives, or until a
     * startTracking call finds messages already queued.
     */
    private LocationState state = LocationState.IDLE;
    /**
     * This field and the handler thread are created lazily in update and reset to null by
     * stopLocationUpdates, so null here means no GPS updates are requested.
     */
    private LocationListener locationListener;
    private HandlerThread handlerThread;

    public LocationTracker(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        evaluator = new WarningEvaluator();
    }

    @Override public final void onMessage(ServerMessage message) {
        update(message, null);
    }

    /**
     * Called by the listener on the handler thread, and it takes the same lock as every other
     * state change.
     */
    final void onLocation(Location location) {
        update(null, location);
    }

    @Override public final void addTrip(Trip trip) {
        evaluator.addTrip(trip);
    }

    @Override public final void addListener(WarningListener listener) {
        evaluator.addListener(listener);
    }

    @Override public final void removeListener(WarningListener listener) {
        evaluator.removeListener(listener);
    }

    @Override
    public final void startTracking() {
        // While IDLE this restarts tracking only if the evaluator still holds messages, for
        // example ones left queued by stopTracking. While ACTIVE it stops tracking if no messages
        // remain and otherwise does nothing.
        update(null, null);
    }

    @Override
    public final synchronized void stopTracking() {
        // Only GPS and the thread are stopped; queued messages stay in the evaluator, so a later
        // startTracking resumes with them.
        stopLocationUpdates();
        this.state = LocationState.IDLE;
    }

    private synchronized void update(ServerMessage message, Location location) {
        if (state == LocationState.IDLE) {
            if (message != null) {
                if (log.getLevel() <= Log.INFO) {
                    log.info(TAG, "New incoming message. Starting location updates.");
                }
                // The message is queued before GPS starts, so the first fix has something to
                // evaluate.
                evaluator.addMessage(message);
            } else {
                if (!evaluator.hasMessages()) {
                    // Nothing to evaluate: a location or startTracking call while idle with no
                    // queued messages leaves tracking off.
                    return;
                } else {
                    if (log.getLevel() <= Log.INFO) {
                        log.info(TAG, "Remaining messages from last starting");
                    }
                }
            }

            if (log.getLevel() <= Log.INFO) {
                log.info(TAG, "Waiting for first location fix.");
            }

            if (handlerThread == null) {
                // The uptime in the name gives each restart a distinct thread name after
                // stopLocationUpdates has quit the old thread.
                handlerThread = new HandlerThread("WDW-Evaluation" + SystemClock.uptimeMillis());
                handlerThread.start();
            }

            if (this.locationListener == null) {
                this.locationListener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        LocationTracker.this.onLocation(location);
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                        // empty
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                        // empty
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                        // empty
                    }
                };

                try {
                    // GPS provider only, at most one fix per 1000 ms with a minimum distance of
                    // -1, delivered on the handler thread's looper. Requesting updates without the
                    // location permission throws SecurityException.
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, -1, this.locationListener, handlerThread.getLooper());
                } catch (SecurityException e) {
                    log.error(TAG, "Failed to request location updates: " + e);
                    // The listener is cleared first so that stopLocationUpdates skips
                    // removeUpdates for a request that never succeeded, and then the thread is
                    // quit. The state stays IDLE with the message still queued, so a later update
                    // retries.
                    this.locationListener = null;
                    stopLocationUpdates();
                    return;
                }
            }

            this.state = LocationState.ACTIVE;
        } else if (state == LocationState.ACTIVE) {
            // A message while ACTIVE is queued and evaluated against the last stored fix, since
            // GPS is already running.
            if (message != null) {
                if (log.getLevel() <= Log.INFO) {
                    log.info(TAG, "New incoming message");
                }
                evaluator.addMessage(message);

                this.state = LocationState.ACTIVE;
            } else if (!evaluator.hasMessages()) {
                if (log.getLevel() <= Log.INFO) {
                    log.info(TAG, "All messages expired. Stopping location updates.");
                }
                stopLocationUpdates();
                this.state = LocationState.IDLE;
            } else {
                // A null location here comes from startTracking while already ACTIVE, and it is
                // ignored.
                if (location != null) {
                    if (log.getLevel() <= Log.INFO) {
                        log.info(TAG, "Evaluating available messages with location: " + location);
                    }
                    evaluator.updateLocation(location);
                    this.state = LocationState.ACTIVE;
                }
            }
        }
    }

    /**
     * Each resource is released only if present and then set to null, so repeated stops and the
     * failed-request path do nothing extra.
     */
    private void stopLocationUpdates() {
        if (this.locationListener != null) {
            this.locationManager.removeUpdates(this.locationListener);
            this.locationListener = null;
        }
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
    }

    enum LocationState {
        IDLE,
        ACTIVE
    }
}
