/*
 * Receives warning events; WDWClient implements it and forwards each event to the app callback.
 */
package com.bosch.wdw.impl.me;

import com.bosch.wdw.WarningEvent;

public interface WarningListener {

    void onWarning(WarningEvent warningEvent);
}
