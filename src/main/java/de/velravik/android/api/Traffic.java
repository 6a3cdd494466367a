package de.velravik.android.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.TrafficMode;
import de.velravik.android.api.enums.TrafficSortMode;

import java.util.concurrent.Callable;

/**
 * The Traffic class provides access to traffic events and traffic handling settings.
 */
@Keep
public final class Traffic extends Handle {

    static {
        // The native library must be loaded before any native method of Traffic runs, including
        // the static ones.
        System.loadLibrary("maptripApi");
    }

    /**
     * Returns the traffic handling mode.
     */
    static public native TrafficMode getHandlingMode();

    /**
     * Toogles use of traffic during planning (avoidance of traffic jams and alternate route search).
     * @param mode Traffic mode.
     * @return ApiError::kOK if everything is ok.
     */
    static public ApiError setHandlingMode(final TrafficMode mode) {
        // On the API thread the native method is called directly. From any other thread the call
        // is wrapped in a Callable and its result comes back from ApiCallHelper.execute().
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
           return setHandlingModeNative(mode);
        } else {
            final ApiCallHelper<ApiError> apiCall = new ApiCallHelper<>(new Callable<ApiError>() {
                @Override
                public ApiError call() throws Exception {
                    return setHandlingModeNative(mode);
                }
            });
            return apiCall.execute();
        }
    }

    static private native ApiError setHandlingModeNative(TrafficMode mode);

    /**
     * Checks for traffic jams along the current route withing a given distance.
     * @param distance Distance in which the route should be checked for traffic jams. If distance is -1 the whole route is checked.
     * @return true if there are traffic jams withing a given distance
     */
    static public boolean isTrafficOnRoute(final int distance) {
        // There is no else branch here. The early return gives the same split as the other
        // wrappers.
        if (ApiHelper.Instance().isCurrentThreadApiThread()){
            // distance is passed unchanged, so -1 still asks for the whole route. The native names
            // this parameter lengthInMeter.
            return isTrafficOnRouteNative(distance);
        }
        // execute() yields a Boolean that is auto-unboxed on return. A null result would throw
        // NullPointerException here.
        final ApiCallHelper<Boolean> apiCall = new ApiCallHelper<>(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return isTrafficOnRouteNative(distance);
            }
        });
        return apiCall.execute();
    }

    static private native boolean isTrafficOnRouteNative(int lengthInMeter);

    /**
     * Returns an Iterable for receiving current traffic infos
     * This is the list of already received traffic events, it does not update automatically;
     * use TrafficListener.trafficEventReceived for automatic List updates.
     *
     * @param sortMode Sorting mode.
     * @param bOnlyOnRoute Get only traffic events that are on the route.
     * @return iterator for all the traffic events
     */
    static public Iterable<Traffic> getEventsIterator(final TrafficSortMode sortMode, final boolean bOnlyOnRoute) {
        // The returned Iterable is a snapshot of events received so far and is returned unchanged.
        // New events arrive through TrafficListener instead.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return getEventsIteratorNative(sortMode, bOnlyOnRoute);
        } else {
            final ApiCallHelper<Iterable<Traffic>> apiCall = new ApiCallHelper<>(new Callable<Iterable<Traffic>>() {
                @Override
                public Iterable<Traffic> call() throws Exception {
                    return getEventsIteratorNative(sortMode, bOnlyOnRoute);
                }
            });
            return apiCall.execute();
        }
    }

    static private native Iterable<Traffic> getEventsIteratorNative(TrafficSortMode sortMode, boolean bOnlyOnRoute);

    /**
     * Returns a text describing the content of a traffic event.
     * @param event1 The first event code.
     * @param event2 The second event code.
     * @param event3 The third event code.
     * @param event4 The fourth event code.
     * @param event5 The fifth event code.
     * @param lengthInMeter The length of the event in m.
     * @return The text describing the traffic event.
     */
    static public String getEventDescriptionForEventCode(final int event1, final int event2,
                                                         final int event3, final int event4, final int event5,
                                                         final int lengthInMeter) {
        // The six int arguments reach the native in the same order on both paths. Event codes and
        // length are not validated in Java.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return getEventDescriptionForEventCodeNative(event1, event2, event3,
                    event4, event5, lengthInMeter);
        } else {
            final ApiCallHelper<String> apiCall = new ApiCallHelper<>(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    return getEventDescriptionForEventCodeNative(event1, event2, event3,
                            event4, event5, lengthInMeter);
                }
            });
            return apiCall.execute();
        }
    }

    static private native String getEventDescriptionForEventCodeNative(int event1, int event2, int event3,
            int event4, int event5, int lengthInMeter);

    /**
     * Returns the event code.
     * @param index The index of the event (1-5).
     * @return The event code.
     */
    public native int getEvent(int index);

    /**
     * Returns the start location within this traffic event.
     */
    public native Position getStartPosition();

    /**
     * Returns the end location within this traffic event.
     */
    public native Position getEndPosition();

    /**
     * Returns the traffic id.
     * Valid range is 1..65535
     */
    public native long getTrafficId();

    /**
     * Returns the length of the traffic event slowdown in m.
     * If the length is not present, a length of '1' is returned!
     */
    public native int getLength();

    /**
     * Returns the additional delay in sec./100 meters for a location on the route or the outside length of a slowdown
     * for a location that is not yet on the route.
     * If the length is not present, a delay of '1' is returned!
     * If the delay is not present, a delay of '0' is returned or an estimated delay may be calculated, depending
     * on the TrafficParam::ValueType parameter.
     * @return The delay in sec./100 meters.
     */
    public native int getDelay();

    /**
     * Returns the description text for a traffic jam (e.g. Traffic jam because of full closure in Berlin.)
     */
    public native String getEventDescription();

    /**
     * Returns a description for the start of the traffic jam.
     */
    public native String getStartLocation();

    /**
     * Returns a description for the end of the traffic jam.
     */
    public native String getEndLocation();

    /**
     * Returns the current speed in the traffic jam area in km/h
     * Valid range is 1..140 km/h.
     */
    public native int getSpeed();

    /**
     * Returns the street name in which the traffic jam occurred.
     */
    public native String getStreetName();

    /**
     * Returns the destination of the road in the district in which the traffic jam occurred.
     */
    public native String getDirectionFrom();

    /**
     * Returns the destination of the road in the district in which the traffic jam occurred.
     */
    public native String getDirectionTo();

    /**
     * Return the type of traffic data that exists in the event.
     * Use this to interpret the data.
     * @return The type of traffic data.
     */
    public native long getUpdateClasses();

    /**
     * Updates the route to bypass all traffic jams on route.
     * @return ApiError::kOK if everything is ok.
     */
    public ApiError reroute() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return rerouteNative();
        } else {
            // reroute is an instance method, so the Callable keeps a reference to this Traffic
            // event until it has run.
            final ApiCallHelper<ApiError> apiCall = new ApiCallHelper<>(new Callable<ApiError>() {
                @Override
                public ApiError call() throws Exception {
                    return rerouteNative();
                }
            });
            return apiCall.execute();
        }
    }

    private native ApiError rerouteNative();

    /**
     * Ignores all traffic jams relevant for the current route.
     * @return ApiError::kOK if everything is ok.
     */
    static public ApiError ignoreAll() {
        // ignoreAll is static and acts on all jams relevant to the current route, not on a single
        // event.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return ignoreAllNative();
        } else {
            final ApiCallHelper<ApiError> apiCall = new ApiCallHelper<>(new Callable<ApiError>() {
                @Override
                public ApiError call() throws Exception {
                    return ignoreAllNative();
                }
            });
            return apiCall.execute();
        }
    }

    static private native ApiError ignoreAllNative();

    /**
     * Sets the traffic event listener.
     *
     * @param listener The traffic listener.
     */
    static public void registerTrafficListener(TrafficListener listener) {
        // The listener is stored before initTrafficCallbacks runs, so it is already in place when
        // callbacks are set up. A second registration replaces the first, and passing null stores
        // null.
        trafficListener = listener;
        initTrafficCallbacks();
    }

    static private native void initTrafficCallbacks();

    /**
     * Only one listener exists, shared by all Traffic instances, because the field is static. No
     * Java code in this class reads it.
     */
    static private TrafficListener trafficListener;

	/*
	 *******************************************************************************
	 * Parcelable.
	 *******************************************************************************
	 */
    private Traffic(int handle) {
        // Task.getResult never looks up this int overload.
        super(handle);
    }

    /**
     * Task.getResult finds this constructor through getDeclaredConstructor(Integer.class).
     * Removing it makes getResult() on a Task<Traffic> return null.
     */
    private Traffic(Integer handle) {
        super(handle);
    }

    protected Traffic(Parcel in) {
        // Rebuilds the event from a parcel through Handle. CREATOR depends on this constructor.
        super(in);
    }

    /**
     * Android looks up a public static field named CREATOR to unparcel Traffic events passed
     * between components.
     */
    static public final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public Traffic createFromParcel(Parcel source) {
            return new Traffic(source);
        }

        @Override
        public Traffic[] newArray(int size) {
            return new Traffic[size];
        }
    };
}
