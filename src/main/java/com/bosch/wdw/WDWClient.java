/*
 * Connects the push channel to the evaluation sink: raw push strings are parsed into ServerMessage
 * objects and passed to the sink, and the warnings the sink raises go to the app callback.
 * startMonitoring and stopMonitoring are synchronized and guarded by the monitoring flag, so a
 * repeated start or stop does nothing. Each start creates a new Trip and hands it to the sink.
 */
package com.bosch.wdw;

import android.content.Context;

import com.bosch.wdw.impl.log.Logger;
import com.bosch.wdw.impl.me.EvaluationSink;
import com.bosch.wdw.impl.me.LocationTracker;
import com.bosch.wdw.impl.me.WarningListener;
import com.bosch.wdw.impl.me.data.ServerMessage;
import com.bosch.wdw.impl.push.PushListener;
import com.bosch.wdw.impl.push.PushManager2;
import com.bosch.wdw.impl.tracking.Trip;

import org.json.JSONException;

/**
 * Receives wrong-way driver messages by push, evaluates them against our own location and trip and
 * reports the resulting warnings to the callback.
 */
public class WDWClient implements PushListener, WarningListener {
    private static final Logger log = Logger.getInstance();
    private static final String TAG = WDWClient.class.getSimpleName();

    private final WDWClientCallback callback;
    private final String fleetId;
    private final PushManager2 pushManager;
    private final EvaluationSink evaluation;
    private Trip trip;
    private boolean monitoring;

    /**
     * This constructor is package-private, so clients are made only through WDWBuilder.build,
     * which ensures a push configuration exists. The sink is always a LocationTracker built from
     * the same context.
     */
    WDWClient(Context context, WDWClientCallback callback, String fleetId, PushConfig pushConfig) {
        this.callback = callback;
        this.fleetId = fleetId;
        this.pushManager = new PushManager2(context, pushConfig);
        this.evaluation = new LocationTracker(context);
    }

    public String getFleetId() {
        return fleetId;
    }

    /**
     * The trip of this monitoring run, null while not monitoring.
     */
    public Trip getTrip() {
        return trip;
    }

    public synchronized void startMonitoring() {
        if (monitoring) {
            return;
        }
        monitoring = true;
        // Permission problems are reported to the callback, but they do not abort the start;
        // tracking and push registration still go ahead.
        for (Error error : pushManager.checkPermissions()) {
            callback.onErrorOccured(error);
        }
        // The trip and this listener are registered with the sink before tracking starts, so
        // warnings from the first tracked data already reach this client.
        trip = new Trip();
        evaluation.addTrip(trip);
        evaluation.addListener(this);
        evaluation.startTracking();
        // This listener is registered before start2 is called, so it is already in place when the
        // push channel starts.
        pushManager.addListener(this);
        pushManager.start2();
    }

    public synchronized void stopMonitoring() {
        if (!monitoring) {
            return;
        }
        monitoring = false;
        // Teardown runs in reverse order: push is stopped first, so no newly parsed message is
        // handed to the sink after its tracking has stopped.
        pushManager.stop();
        pushManager.removeListener(this);
        evaluation.stopTracking();
        evaluation.removeListener(this);
        trip = null;
    }

    @Override
    public void onAvailabilityChanged(Availability availability) {
        callback.onAvailabilityChanged(availability);
    }

    @Override
    public void onMessage(String message) {
        // Malformed JSON or a missing required field is only logged, and the message is dropped;
        // the callback hears nothing about it.
        try {
            evaluation.onMessage(ServerMessage.fromJson(message));
        } catch (JSONException e) {
            log.errorWithCause(TAG, "Invalid message", e);
        }
    }

    @Override
    public void onWarning(WarningEvent warningEvent) {
        callback.onWarningReceived(warningEvent);
    }
}
