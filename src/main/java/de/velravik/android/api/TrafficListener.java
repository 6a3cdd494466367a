package de.velravik.android.api;

import android.support.annotation.Keep;

import de.velravik.android.api.enums.TrafficEventType;

/**
 * The TrafficListener notifies about arriving or reannounced traffic events.
 */
@Keep
public interface TrafficListener {

    /**
     * Is called when a new traffic event has been received, or when an already known event has been updated.
     * May be called from a native thread!
     * @param traffic The received traffic event.
     * @param type Event type: new or update.
     * @param isOnRoute true if the event is on route.
     */
    public void trafficEventReceived(Traffic traffic, TrafficEventType type, boolean isOnRoute);

}
