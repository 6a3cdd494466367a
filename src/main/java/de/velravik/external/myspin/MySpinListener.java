/*
 * Callbacks MySpinHelper uses to report phone-call activity, day/night mode and connection
 * changes.
 */
package de.velravik.external.myspin;

import de.velravik.android.api.enums.DayNightMode;

public interface MySpinListener {
    public void onMySpinPhoneActive(boolean active);
    public void onMySpinDayNightModeChange(DayNightMode mode);
    public void onMySpinConnect(boolean connect);
}
