package de.velravik.android.api;

import android.support.annotation.Keep;

import de.velravik.android.api.enums.ApiError;

/**
 * Allows a interaction between API and Map for the api user.
 * 
 * 
 * \ingroup dartmapapi
 */
@Keep
class Gesture {

    static {
        // Every method in this class is a native static called straight from the caller's thread.
        // None of them goes through the API-thread dispatch used by the public wrappers elsewhere.
        // Each takes the target Mapviewer first, followed by geo Positions. The Started, move and
        // Ended methods form one touch sequence.
        System.loadLibrary("maptripApi");
    }

    /** {@link Mapviewer} value of the mapviewer on which to do the double tap. */
    public static final native ApiError doubleTapGesture(Mapviewer pMapviewer, Position pClickGeoPos);

    /** {@link Mapviewer} value of the mapviewer on which to do the flick. */
    public static final native ApiError flickGesture(Mapviewer pMapviewer, Position pMapCenter, Position pMapMovement);

    /** {@link Mapviewer} value of the mapviewer on which the gesture has to be done. */
    public static final native ApiError pinchGesture(Mapviewer pMapviewer, Position pGeoPosTouch1, Position pGeoPosTouch2, Position pCenter, double zoom);

    /** {@link Mapviewer} value of the mapviewer on which the gesture has to be done. */
    public static final native ApiError pinchGestureEnded(Mapviewer pMapviewer, Position pGeoPosCenterTouchStarted, Position pGeoPosCenter);

    /** {@link Mapviewer} value of the mapviewer on which the gesture has to be done. */
    public static final native ApiError pinchGestureStarted(Mapviewer pMapviewer, Position pGeoPosCenterTouchStarted, Position pGeoPosCenter);

    /** {@link Mapviewer} value of the mapviewer on which to do the single tap. */
    public static final native ApiError singleTapGesture(Mapviewer pMapviewer, Position pClickGeoPos);

    /** {@link Mapviewer} value of the mapviewer on which the gesture has to be done */
    public static final native ApiError singleTouchMoveGesture(Mapviewer pMapviewer, Position pGeoPosTouchStarted, Position pGeoPosCenterEnd);

    /** {@link Mapviewer} value of the mapviewer on which the gesture has ended. */
    public static final native ApiError singleTouchMoveGestureEnded(Mapviewer pMapviewer, Position pGeoPosLastPoint);

    /** {@link Mapviewer} value of the mapviewer on which the gesture has been started. */
    public static final native ApiError singleTouchMoveGestureStarted(Mapviewer pMapviewer, Position pGeoPosCenterStart);

}
