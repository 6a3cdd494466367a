/*
 * Declares the trial-period operations that an implementation must provide; the interface itself
 * fixes no call order and no behaviour.
 */
package de.velravik.iabilling;

import android.text.format.Time;

public interface TestPeriodHandler {

    void startCheckTestPeriod(String fromMethod);

    void startCheckTestPeriod();

    boolean isTestPeriodExpired();

    void uninit();

    void setGPSTimestamp(long time);

    int getExpiryDays();

    int getTestPeriodRemainingDays(Time now);

    boolean isFirstStart();

    boolean hadServerContact();
}
