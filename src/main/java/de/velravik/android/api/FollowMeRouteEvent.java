/*
 * Wraps a native handle for one follow-me route event and exposes its event code, an
 * event-specific string and its distance in meters to the route end. Each getter calls its native
 * counterpart directly when the caller is already on the API thread. From any other thread it
 * wraps that call in a Callable, runs it through ApiCallHelper.execute() and returns the result.
 * Instances are built from a raw handle or a Parcel through Handle's constructors and CREATOR.
 */
package de.velravik.android.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.util.concurrent.Callable;

/**
 * Class representing an event of a FollowMeRoute.
 */
@Keep
public final class FollowMeRouteEvent extends Handle {

    static {
        System.loadLibrary("maptripApi");
    }

    /**
     * Gets the code of the event.
     *
     * @return the event code
     */
    public int getEventCode() {
        // On the API thread the native method runs in place; only other threads go through
        // ApiCallHelper.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return getEventCodeNative();
        }
        // The Callable boxes the int result, and the return statement unboxes it again, so a null
        // from execute() would throw NullPointerException here.
        return (new ApiCallHelper<>(new Callable<Integer>() {
            public Integer call() throws Exception {
                return getEventCodeNative();
            }
        })).execute();
    }

    public String getEventSpecificString() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return getEventSpecificStringNative();
        }
        return (new ApiCallHelper<>(new Callable<String>() {
            public String call() throws Exception {
                return getEventSpecificStringNative();
            }
        })).execute();
    }

    /**
     * @return the distance in meters from the event to the route end
     */
    public double getMetersToRouteEnd() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return getMetersToRouteEndNative();
        }
        return (new ApiCallHelper<>(new Callable<Double>() {
            public Double call() throws Exception {
                return getMetersToRouteEndNative();
            }
        })).execute();
    }

    private native int getEventCodeNative();

    private native String getEventSpecificStringNative();

    private native double getMetersToRouteEndNative();


    /**
     * Both handle constructors are private and hand the value unchanged to Handle; one takes it as
     * an int and one as a boxed Integer.
     */
    private FollowMeRouteEvent(int handle) {
        super(handle);
    }

    private FollowMeRouteEvent(Integer handle) {
        super(handle);
    }

    protected FollowMeRouteEvent(Parcel in) {
        super(in);
    }

    /**
     * Android finds this field by name when it rebuilds the object from a Parcel; newArray returns
     * an array of the requested size filled with nulls.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public FollowMeRouteEvent createFromParcel(Parcel in) {
            return new FollowMeRouteEvent(in);
        }

        @Override
        public FollowMeRouteEvent[] newArray(int size) {
            return new FollowMeRouteEvent[size];
        }
    };

}
