/*
 * Callbacks for GPS being switched on or off, fix changes, new positions and provider status.
 */
package de.velravik.android.api;

import android.location.Location;
import android.os.Bundle;

public interface IwLocationListener {
    void gpsDisabled();

    void gpsEnabled();

    void gpsFix(boolean fix);

    void newGPSLocation(Location location);

    void statusChanged(int status, Bundle extras);
}
