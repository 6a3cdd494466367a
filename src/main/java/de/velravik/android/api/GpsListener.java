/*
 * Callback for position updates with speed in km/h, course, accuracy and the GPS time.
 */
package de.velravik.android.api;

import android.support.annotation.Keep;

import java.util.Date;

@Keep
public interface GpsListener {
    void positionUpdate(double latitude, double longitude, double altitude, double speedkmh, double course,
            double horizontalAccuracy, Date gpstime);
}
