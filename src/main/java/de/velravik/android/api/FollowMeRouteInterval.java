/*
 * Wraps a native handle for one interval of a follow-me route. It reads the interval's type, start
 * and end positions, map extent, and start street, end street and final end point, and it can
 * start the interval. Every public method follows the same dispatch: if the current thread is the
 * API thread it calls the private native counterpart directly. Otherwise it wraps that call in a
 * Callable and returns the value from ApiCallHelper.execute(). Instances come from Handle's
 * constructors, which take a raw handle or a Parcel, and from CREATOR.
 */
package de.velravik.android.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.FollowMeIntervalType;

import java.util.concurrent.Callable;

@Keep
public final class FollowMeRouteInterval extends Handle {

    static {
        System.loadLibrary("maptripApi");
    }

    /**
     * Returns the interval's FollowMeIntervalType exactly as the native side reports it, on
     * whichever thread the dispatch selects.
     */
    public FollowMeIntervalType getType() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return getTypeNative();
        }
        return (new ApiCallHelper<>(new Callable<FollowMeIntervalType>() {
            public FollowMeIntervalType call() throws Exception {
                return getTypeNative();
            }
        })).execute();
    }

    /**
     * Gets the start position of the interval.
     *
     * @return the start position
     */
    public int getStartPosition() {
        // The Integer returned from the Callable path is unboxed on return, so a null from
        // execute() would raise NullPointerException. The same holds for getEndPosition.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return getStartPositionNative();
        }
        return (new ApiCallHelper<>(new Callable<Integer>() {
            public Integer call() throws Exception {
                return getStartPositionNative();
            }
        })).execute();
    }

    /**
     * Gets the end position of the interval.
     *
     * @return the end position
     */
    public int getEndPosition() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return getEndPositionNative();
        }
        return (new ApiCallHelper<>(new Callable<Integer>() {
            public Integer call() throws Exception {
                return getEndPositionNative();
            }
        })).execute();
    }

    /**
     * starts an interval
     *
     * @return the result of the operation
     */
    public ApiError start() {
        // Starting runs through the same dispatch as the getters, and the native ApiError is
        // returned unchanged, so the caller must check it for failure.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return startNative();
        }
        return (new ApiCallHelper<>(new Callable<ApiError>() {
            public ApiError call() throws Exception {
                return startNative();
            }
        })).execute();
    }

    /**
     * Gets the extent of the interval on the map.
     *
     * @return the extent of the interval
     */
    public Polygon getExtent() {
        // The extent is a Polygon object built on the native side. This method adds no bounds
        // handling of its own.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return getExtentNative();
        }
        return (new ApiCallHelper<>(new Callable<Polygon>() {
            public Polygon call() throws Exception {
                return getExtentNative();
            }
        })).execute();
    }

    /**
     * Gets the start street for the interval.
     *
     * @return the start street<br>
     */
    public Waypoint getStartStreet() {
        // getStartStreet, getEndStreet and getEndPoint each return a Waypoint from a separate
        // native call. Reading all three therefore dispatches three times, not once.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return getStartStreetNative();
        }
        return (new ApiCallHelper<>(new Callable<Waypoint>() {
            public Waypoint call() throws Exception {
                return getStartStreetNative();
            }
        })).execute();
    }

    /**
     * Gets the end street for the interval.
     *
     * @return the end street<br>
     */
    public Waypoint getEndStreet() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return getEndStreetNative();
        }
        return (new ApiCallHelper<>(new Callable<Waypoint>() {
            public Waypoint call() throws Exception {
                return getEndStreetNative();
            }
        })).execute();
    }

    /**
     * Gets the final end point of the interval.
     *
     * @return the final end point of the interval.
     */
    public Waypoint getEndPoint() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return getEndPointNative();
        }
        return (new ApiCallHelper<>(new Callable<Waypoint>() {
            public Waypoint call() throws Exception {
                return getEndPointNative();
            }
        })).execute();
    }

    /**
     * These native methods act on the handle stored in the Handle base class. The public wrappers
     * above are their only callers here.
     */
    private native FollowMeIntervalType getTypeNative();

    private native int getStartPositionNative();

    private native int getEndPositionNative();

    private native ApiError startNative();

    private native Polygon getExtentNative();

    private native Waypoint getStartStreetNative();

    private native Waypoint getEndStreetNative();

    private native Waypoint getEndPointNative();

    /**
     * The private int and Integer constructors both pass the handle straight to Handle, and Java
     * code in this class never calls them.
     */
    private FollowMeRouteInterval(int handle) {
        super(handle);
    }

    private FollowMeRouteInterval(Integer handle) {
        super(handle);
    }

    protected FollowMeRouteInterval(Parcel in) {
        super(in);
    }

    /**
     * Android looks up this field by name when it unparcels the object; createFromParcel delegates
     * to the protected Parcel constructor.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public FollowMeRouteInterval createFromParcel(Parcel in) {
            return new FollowMeRouteInterval(in);
        }

        @Override
        public FollowMeRouteInterval[] newArray(int size) {
            return new FollowMeRouteInterval[size];
        }
    };
}
