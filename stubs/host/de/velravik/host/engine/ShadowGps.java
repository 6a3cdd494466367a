// Stand-in for the natives of de.velravik.android.api.Gps: keeps the last position set and
// reports it back to the registered GpsListener, as the engine does with each GPS position; each
// position also drives route guidance (re-routing) and the POI warnings.
package de.velravik.host.engine;

import de.velravik.android.api.Gps;
import de.velravik.android.api.GpsListener;
import de.velravik.android.api.Position;
import de.velravik.android.api.enums.ApiError;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Date;

@Implements(value = Gps.class, isInAndroidSdk = false)
public class ShadowGps {

    @Implementation
    protected static ApiError enable(boolean enable) {
        return ApiError.OK;
    }

    @Implementation
    protected static void initGpsCallbacks() {
    }

    @Implementation
    protected static ApiError setPositionNative(final double latitude, final double longitude, final double altitude,
                                                final double speedMetersPerSecond, final double course,
                                                final double horizontalAccuracy, final long gpstime) {
        Engine.gpsPosition = Position.createWGS84Position(latitude, longitude);
        ShadowNavigation.positionUpdate(latitude, longitude);
        ShadowPoiSearch.positionUpdate(latitude, longitude);
        final GpsListener listener = Engine.staticField(Gps.class, "gpsListener");
        if (listener != null) {
            Engine.callBack(new Runnable() {
                @Override
                public void run() {
                    listener.positionUpdate(latitude, longitude, altitude, speedMetersPerSecond * 3.6, course,
                            horizontalAccuracy, new Date(gpstime));
                }
            });
        }
        return ApiError.OK;
    }
}
