// Stand-in for the natives of de.velravik.android.api.Gesture: touch gestures move and zoom the
// map of a Mapviewer; moving it pauses location tracking.
package de.velravik.host.engine;

import de.velravik.android.api.Mapviewer;
import de.velravik.android.api.Position;
import de.velravik.android.api.enums.ApiError;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(className = "de.velravik.android.api.Gesture", isInAndroidSdk = false)
public class ShadowGesture {

    private static ShadowMapviewer shadow(Mapviewer mapviewer) {
        return Shadow.extract(mapviewer);
    }

    private static ShadowMapviewer.MapviewerData data(Mapviewer mapviewer) {
        return Engine.dataOf(mapviewer);
    }

    /** Zooms in by half around the tapped point. */
    @Implementation
    protected static ApiError doubleTapGesture(Mapviewer mapviewer, Position clickGeoPos) {
        if (mapviewer == null) {
            return ApiError.INVALID_OBJECT;
        }
        ShadowMapviewer.MapviewerData d = data(mapviewer);
        d.centerX = (d.centerX + clickGeoPos.getXCoord()) / 2;
        d.centerY = (d.centerY + clickGeoPos.getYCoord()) / 2;
        return shadow(mapviewer).setViewingDistanceNative(d.viewingDistance / 2, true);
    }

    @Implementation
    protected static ApiError singleTapGesture(Mapviewer mapviewer, Position clickGeoPos) {
        return mapviewer == null ? ApiError.INVALID_OBJECT : ApiError.OK;
    }

    @Implementation
    protected static ApiError singleTouchMoveGestureStarted(Mapviewer mapviewer, Position centerStart) {
        if (mapviewer == null) {
            return ApiError.INVALID_OBJECT;
        }
        shadow(mapviewer).pauseTrackingByGesture();
        return ApiError.OK;
    }

    @Implementation
    protected static ApiError singleTouchMoveGesture(Mapviewer mapviewer, Position touchStarted, Position centerEnd) {
        if (mapviewer == null) {
            return ApiError.INVALID_OBJECT;
        }
        return shadow(mapviewer).setCenterPointNative(centerEnd);
    }

    @Implementation
    protected static ApiError singleTouchMoveGestureEnded(Mapviewer mapviewer, Position lastPoint) {
        return mapviewer == null ? ApiError.INVALID_OBJECT : ApiError.OK;
    }

    @Implementation
    protected static ApiError pinchGestureStarted(Mapviewer mapviewer, Position centerTouchStarted, Position center) {
        if (mapviewer == null) {
            return ApiError.INVALID_OBJECT;
        }
        shadow(mapviewer).pauseTrackingByGesture();
        return ApiError.OK;
    }

    /** zoom is the scale factor of this step: above 1 zooms in. */
    @Implementation
    protected static ApiError pinchGesture(Mapviewer mapviewer, Position touch1, Position touch2, Position center,
                                           double zoom) {
        if (mapviewer == null || zoom <= 0) {
            return ApiError.WRONG_PARAM;
        }
        return shadow(mapviewer).setViewingDistanceNative(data(mapviewer).viewingDistance / zoom, false);
    }

    @Implementation
    protected static ApiError pinchGestureEnded(Mapviewer mapviewer, Position centerTouchStarted, Position center) {
        return mapviewer == null ? ApiError.INVALID_OBJECT : ApiError.OK;
    }

    @Implementation
    protected static ApiError flickGesture(Mapviewer mapviewer, Position mapCenter, Position mapMovement) {
        if (mapviewer == null) {
            return ApiError.INVALID_OBJECT;
        }
        return shadow(mapviewer).setCenterPointNative(new Position(mapCenter.getXCoord() + mapMovement.getXCoord(),
                mapCenter.getYCoord() + mapMovement.getYCoord()));
    }
}
