package de.velravik.android.api;

import android.location.Location;

/**
 * Positions handed in by the app (onLocationChanged), e.g. from a car's head unit.
 */
public class IwLocationManagerManual extends IwLocationManagerBase {

    private boolean enabled = true;

    public void onLocationChanged(Location location) {
        if (enabled) {
            onNewLocation(location);
        }
    }

    @Override
    public void enableLocationUpdates() {
        enabled = true;
    }

    @Override
    public void disableLocationUpdates() {
        enabled = false;
    }

    @Override
    public String getLocationProvider() {
        return "Manual";
    }
}
