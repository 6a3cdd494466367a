package de.velravik.android.api;

import android.support.annotation.Keep;

import de.velravik.android.api.enums.ApiError;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * These functions allow to find POIs around a certain point or along a given route.
 * This is considered asynchronous tasks, i.e. the call will return immediately and start
 * a search task in a background thread. This search task can be canceled, and runs with
 * a given priority. Call Task::get_task_state to find out about the state of the execution,
 * or Task::cancel to stop a running task.
 *
 */
@Keep
public final class PoiSearch {

    /**
     * This field is static, so registering a listener replaces the previous one for the whole
     * process.
     */
    private static PoiSearchListener poisearchListener;
    /**
     * This field is separate from Navigation's per-instance taskListener. Registering here does
     * not affect Navigation.
     */
    private static TaskListener taskListener;

    static {
        // This is the same library load as in Navigation and PoiCategory.
        System.loadLibrary("maptripApi");
    }

    /**
     * Routing parameters such as the vehicle type and avoidance settings exert influence on this tasks.
     *
     * @param pos The root of our area to search in.
     * @param maxDistInMeters The maximal distance (in meters) from the given position. Pass POI_HASTO_BE_FOUND_DIST
     * if you need the search to be performed until an item is found (regardless of distance).
     * @param poicategories A vector of category IDs where to
     * search. Pass empty vector for searching in all categories.
     * @param nameFilter A filter expression containing a reg-exp, as defined in <b>boost specification</b>.
     * The found item should match the given expression (außer für "^" – dies muss am Anfang der Zeile
     * stehen). To activate the expression, simply put it between slashes&oacute;; empty string (or only
     * slashes) means that no filter is used. "^" signals that the expression should be matched at beginning
     * of POI name, otherwise it is set anywhere within the name.
     *
     * @return A task which when started starts an asynchronous search around the given position.
     * This search task will return a combined list of all found categories,
     * each item returns one category (more categories are possible when results of different category distances overlap).
     * In case of CallbackThread::ApiThread, the result list can be requested with a call to Task::get_poi_search_result_list (return value).
     */
    public static Task<Iterable<Waypoint>> searchPoisAroundPoint(final Position pos, final int maxDistInMeters, final List<PoiCategory> poicategories, final String nameFilter) {
        // Position, categories and filter are passed to native code unchanged. Per the doc an
        // empty category list searches all categories, and an empty filter applies no name filter.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return searchPoisAroundPointNative(pos, maxDistInMeters, poicategories, nameFilter);
        } else {
            ApiCallHelper<Task<Iterable<Waypoint>>> helper = new ApiCallHelper<>(new Callable<Task<Iterable<Waypoint>>>() {
                @Override
                public Task<Iterable<Waypoint>> call() throws Exception {
                    return searchPoisAroundPointNative(pos, maxDistInMeters, poicategories, nameFilter);
                }
            });
            return helper.execute();
        }
    }

    /**
     * @param maxDistFromRouteInMeters The maximum distance (in meters) of the POI from the route.
     * @param poicategories A vector of category IDs in which to search for POIs.
     * Pass an empty vector if you want to search within all categories.
     * @param nameFilter A filter expression containing a reg-exp, as defined in <b>boost specification</b>.
     * The found item should match the given expression (außer für "^" – dies muss am Anfang der Zeile
     * stehen). To activate the expression, simply put it between slashes&oacute;; empty string (or only
     * slashes) means that no filter is used. "^" signals that the expression should be matched at beginning
     * of POI name, otherwise it is set anywhere within the name.
     * @param range Optional. Express the gievn distance in meters as (direct) linear distance (default),
     * or as (driving) route distance.
     *
     * @return A task which when started starts an asynchronous search along the currently set route/itinerary
     * In case of CallbackThread::ApiThread, the result list can be requested with a call to Task::get_poi_search_result_list (return value).
     */
    public static Task<Iterable<Waypoint>> searchPoisAlongRoute(final int maxDistFromRouteInMeters, final List<PoiCategory> poicategories, final String nameFilter, final double range) {
        // range is passed unchanged as the native rangeCtrlFlag_ argument. The doc describes it as
        // choosing linear or driving distance.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return searchPoisAlongRouteNative(maxDistFromRouteInMeters, poicategories, nameFilter, range);
        } else {
            ApiCallHelper<Task<Iterable<Waypoint>>> helper = new ApiCallHelper<>(new Callable<Task<Iterable<Waypoint>>>() {
                @Override
                public Task<Iterable<Waypoint>> call() throws Exception {
                    return searchPoisAlongRouteNative(maxDistFromRouteInMeters, poicategories, nameFilter, range);
                }
            });
            return helper.execute();
        }
    }

    /**
     * Start the POI notifier, which runs in the background and calls appropriate callbacks
     * when POIs are found. It is running throughout the whole navigation, but can be stopped
     * if neccessary temporarily by calling stopNotifier().
     *
     * @param maxDistInMeters The maximum distance within which to search POIs.
     * @param poicategories A vector of POI categories (by ID).
     * @param nameFIlter A filter expression for item names as defined in boost specification.
     * To be matched with the expression, the filter expression should match char start otherwise
     * the entrance marker (^) should be set.
     * If there is the need of activating the expression the reg expression has to be set between
     * slashes.
     *
     * @return Return value indicates result of action.
     */
    public static ApiError startNotifier(final int maxDistInMeters, final List<PoiCategory> poicategories, final String nameFIlter) {

        // startNotifier and stopNotifier act on the same background notifier. Calling
        // startNotifier after stopNotifier activates notifications again.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return startNotifierNative(maxDistInMeters, poicategories, nameFIlter);
        }
        else {
            ApiCallHelper<ApiError> helper = new ApiCallHelper<>(
                    new Callable<ApiError>() {
                        @Override
                        public ApiError call() throws Exception {
                            return startNotifierNative(maxDistInMeters, poicategories, nameFIlter);
                        }
                    });
            return helper.execute();
        }
    }

    /**
     * Stop the poi search notifier. The notification can be activated again by calling PoiSearch.startNotifier.
     *
     * @return Return value indicates result of action.
     */
    public static ApiError stopNotifier() {

        // This stops only the notifier. Search tasks already returned by searchPoisAroundPoint or
        // searchPoisAlongRoute are separate Tasks.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return stopNotifierNative();
        }
        else {
            ApiCallHelper<ApiError> helper = new ApiCallHelper<>(
                    new Callable<ApiError>() {
                        @Override
                        public ApiError call() throws Exception {
                            return stopNotifierNative();
                        }
                    });
            return helper.execute();
        }
    }

    /*
     * Register a listener to client application, to use a classes function and react on the notifications.
     *
     * @param poiSearchListener_ The listener object for which the callbacks need to be registered.
     */
    public static void registerPoiSearchListener(final PoiSearchListener poiSearchListener_) {
        // The field is assigned before initPoiSearchCallbacks, so it already holds the new
        // listener when callback setup runs.
        poisearchListener = poiSearchListener_;
        initPoiSearchCallbacks();
    }

    /*
     * Register a listener to client application, to use a classes function and react on the notifications.
     *
     * @param taskListener_ The listener object for which the callbacks need to be registered.
     */
    public static void registerTaskListener(final TaskListener taskListener_) {
        // Unlike Navigation.registerTaskListener, the listener is not passed to native setup. Only
        // this static field holds it.
        taskListener = taskListener_;
        initTaskCallbacks();
    }

    /**
     * JNI binds these methods by class and method name, so renaming one needs the matching native
     * symbol changed too.
     */
    private static native void initPoiSearchCallbacks();
    private static native Task<Iterable<Waypoint>> searchPoisAroundPointNative(final Position pos, final int maxDistInMeters, final List<PoiCategory> poicategories, final String nameFilter);
    private static native Task<Iterable<Waypoint>> searchPoisAlongRouteNative(final int maxDistFromRouteInMeters_ ,final List<PoiCategory> poicategories, final String nameFilter, final double rangeCtrlFlag_);
    private static native ApiError startNotifierNative(final int maxRangeInMeters, final List<PoiCategory> poicategories, final String nameFIlter);
    private static native ApiError stopNotifierNative();
    private static native void initTaskCallbacks();

}
