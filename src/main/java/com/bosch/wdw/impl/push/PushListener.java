package com.bosch.wdw.impl.push;

import com.bosch.wdw.Availability;

/**
 * Receives push availability changes and raw message strings; WDWClient implements it.
 */
public interface PushListener {

    void onAvailabilityChanged(Availability availability);

    void onMessage(String message);
}
