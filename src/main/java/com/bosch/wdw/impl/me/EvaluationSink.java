package com.bosch.wdw.impl.me;

import com.bosch.wdw.impl.me.data.ServerMessage;
import com.bosch.wdw.impl.tracking.Trip;

/**
 * Takes server messages and our trips and tells its listeners about resulting warnings.
 */
public interface EvaluationSink {

    void onMessage(ServerMessage message);

    void addListener(WarningListener listener);

    void removeListener(WarningListener listener);

    void addTrip(Trip trip);

    void startTracking();

    void stopTracking();
}
