package com.bosch.wdw;

/**
 * Events an app implements to learn about areas being entered and left, availability, collected
 * data, errors and warnings.
 */
public interface WDWClientCallback {

    void onAreaEntered();

    void onAreaLeft();

    void onAvailabilityChanged(Availability availability);

    void onDataCollected(String data);

    void onErrorOccured(Error error);

    void onWarningReceived(WarningEvent event);
}
