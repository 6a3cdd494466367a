// Stand-in for the natives of de.velravik.android.api.Gps: keeps the last position and course set and
// reports it back to the registered GpsListener, as the engine does with each GPS position; each
// position also drives route guidance (re-routing), the POI warnings, the GPS loggers (GpsLog) and
// a followed follow-me route.
package de.velravik.host.engine;

import de.velravik.android.api.Gps;
import de.velravik.android.api.GpsListener;
import de.velravik.android.api.Position;
import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.FmrActionType;
import de.velravik.android.api.enums.GpsFileType;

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
    protected static int startLoggingNative(String fileName, GpsFileType type) {
        return GpsLog.start(fileName, type);
    }

    @Implementation
    protected static ApiError pauseLoggingNative(int loggerid) {
        return GpsLog.pause(loggerid, true) ? ApiError.OK : ApiError.INVALID_OBJECT;
    }

    @Implementation
    protected static ApiError continueLoggingNative(int loggerid) {
        return GpsLog.pause(loggerid, false) ? ApiError.OK : ApiError.INVALID_OBJECT;
    }

    @Implementation
    protected static ApiError stopLoggingNative(int loggerid) {
        return GpsLog.stop(loggerid) ? ApiError.OK : ApiError.INVALID_OBJECT;
    }

    @Implementation
    protected static ApiError addEventToLogNative(int eventType, String eventString) {
        return GpsLog.sentence("E", eventType, eventString) ? ApiError.OK : ApiError.GENERAL_ERROR;
    }

    @Implementation
    protected static ApiError addActionToLogNative(FmrActionType eventType, String eventString) {
        return GpsLog.sentence("A", eventType.getIntVal(), eventString) ? ApiError.OK : ApiError.GENERAL_ERROR;
    }

    @Implementation
    protected static ApiError setPositionNative(final double latitude, final double longitude, final double altitude,
                                                final double speedMetersPerSecond, final double course,
                                                final double horizontalAccuracy, final long gpstime) {
        Engine.gpsPosition = Position.createWGS84Position(latitude, longitude);
        Engine.gpsCourse = course;
        ShadowNavigation.positionUpdate(latitude, longitude);
        ShadowPoiSearch.positionUpdate(latitude, longitude);
        GpsLog.position(latitude, longitude, speedMetersPerSecond, course, gpstime);
        ShadowFollowMeRoute.positionUpdate(latitude, longitude);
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
