package de.velravik.android.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.FollowMeState;

import java.util.concurrent.Callable;

/**
 * The FollowMeRoute class is used to track and guide a route.
 */
@Keep
public final class FollowMeRoute extends Handle {

    /**
     * Held here so the listener passed to native code stays reachable for as long as this route
     * object is.
     */
    private TaskListener taskListener;

    /**
     * Static, so one listener serves all routes, and registering again replaces the previous one.
     */
    private static FollowMeRouteListener followmerouteListener;

    static {
        // Loads the native library before any native method of this class can run.
        System.loadLibrary("maptripApi");
    }

    /**
     * Initializes the FollowMeRoute object from an NMEA logfile.
     *
     * @param nmeaFileName the path name of the NMEA logfile.
     * @return the FollowMeRoute handle
     */
    public static FollowMeRoute init(final String nmeaFileName) {
        // Native calls are made directly when already on the API thread. Otherwise they are handed
        // to ApiCallHelper, whose execute() returns the native result. Every public method below
        // follows this pattern.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return initNative(nmeaFileName);
        }
        // The parameters are final because the anonymous Callable captures them.
        return (new ApiCallHelper<>(new Callable<FollowMeRoute>() {
            public FollowMeRoute call() throws Exception {
                return initNative(nmeaFileName);
            }
        })).execute();
    }

    /**
     * Registers a task listener for receiving events from the task.
     *
     * @param listener the task listener to register for events
     */
    public void registerTaskListener(TaskListener listener) {
        // The field is set before the native callbacks are initialized, so the listener is already
        // held when events may arrive.
        this.taskListener = listener;
        initTaskCallbacks(listener);
    }

    /**
     * Calculates the FollowMeRoute.
     *
     * @param fromCurrentPosition whether the route is calculated from the current position
     * @param doContinue          whether the route is continued
     * @return the calculation task
     */
    public Task<FollowMeRoute> calculate(final boolean fromCurrentPosition, final boolean doContinue) {
        // The calculation result comes through the returned Task, not through this method's return
        // value.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return calculateNative(fromCurrentPosition, doContinue);
        }
        return (new ApiCallHelper<>(new Callable<Task<FollowMeRoute>>() {
            public Task<FollowMeRoute> call() throws Exception {
                return calculateNative(fromCurrentPosition, doContinue);
            }
        })).execute();
    }

    /**
     * Starts following the route.
     *
     * @param simulation <code>true</code> if the route is started as simulation.
     * @return the result of the start
     */
    public ApiError start(final boolean simulation) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return startNative(simulation);
        }
        return (new ApiCallHelper<>(new Callable<ApiError>() {
            public ApiError call() throws Exception {
                return startNative(simulation);
            }
        })).execute();
    }

    /**
     * Pauses a running FollowMeRoute.
     *
     * @return the result of the operation
     */
    public ApiError pauseFollowMeRoute() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return pauseFollowMeRouteNative();
        }
        return (new ApiCallHelper<>(new Callable<ApiError>() {
            public ApiError call() throws Exception {
                return pauseFollowMeRouteNative();
            }
        })).execute();
    }

    /**
     * Continues the paused FollowMeRoute
     *
     * @return the result of the operation
     */
    public ApiError continueFollowMeRoute() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return continueFollowMeRouteNative();
        }
        return (new ApiCallHelper<>(new Callable<ApiError>() {
            public ApiError call() throws Exception {
                return continueFollowMeRouteNative();
            }
        })).execute();
    }

    /**
     * Stops following the FollowMeRoute.
     *
     * @return the result of the operation
     */
    public ApiError stopFollowMeRoute() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return stopFollowMeRouteNative();
        }
        return (new ApiCallHelper<>(new Callable<ApiError>() {
            public ApiError call() throws Exception {
                return stopFollowMeRouteNative();
            }
        })).execute();
    }

    /**
     * Terminates the FollowMeRoute.
     *
     * @return the result of the operation
     */
    public ApiError terminate() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return terminateNative();
        }
        return (new ApiCallHelper<>(new Callable<ApiError>() {
            public ApiError call() throws Exception {
                return terminateNative();
            }
        })).execute();
    }

    /**
     * Displays the remaining collection points on the map.
     *
     * @param show      whether the remaining collection points are shown
     * @param mapviewer the Mapviewer to draw on
     * @return the result of the operation
     */
    public ApiError showRemainingCollectionPoints(final boolean show, final Mapviewer mapviewer) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return showRemainingCollectionPointsNative(show, mapviewer);
        }
        return (new ApiCallHelper<>(new Callable<ApiError>() {
            public ApiError call() throws Exception {
                return showRemainingCollectionPointsNative(show, mapviewer);
            }
        })).execute();
    }

    /**
     * Displays the remaining transfer lines on the map.
     *
     * @param show      whether the remaining transfer lines are shown
     * @param mapviewer the Mapviewer to draw on
     * @return the result of the operation
     */
    public ApiError showRemainingTransferLines(final boolean show, final Mapviewer mapviewer) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return showRemainingTransferLinesNative(show, mapviewer);
        }
        return (new ApiCallHelper<>(new Callable<ApiError>() {
            public ApiError call() throws Exception {
                return showRemainingTransferLinesNative(show, mapviewer);
            }
        })).execute();
    }

    /**
     * Returns the number of remaining collection points.
     *
     * @return the number of remaining collection points
     */
    public int getRemainingCollectionPointsNum() {
        // The result is boxed to Integer for the Callable and unboxed on return. A null from
        // execute() would throw a NullPointerException here.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return getRemainingCollectionPointsNumNative();
        }
        return (new ApiCallHelper<>(new Callable<Integer>() {
            public Integer call() throws Exception {
                return getRemainingCollectionPointsNumNative();
            }
        })).execute();
    }

    /**
     * Returns the extent of the collection points that were missed on the route.
     */
    public Polygon getMissedCollectionPointsExtent() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return getMissedCollectionPointsExtentNative();
        }
        return (new ApiCallHelper<>(new Callable<Polygon>() {
            public Polygon call() throws Exception {
                return getMissedCollectionPointsExtentNative();
            }
        })).execute();
    }

    /**
     * @param maxEvents   the maximum number of events
     * @param maxDistance the maximum distance of an event
     * @return Returns an iterator containing the FollowMeRouteEvents of the route
     */
    public Iterable<FollowMeRouteEvent> getFollowMeEventsIterator(final int maxEvents, final double maxDistance) {
        // maxEvents and maxDistance limit which events the native side puts into the iterator.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return getFollowMeEventsIteratorNative(maxEvents, maxDistance);
        }
        return (new ApiCallHelper<>(new Callable<Iterable<FollowMeRouteEvent>>() {
            public Iterable<FollowMeRouteEvent> call() throws Exception {
                return getFollowMeEventsIteratorNative(maxEvents, maxDistance);
            }
        })).execute();
    }
    /**
     * Gets an iterator object with all {@link FollowMeRouteInterval}s of the followMe route.
     *
     * @return an iterator object of the followMe route.
     */
    public Iterable<FollowMeRouteInterval> getFollowMeIntervalIterator() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return getFollowMeIntervalIteratorNative();
        }
        return (new ApiCallHelper<>(new Callable<Iterable<FollowMeRouteInterval>>() {
            public Iterable<FollowMeRouteInterval> call() throws Exception {
                return getFollowMeIntervalIteratorNative();
            }
        })).execute();
    }

    /**
     * Static, because it looks up a paused route instead of acting on this handle.
     */
    public static FollowMeRoute getPausedFollowMeRoute() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return getPausedFollowMeRouteNative();
        }
        return (new ApiCallHelper<>(new Callable<FollowMeRoute>() {
            public FollowMeRoute call() throws Exception {
                return getPausedFollowMeRouteNative();
            }
        })).execute();
    }

    /**
     * Adds a remark to the route.
     *
     * @param code   the code of the remark
     * @param remark the remark text
     * @return the result of the operation
     */
    public ApiError addRemark(final int code, final String remark) {
        // code and remark are passed unchanged to the native side.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return addRemarkNative(code, remark);
        }
        return (new ApiCallHelper<>(new Callable<ApiError>() {
            public ApiError call() throws Exception {
                return addRemarkNative(code, remark);
            }
        })).execute();
    }

    /**
     * Removes earlier events of a {@link FollowMeRoute}
     *
     * @param later whether the events are discarded later
     * @return the result of the operation
     */
    public ApiError discardPreviousEvents(final boolean later) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return discardPreviousEventsNative(later);
        }
        return (new ApiCallHelper<>(new Callable<ApiError>() {
            public ApiError call() throws Exception {
                return discardPreviousEventsNative(later);
            }
        })).execute();
    }

    /**
     * Highlights a segment ahead on the route.
     *
     * @param segmentsInFront the number of segments in front of the current position
     * @return the end point of the highlighted segment
     */
    public Waypoint highlightSegment(final int segmentsInFront) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return highlightSegmentNative(segmentsInFront);
        }
        return (new ApiCallHelper<>(new Callable<Waypoint>() {
            public Waypoint call() throws Exception {
                return highlightSegmentNative(segmentsInFront);
            }
        })).execute();
    }

    /**
     * Discards the next segments of the route.
     *
     * @param segmentsInFront the number of segments that should be discarded
     * @param later           whether the segments are discarded later
     * @return the result of the operation
     */
    public ApiError discardNextSegments(final int segmentsInFront, final boolean later) {
        // With later set to true, the discard is deferred rather than applied at once.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return discardNextSegmentsNative(segmentsInFront, later);
        }
        return (new ApiCallHelper<>(new Callable<ApiError>() {
            public ApiError call() throws Exception {
                return discardNextSegmentsNative(segmentsInFront, later);
            }
        })).execute();
    }

    /**
     * Discards the segments of a {@link FollowMeRoute} for a given distance.
     *
     * @param meters the distance in meters to discard
     * @param later  whether the segments are discarded later
     * @return the result of the operation
     */
    public ApiError discardNextMeters(final int meters, final boolean later) {
        // meters is an int count of meters measured along the route ahead.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return discardNextMetersNative(meters, later);
        }
        return (new ApiCallHelper<>(new Callable<ApiError>() {
            public ApiError call() throws Exception {
                return discardNextMetersNative(meters, later);
            }
        })).execute();
    }



    /**
     * Returns the full path as reported by the native side.
     */
    public String getFullPath() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return getFullPathNative();
        }
        return (new ApiCallHelper<>(new Callable<String>() {
            public String call() throws Exception {
                return getFullPathNative();
            }
        })).execute();
    }

    /**
     * Returns the state of the followed route.
     */
    public FollowMeState getStatus() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return getStatusNative();
        }
        return (new ApiCallHelper<>(new Callable<FollowMeState>() {
            public FollowMeState call() throws Exception {
                return getStatusNative();
            }
        })).execute();
    }

    /**
     * Registers a followme route listener to receive followme actions.
     *
     * @param listener the listener to register
     */
    public static void registerFollowMeRouteListener(FollowMeRouteListener listener) {
        // Set before the callbacks are initialized, so the listener is already in place when
        // native code starts delivering actions and events.
        followmerouteListener = listener;
        initFollowMeRouteCallbacks();
    }

    /**
     * Each native method here is wrapped by a public method above that chooses the calling thread.
     */
    private native void initTaskCallbacks(TaskListener listener);

    private static native void initFollowMeRouteCallbacks();

    private native Task<FollowMeRoute> calculateNative(boolean fromCurrentPosition, boolean doContinue);

    private native ApiError pauseFollowMeRouteNative();

    private native ApiError continueFollowMeRouteNative();

    private native ApiError stopFollowMeRouteNative();

    private native ApiError startNative(boolean simulation);


    private native ApiError terminateNative();

    private native ApiError showRemainingCollectionPointsNative(boolean show, Mapviewer mapviewer);

    private native ApiError showRemainingTransferLinesNative(boolean show, Mapviewer mapviewer);

    private native int getRemainingCollectionPointsNumNative();

    private native Polygon getMissedCollectionPointsExtentNative();

    private static native FollowMeRoute getPausedFollowMeRouteNative();

    private native Iterable<FollowMeRouteEvent> getFollowMeEventsIteratorNative(int maxEvents, double maxDistance);

    private native Iterable<FollowMeRouteInterval> getFollowMeIntervalIteratorNative();

    private native ApiError addRemarkNative(int code, String remark);

    private native ApiError discardPreviousEventsNative(boolean later);

    private native Waypoint highlightSegmentNative(int segmentsInFront);

    private native ApiError discardNextSegmentsNative(int segmentsInFront, boolean later);


    private native ApiError discardNextMetersNative(int meters, boolean later);

    private native String getFullPathNative();

    private native FollowMeState getStatusNative();

    private static native FollowMeRoute initNative(String nmeaFileName);

    /**
     * Private, so Java code gets instances from native calls or from a Parcel. Both int and
     * Integer handle forms are accepted.
     */
    private FollowMeRoute(int handle) {
        super(handle);
    }

    private FollowMeRoute(Integer handle) {
        super(handle);
    }


    /**
     * Rebuilds the handle from a Parcel through Handle.
     */
    protected FollowMeRoute(Parcel in) {
        super(in);
    }

    /**
     * Android's Parcelable contract requires a public static field named CREATOR.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public FollowMeRoute createFromParcel(Parcel in) {
            return new FollowMeRoute(in);
        }

        @Override
        public FollowMeRoute[] newArray(int size) {
            return new FollowMeRoute[size];
        }
    };

}
