/*
 * Evaluates each incoming server message synchronously with the injected MessageEvaluator and
 * passes the result to every registered listener on the calling thread. The sink's trip and
 * tracking calls are accepted but have no effect, so the listener set is the only state kept.
 */
package com.bosch.wdw.impl.me;

import android.util.Log;

import com.bosch.wdw.MessageEvaluator;
import com.bosch.wdw.WarningEvent;
import com.bosch.wdw.impl.log.Logger;
import com.bosch.wdw.impl.me.data.ServerMessage;
import com.bosch.wdw.impl.tracking.Trip;

import java.util.HashSet;
import java.util.Set;

public class EvaluationManager implements EvaluationSink {
    private final static Logger log = Logger.getInstance();
    private final static String tag = EvaluationManager.class.getSimpleName();
    private final MessageEvaluator evaluator;
    /**
     * A hash set, so adding the same listener twice registers it once, and the order in which
     * listeners are notified is unspecified.
     */
    private final Set<WarningListener> listeners;

    public EvaluationManager(MessageEvaluator evaluator) {
        listeners = new HashSet<>();
        this.evaluator = evaluator;
    }

    @Override public final void onMessage(ServerMessage message) {
        if (log.getLevel() <= Log.INFO) {
            log.info(tag, "Message being evaluated: " + message);
        }
        // Every message produces one onWarning call per listener, whatever the evaluator returns.
        WarningEvent warningEvent = evaluator.evaluateMessage(message);
        notifyListeners(warningEvent);
    }

    @Override public final void addListener(WarningListener listener) {
        listeners.add(listener);
    }

    @Override public final void removeListener(WarningListener listener) {
        listeners.remove(listener);
    }


    /**
     * No-op, like startTracking and stopTracking below: this sink does no trip matching or
     * location tracking.
     */
    @Override public final void addTrip(Trip trip) {
        // empty
    }

    @Override public final void startTracking() {
        // empty
    }

    @Override public final void stopTracking() {
        // empty
    }

    private void notifyListeners(WarningEvent warningEvent) {
        for (WarningListener listener : listeners) {
            listener.onWarning(warningEvent);
        }
    }
}
