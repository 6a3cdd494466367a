package de.velravik.android.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.ComputationSite;
import de.velravik.android.api.enums.LezGermanVignetteType;
import de.velravik.android.api.enums.NavGeometryFormat;
import de.velravik.android.api.enums.NavRouteStatistic;
import de.velravik.android.api.enums.RoutingContext;
import de.velravik.android.api.enums.RoutingType;

import java.util.concurrent.Callable;

/**
 * This class provides functionality to control the navigation and the route
 * <ul>
 * <li>Starting/stopping navigation</li>
 * <li>Starting and stopping simulated navigation</li>
 * <li>Setting route parameters</li>
 * <li>Receiving route information (for example route extents = bounding
 * box of current route)</li>
 * </ul>
 *
 */

@Keep
public final class Navigation extends Handle {

    /**
     * This field is static, so every Navigation instance shares one listener, and a new
     * registration replaces the previous one everywhere. It is the only Java reference the shown
     * code keeps to the listener, which keeps the listener reachable while it is registered.
     */
    private static NavigationListener navigationListener;
    /**
     * This field is per instance, unlike navigationListener. Each Navigation keeps its own task
     * listener, and registering on one object leaves the others unchanged.
     */
    private TaskListener taskListener;

    static {
        // Runs once, when the class is initialised and before any native method of this class can
        // run. PoiCategory and PoiSearch load the same library. A repeated loadLibrary call with
        // the same name in the same class loader is ignored, so it does not matter which class
        // initialises first.
        System.loadLibrary("maptripApi");
    }

    /**
     * Constructor of the Navigation class.
     */
    public Navigation() {
        // The int returned by createNavigation is passed to Handle. createNavigation is not routed
        // through ApiCallHelper, so it runs on whichever thread constructs the object.
        super(createNavigation());
    }

    /**
     * Returns the currently active navigation object.
     */
    public static Navigation getActiveNavigation() {
        // Every wrapped method below follows this pattern. On the API thread the native method is
        // called directly. On any other thread the call is packaged in a Callable and handed to
        // ApiCallHelper, and the value from execute() is returned. The native call itself
        // therefore runs on the API thread only.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return getActiveNavigationNative();
        } else {
            ApiCallHelper<Navigation> helper = new ApiCallHelper<>(
                    new Callable<Navigation>() {
                        @Override
                        public Navigation call() throws Exception {
                            // getActiveNavigationNative is static, so this Callable reads no
                            // instance state.
                            return getActiveNavigationNative();
                        }
                    });
            return helper.execute();
        }
    }

    /**
     * Returns the route extent for the current route
     *
     * @param currentRouteOnly If set to true, the bounding box will be calculated from the current route. If set to false, the rectangle will cover the whole map.
     * @param fromCurrentPos If set to true, the bounding box will be calculated starting from the current position. If set to
     * false, the bounding box will be calculated covering the complete route.
     * @param aheadRange This parameter affects the bounding box calculation only if currentRouteOnly = true and fromCurrentPos = true.
     * It determines how far ahead (meters) from the current position the extents will be calculated.
     * If aheadRange = 0, then a covering rectangle for the complete route is calculated.
     * If aheadRange > 0, then a covering rectangle to that offset is calculated.
     * The value of this parameter will have no effect in case currentRouteOnly = false or fromCurrentPos = false.
     * @return A polygon which represents the corner points of the rectangle.
     */
    public Iterable<Polygon> getRouteExtents(final boolean currentRouteOnly, final boolean fromCurrentPos, final double aheadRange) {
        // The parameters are captured by the anonymous Callable, which needs them to be final or
        // effectively final. Per the doc, aheadRange only matters when both flags are true. For
        // example, (true, true, 0) covers the whole route, while (true, true, 5000) covers 5000
        // meters ahead of the current position.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return getRouteExtentsNative(currentRouteOnly, fromCurrentPos, aheadRange);
        } else {
            ApiCallHelper<Iterable<Polygon>> helper = new ApiCallHelper<>(
                    new Callable<Iterable<Polygon>>() {
                        @Override
                        public Iterable<Polygon> call() throws Exception {
                            // This calls the instance native method on the enclosing object
                            // (Navigation.this), not on a new Navigation.
                            return getRouteExtentsNative(currentRouteOnly, fromCurrentPos, aheadRange);
                        }
                    });
            return helper.execute();
        }
    }

    /**
     * Starts a navigation using the currently set route.
     *
     * @return An enum value of type ApiError.
     */
    public ApiError startNavigation() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return startNavigationNative();
        } else {
            ApiCallHelper<ApiError> helper = new ApiCallHelper<>(
                    new Callable<ApiError>() {
                        @Override
                        public ApiError call() throws Exception {
                            return startNavigationNative();
                        }
                    });
            return helper.execute();
        }
    }

    /**
     * Stops an active navigation.
     *
     * @return An enum value of type ApiError.
     */
    public static ApiError stopNavigation() {
        // This method is static while startNavigation is an instance method, so stopping needs no
        // particular Navigation object.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return stopNavigationNative();
        } else {
            ApiCallHelper<ApiError> helper = new ApiCallHelper<>(
                    new Callable<ApiError>() {
                        @Override
                        public ApiError call() throws Exception {
                            return stopNavigationNative();
                        }
                    });
            return helper.execute();
        }
    }

    /**
     * Indicates the simulated start position to the calculated route.
     *
     * @param posOnRoute The position on the route (meters).
     * @return An enum value of type ApiError.
     */
    public ApiError setSimulationPosOnRoute(final double posOnRoute) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return setSimulationPosOnRouteNative(posOnRoute);
        } else {
            ApiCallHelper<ApiError> helper = new ApiCallHelper<>(
                    new Callable<ApiError>() {
                        @Override
                        public ApiError call() throws Exception {
                            return setSimulationPosOnRouteNative(posOnRoute);
                        }
                    });
            return helper.execute();
        }
    }

    /**
     * Starts a simulated navigation using the currently set route.
     *
     * @return An enum value of type ApiError.
     */
    public ApiError startSimulatedNavigation() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return startSimulatedNavigationNative();
        } else {
            ApiCallHelper<ApiError> helper = new ApiCallHelper<>(new Callable<ApiError>() {
                @Override
                public ApiError call() throws Exception {
                    return startSimulatedNavigationNative();
                }
            });
            return helper.execute();
        }
    }

    /**
     * Stops an active simulated navigation.
     *
     * @return An enum value of type ApiError.
     */
    public static ApiError stopSimulatedNavigation() {
        // This method is static like stopNavigation, so any caller can stop the simulation without
        // holding the Navigation that started it.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return stopSimulatedNavigationNative();
        } else {
            ApiCallHelper<ApiError> helper = new ApiCallHelper<>(new Callable<ApiError>() {
                @Override
                public ApiError call() throws Exception {
                    return stopSimulatedNavigationNative();
                }
            });
            return helper.execute();
        }
    }

    /**
     * Returns the current route, in case a navigation is active.
     *
     * @return The current route if navigation is active. Otherwise the latest route.
     */
    public static Iterable<Polygon> getCurrentRoute() {
        // This method is static. Per the doc it falls back to the latest route when no navigation
        // is active, so a non-empty result does not mean navigation is running.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return getCurrentRouteNative();
        } else {
            ApiCallHelper<Iterable<Polygon>> helper = new ApiCallHelper<>(new Callable<Iterable<Polygon>>() {
                @Override
                public Iterable<Polygon> call() throws Exception {
                    return getCurrentRouteNative();
                }
            });
            return helper.execute();
        }
    }

    /**
     * Calculate the route based on the Itinerary.
     *
     * @return The task representing the route calculation progress.
     */
    public Task<Void> calculateRoute() {
        // This returns a Task, not an ApiError. The route is not available when this method
        // returns, only when the task reports completion.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return calculateRouteNative();
        } else {
            ApiCallHelper<Task<Void>> helper = new ApiCallHelper<>(new Callable<Task<Void>>() {
                @Override
                public Task<Void> call() throws Exception {
                    return calculateRouteNative();
                }
            });
            return helper.execute();
        }
    }

    /**
     * Loads the route from a file and calculate it once route is available.
     *
     * @param filename The filename of the route to be loaded. Absolute path to the directory that is used by the filename.
     * @return The task representing the route calculation progress.
     */
    public Task<Void> setRoute(final String filename) {
        // The filename is passed to native code unchanged. The doc asks for an absolute path.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return setRouteNative(filename);
        } else {
            ApiCallHelper<Task<Void>> helper = new ApiCallHelper<>(new Callable<Task<Void>>() {
                @Override
                public Task<Void> call() throws Exception {
                    return setRouteNative(filename);
                }
            });
            return helper.execute();
        }
    }

    /**
     * Calculates several routes to destination based on the current itinerary.
     *
     * @param number The number of routes to be calculated ("up to number").
     * @return The task indicating the progress of the routing task.
     */
    public Task<Void> calculateRoutes(final int number) {
        // The number is an upper bound ("up to number"), so the finished task may yield fewer
        // routes.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return calculateRoutesNative(number);
        } else {
            ApiCallHelper<Task<Void>> helper = new ApiCallHelper<>(new Callable<Task<Void>>() {
                @Override
                public Task<Void> call() throws Exception {
                    return calculateRoutesNative(number);
                }
            });
            return helper.execute();
        }
    }

    /**
     * Sets the navigation to a location retrieved from an OpenLR code and
     * starts the route calculation according to route preferences.
     *
     * @param input A standardized OpenLR code.
     * @return An enum value of type ApiError.
     */
    public ApiError prepareOpenLRNavigation(final String input) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return prepareOpenLRNavigationNative(input);
        } else {
            ApiCallHelper<ApiError> helper = new ApiCallHelper<>(new Callable<ApiError>() {
                @Override
                public ApiError call() throws Exception {
                    return prepareOpenLRNavigationNative(input);
                }
            });
            return helper.execute();
        }
    }

    /**
     * Returns a handle containing some information about the given route number.
     *
     * @param number The route number.
     * @return A pointer to a route handle.
     */
    public Navigation getRouteNumber(final int number) {
        // The returned Navigation wraps the handle for the requested route number. This object is
        // not modified.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return getRouteNumberNative(number);
        } else {
            ApiCallHelper<Navigation> helper = new ApiCallHelper<>(new Callable<Navigation>() {
                @Override
                public Navigation call() throws Exception {
                    return getRouteNumberNative(number);
                }
            });
            return helper.execute();
        }
    }

    /**
     * This function runs a getaway route computation.
     *
     * @return The task representing the route calculation progress.
     */
    public Task<Void> calculateGetawayRoute() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return calculateGetawayRouteNative();
        } else {
            ApiCallHelper<Task<Void>> helper = new ApiCallHelper<>(new Callable<Task<Void>>() {
                @Override
                public Task<Void> call() throws Exception {
                    return calculateGetawayRouteNative();
                }
            });
            return helper.execute();
        }
    }

    /**
     * Get the possible computation sites (local, on-line...)
     *
     * @return An enum value of type ComputationSite.
     */
    public static native ComputationSite getAvailableComputationSites();

    /**
     * Set the allowed computation sites (local, on-line...)
     *
     * @param eComputationSite The allowed computation sites.
     * @return An enum value of type ApiError.
     */
    public static ApiError setAllowedComputationSite(final ComputationSite eComputationSite) {
        // This setter and the routing setters below are static. They change settings that are not
        // tied to a Navigation instance.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return setAllowedComputationSiteNative(eComputationSite);
        } else {
            ApiCallHelper<ApiError> helper = new ApiCallHelper<>(new Callable<ApiError>() {
                @Override
                public ApiError call() throws Exception {
                    return setAllowedComputationSiteNative(eComputationSite);
                }
            });
            return helper.execute();
        }
    }

    /**
     * Retrieves the allowed computation sites.
     *
     * @return An enum value of type ComputationSite.
     */
    public static native ComputationSite getAllowedComputationSite();

    /**
     * Sets the parameters that determine if navigation algorithms calculate the most probable
     * path taking into account living area data or the standard fastest path.
     *
     * @param set True to activate use of "The path most likely to actually be driven", false to be
     * deactivated.
     * @param permanent Sets the parameter persistently into the system options.
     *
     * @return An enum value of type ApiError.
     */
    public static ApiError setUseMostProbablePath(final boolean set, final boolean permanent) {

        // With permanent false the value holds only at runtime, which is what
        // getUseMostProbablePath reports. With true it is also written to the system options.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return setUseMostProbablePathNative(set, permanent);
        }
        else {
            ApiCallHelper<ApiError> helper = new ApiCallHelper<>(
                    new Callable<ApiError>() {
                        @Override
                        public ApiError call() throws Exception {
                            return setUseMostProbablePathNative(set, permanent);
                        }
                    });
            return helper.execute();
        }
    }

    /**
     * Returns the current state of navigation algorithm behavior regarding the use of "The path most
     * likely to actually be driven" in its route calculations.
     *
     * @return current use of MPP set during runtime.
     */
    public static native boolean getUseMostProbablePath();

    /**
     * Sets the parameter that determines whether auto or truck is the
     * type of motorized transportation for which navigation calculates the route.
     *
     * @param type The transportation type for which the route is to be calculated
     *
     * @return An enum value of type ApiError.
     */
    public static ApiError setRoutingType(final RoutingType type) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return setRoutingTypeNative(type);
        }
        else {
            ApiCallHelper<ApiError> helper = new ApiCallHelper<>(
                    new Callable<ApiError>() {
                        @Override
                        public ApiError call() throws Exception {
                            return setRoutingTypeNative(type);
                        }
                    });
            return helper.execute();
        }
    }
    /**
     * This getter calls native code on the caller's thread, without the API-thread dispatch that
     * setRoutingType uses.
     */
    public static native RoutingType getRoutingType();

    /**
     * Sets the routing context (online, offline...).
     *
     * @param type The routing context (online, offline...).
     *
     * @return An enum value of type ApiError.
     */
    public static ApiError setRoutingContext(final RoutingContext type) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return setRoutingContextNative(type);
        }
        else {
            ApiCallHelper<ApiError> helper = new ApiCallHelper<>(
                    new Callable<ApiError>() {
                        @Override
                        public ApiError call() throws Exception {
                            return setRoutingContextNative(type);
                        }
                    });
            return helper.execute();
        }
    }

    /**
     * Gets the routing context (online, offline...).
     *
     * @return An enum value of type RoutingContext.
     */
    public static native RoutingContext getRoutingContext();

    /**
     * Avoid highways
     *
     * @param avoidHighway Set to true to avoid highways, false to change use of highways back to allowed.
     *
     * @return An enum value of type ApiError.
     */
    public static ApiError setRouteAvoidHighway(final boolean avoidHighway) {

        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return setRouteAvoidHighwayNative(avoidHighway);
        }
        else {
            ApiCallHelper<ApiError> helper = new ApiCallHelper<>(
                    new Callable<ApiError>() {
                        @Override
                        public ApiError call() throws Exception {
                            return setRouteAvoidHighwayNative(avoidHighway);
                        }
                    });
            return helper.execute();
        }
    }

    /**
     * Check if highways are avoided.
     *
     * @return true if highways are avoided, false otherwise..
     */
    public static native boolean getRouteAvoidHighway();

    /**
     * Avoid ferries
     *
     * @param avoidFerry Set to true to avoid ferries, false to allow use of ferries.
     *
     * @return An enum value of type ApiError.
     */
    public static ApiError setRouteAvoidFerry(final boolean avoidFerry) {

        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return setRouteAvoidFerryNative(avoidFerry);
        }
        else {
            ApiCallHelper<ApiError> helper = new ApiCallHelper<>(
                    new Callable<ApiError>() {
                        @Override
                        public ApiError call() throws Exception {
                            return setRouteAvoidFerryNative(avoidFerry);
                        }
                    });
            return helper.execute();
        }
    }

    /**
     * Check if ferries are avoided.
     *
     * @return true if ferries are avoided, false otherwise.
     */
    public static native boolean getRouteAvoidFerry();

    /**
     * Avoid tolls
     *
     * @param avoidToll Set to true to avoid tolls, false to allow to use tolled roads.
     *
     * @return An enum value of type ApiError.
     */
    public static ApiError setRouteAvoidToll(final boolean avoidToll) {

        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return setRouteAvoidTollNative(avoidToll);
        }
        else {
            ApiCallHelper<ApiError> helper = new ApiCallHelper<>(
                    new Callable<ApiError>() {
                        @Override
                        public ApiError call() throws Exception {
                            return setRouteAvoidTollNative(avoidToll);
                        }
                    });
            return helper.execute();
        }
    }

    /**
     * Check if tolls are avoided.
     *
     * @return true if tolls are avoided, false otherwise.
     */
    public static native boolean getRouteAvoidToll();

    /**
     * Activate/de-activate lorry environmental zones
     * Note: This does not change the user option configuration. The original user option value is
     *       only restored if a new "use" value is explicitly set.
     *
     * @param use Set to true to use Lez, false to change use of Lez back to user options.
     *
     * @return An enum value of type ApiError.
     */
    public static ApiError setLezEnabled(final boolean use) {

        // Per the doc, true overrides Lez use without touching the user options. Only an explicit
        // new call, such as passing false, brings the user option value back.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return setLezEnabledNative(use);
        }
        else {
            ApiCallHelper<ApiError> helper = new ApiCallHelper<>(
                    new Callable<ApiError>() {
                        @Override
                        public ApiError call() throws Exception {
                            return setLezEnabledNative(use);
                        }
                    });
            return helper.execute();
        }
    }

    /**
     * Check if lorry environmental zones are to be used.
     *
     * @return true if environmental zones are used, false otherwise.
     */
    public static native boolean getLezEnabled();

    /**
     * Check if lorry environmental zones data is available.
     *
     * @return true if environmental zones data is available, false otherwise.
     */
    public static native boolean isLezDataAvailable();

    /**
     * Set the german vignette used for vehicles
     *
     * @param newLezGermanVignette The new german vignette to use.
     *
     * @return An enum value of type ApiError.
     */
    public static ApiError setLezGermanVignette(final LezGermanVignetteType newLezGermanVignette) {

        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return setLezGermanVignetteNative(newLezGermanVignette);
        }
        else {
            ApiCallHelper<ApiError> helper = new ApiCallHelper<>(
                    new Callable<ApiError>() {
                        @Override
                        public ApiError call() throws Exception {
                            return setLezGermanVignetteNative(newLezGermanVignette);
                        }
                    });
            return helper.execute();
        }
    }

    /**
     * Get the german vignette currently in use.
     *
     * @return German vignette in use.
     */
    public static native LezGermanVignetteType getLezGermanVignette();

    /**
     * Set reckless radius in meters (distance from destination from which we approach with reckless P&G maneuver).
     *
     * @param radius New radius in meters.
     *
     * @return An enum value of type ApiError.
     */
    public static native ApiError setRouteRecklessRadiusMeters(int radius);

    /**
     * Get reckless radius in meters (distance from destination from which we approach with reckless P&G maneuver).
     *
     * @return Reckless radius in meters.
     */
    public static native int getRouteRecklessRadiusMeters();

    /**
     * Set getaway radius in seconds (time in seconds from which we create route to getaway destination).
     *
     * @param radius New radius in seconds.
     */
    public static native void setRouteGetawayRadiusSecs(int radius);

    /**
     * Get getaway radius in seconds (time in seconds from which we create route to getaway destination).
     *
     * @return Getaway radius in seconds.
     */
    public static native int getRouteGetawayRadiusSecs();

    /**
     * Prevent given selection from being used for the route
     * This is used to find and avoid particular traffic events during routing.
     *
     * @param hSelection Handle to the selection which is to be blocked.
     *
     * @return An enum value of type ApiError.
     */
    public static ApiError blockRouteBySelection(final Selection hSelection) {

        // A selection blocked here stays blocked until removeRouteBlockingSelection is called, and
        // that method reports how many elements it removed.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return blockRouteBySelectionNative(hSelection);
        }
        else {
            ApiCallHelper<ApiError> helper = new ApiCallHelper<>(
                    new Callable<ApiError>() {
                        @Override
                        public ApiError call() throws Exception {
                            return blockRouteBySelectionNative(hSelection);
                        }
                    });
            return helper.execute();
        }
    }

    /**
     * Reset previous selection given through blockRouteBySelection(selection).
     * This means the formerly avoided selection can be traversed again.
     *
     * @return Number of elements removed by this operation.
     */
    public static int removeRouteBlockingSelection() {

        // The Integer produced by the Callable is unboxed to int on return. A null result from
        // execute() would throw NullPointerException at this point.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return removeRouteBlockingSelectionNative();
        }
        else {
            ApiCallHelper<Integer> helper = new ApiCallHelper<>(
                    new Callable<Integer>() {
                        @Override
                        public Integer call() throws Exception {
                            return removeRouteBlockingSelectionNative();
                        }
                    });
            return helper.execute();
        }
    }

    /**
     * Get the current itinerary of a handle to a navigation object.
     *
     * @return A handle to an Itinerary.
     */
    public native Itinerary getItinerary();

    /**
     * Set the current itinerary of a handle to a navigation object.
     * Unlike retrieving from the system itself, here values can be set like destinations and such
     * without immediately setting to the system itself (this step is done by calling this function).
     *
     * @param hItinerary Handle to the itinerary to be set.
     *
     * @return An enum value of type ApiError.
     */
    public native ApiError setItinerary(Itinerary hItinerary);

    /**
     * Retrieves statistic values valid for the route.
     *
     * @param statisticitem Enumeration value defining the value type to be returned.
     * @param itineraryIndexBegin Optional parameter to define route segment from itinerary waypoint index.
     * @param itineraryIndexEnd Optional parameter to define route segment to itinerary waypoint index.
     *
     * @return Defined statistic value.
     */
    public int getRouteStatistic(final NavRouteStatistic statisticitem,
            final int itineraryIndexBegin, final int itineraryIndexEnd) {
        // Both itinerary indexes go to native code as given, and they select a waypoint segment.
        // The off-thread result is unboxed from Integer, just as in removeRouteBlockingSelection.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return getRouteStatisticNative(statisticitem, itineraryIndexBegin, itineraryIndexEnd);
        }
        else {
            ApiCallHelper<Integer> helper = new ApiCallHelper<>(
                    new Callable<Integer>() {
                        @Override
                        public Integer call() throws Exception {
                            return getRouteStatisticNative(statisticitem, itineraryIndexBegin, itineraryIndexEnd);
                        }
                    });
            return helper.execute();
        }
    }

    /**
     * Retrieves the geometry of the next crossway. If no advices are
     * there, only maneuver points are considered.
     *
     * @param format Format of return data string
     *
     * @return Geometry in given format
     */
    public String getNextCrosswayGeometry(final NavGeometryFormat format) {
        // The layout of the returned string depends on the NavGeometryFormat passed in.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return getNextCrosswayGeometryNative(format);
        }
        else {
            ApiCallHelper<String> helper = new ApiCallHelper<>(
                    new Callable<String>() {
                        @Override
                        public String call() throws Exception {
                            return getNextCrosswayGeometryNative(format);
                        }
                    });
            return helper.execute();
        }
    }

    /*
     * Register a listener to client application, to use a classes function and react on the notifications.
     *
     * @param navigationListener The listener object for which the callbacks need to be registered.
     */
    public static void registerNavigationListener(final NavigationListener navigationListener) {
        // The field is assigned before initNavigationCallbacks, so it already holds the new
        // listener when callback setup runs. Passing null still stores null and still runs the
        // setup.
        Navigation.navigationListener = navigationListener;
        initNavigationCallbacks();
    }

    /*
     * Register a listener to client application, to use a classes function and react on the notifications.
     *
     * @param taskListener The listener object for which the callbacks need to be registered.
     */
    public void registerTaskListener(final TaskListener taskListener) {
        // The listener is both stored in the instance field and passed to native setup, unlike
        // PoiSearch.registerTaskListener, which passes nothing.
        this.taskListener = taskListener;
        initTaskCallbacks(taskListener);
    }

    private static native int createNavigation();
    private native Iterable<Polygon> getRouteExtentsNative(boolean currentRouteOnly, boolean fromCurrentPos, double aheadRange);
    private static native Navigation getActiveNavigationNative();
    private native ApiError startNavigationNative();
    private static native ApiError stopNavigationNative();
    private native ApiError setSimulationPosOnRouteNative(double posOnRoute);
    private native ApiError startSimulatedNavigationNative();
    private static native ApiError stopSimulatedNavigationNative();
    private static native Iterable<Polygon> getCurrentRouteNative();
    private native Task<Void> calculateRouteNative();
    private native Task<Void> setRouteNative(String filename);
    private native Task<Void> calculateRoutesNative(int number);
    private native ApiError prepareOpenLRNavigationNative(String input);
    private native Navigation getRouteNumberNative(int number);
    private native Task<Void> calculateGetawayRouteNative();
    private static native ApiError setAllowedComputationSiteNative(ComputationSite eComputationSite);
    private static native ApiError setUseMostProbablePathNative(boolean set, boolean permanent);
    private static native ApiError setRoutingTypeNative(RoutingType type);
    private static native ApiError setRoutingContextNative(RoutingContext type);
    private static native ApiError setRouteAvoidHighwayNative(boolean avoidHighway);
    private static native ApiError setRouteAvoidFerryNative(boolean avoidFerry);
    private static native ApiError setRouteAvoidTollNative(boolean avoidToll);
    private static native ApiError setLezEnabledNative(boolean use);
    private static native ApiError setLezGermanVignetteNative(LezGermanVignetteType newLezGermanVignette);
    private static native ApiError blockRouteBySelectionNative(Selection hSelection);
    private static native int removeRouteBlockingSelectionNative();
    private native int getRouteStatisticNative(NavRouteStatistic statisticitem, int itineraryIndexBegin, int itineraryIndexEnd);
    private native String getNextCrosswayGeometryNative(NavGeometryFormat format);
    private static native void initNavigationCallbacks();
    private native void initTaskCallbacks(TaskListener taskListener);
    /**
     * Android finds this field by the name CREATOR when it recreates a Navigation from a Parcel.
     * It has to stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator<Navigation>() {
        public Navigation createFromParcel(Parcel in) {
            // This delegates to the protected Parcel constructor, which hands the Parcel to
            // Handle.
            return new Navigation(in);
        }

        public Navigation[] newArray(int size) {
            // Slots in the new array start as null.
            return new Navigation[size];
        }
    };

    private Navigation(int handle)
    {
        super(handle);
    }

    private Navigation(Integer handle)
    {
        super(handle);
    }

    /**
     * CREATOR.createFromParcel uses this constructor.
     */
    protected Navigation(Parcel in) {
        super(in);
    }
}
