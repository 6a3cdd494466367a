/*
 * Wraps the navigation engine's callback-driven route calculation in RxJava streams. Each
 * calculate call sets the itinerary and registers a task listener. The listener turns progress
 * reports into progress-only task objects and the first finished task into a result object. The
 * calculation then starts on an IO thread. Later finished tasks are signalled as rerouting on a
 * separate subject, and a cancel flag set from outside is acted on at the next progress report.
 */
package de.velravik.maptrip.api

import de.velravik.android.api.BaseTask
import de.velravik.android.api.Itinerary
import de.velravik.android.api.Navigation
import de.velravik.android.api.TaskListener
import de.velravik.android.api.enums.ApiError
import de.velravik.android.api.enums.NavRouteStatistic
import de.velravik.maptrip.api.navigation.NavigationResult
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import timber.log.Timber

class RxNavigation {
    val navigation = Navigation()
    /**
     * Read and reset inside taskProgress, so a cancel request only takes effect at the next
     * progress report, which cancels that task.
     */
    private var cancelRouting = false
    /**
     * Set once a calculation's listener is registered and cleared after its first finished task
     * has been forwarded to the emitter.
     */
    var isRoutingActive: Boolean = false
        private set

    val itinerary: Itinerary?
        get() = navigation.itinerary

    /**
     * Progress-only objects have a null result and are filtered out, so the first finished result
     * decides the ApiError. firstOrError then disposes the upstream, and from then on the
     * listener's disposed check makes it ignore later callbacks for this call.
     */
    fun calculateRoute(itinerary: Itinerary): Single<ApiError> {
        return calculateRouteWithProgress(itinerary)
                .filter { taskObject -> taskObject.result != null }
                .map { taskObject -> taskObject.result!!.apiError }
                .firstOrError()
    }

    /**
     * Receives a signal for each finished task after a calculation's first one; as a
     * PublishSubject it only delivers signals sent after a subscriber joins.
     */
    val reroutingFinishedObservable = PublishSubject.create<Any>()

    private fun calculateRouteWithProgressListener(e: ObservableEmitter<RxNavigationTaskObject>, itinerary: Itinerary) {
        // Only the first finished task reported to this call's listener goes to the emitter. Later
        // finished tasks are reported as rerouting on reroutingFinishedObservable. The flag belongs
        // to this call, so an earlier call's listener cannot use it up.
        var firstRouting = true

        navigation.itinerary = itinerary
        navigation.registerTaskListener(object : TaskListener {
            override fun taskFinished(task: BaseTask?) {
                when {
                    // Checked before the rerouting branch, so once the subscriber has gone this
                    // listener reports nothing, not even rerouting.
                    e.isDisposed -> return@taskFinished
                    !firstRouting -> {
                        Timber.i("rerouting finished")
                        reroutingFinishedObservable.onNext(Any())
                        return
                    }
                    else -> firstRouting = false
                }

                // The result carries the task's return value plus any obstacle warning codes
                // parsed from its error text, and is reported with progress 100.0.
                val resultObject = NavigationResult(
                        task!!.returnValue,
                        getRouteWarningObstacle(task.lastErrorDescription)
                )
                e.onNext(RxNavigationTaskObject(resultObject, 100.0))
                isRoutingActive = false
            }

            override fun taskProgress(task: BaseTask?) {
                // The cancel request is handled before the disposed check, so it still cancels the
                // task after the subscriber has gone.
                if (cancelRouting) {
                    task?.cancel()
                    cancelRouting = false
                }
                if (e.isDisposed) {
                    return
                }
                e.onNext(RxNavigationTaskObject(null, task!!.progress))
            }
        })

        isRoutingActive = true
    }

    /**
     * Subscribing runs the create block on an IO thread. The listener is registered before the
     * engine call so no report is missed. A numberOfRoutes above 1 asks for alternatives, and
     * anything else asks for one route. A progress of 1.0 is emitted once the engine call returns.
     * The stream never completes by itself, so callers take what they need and dispose.
     */
    fun calculateRouteWithProgress(itinerary: Itinerary, numberOfRoutes: Int = 1): Observable<RxNavigationTaskObject> {
        return Observable.create { e: ObservableEmitter<RxNavigationTaskObject> ->
            Timber.d("calculateRoute")

            calculateRouteWithProgressListener(e, itinerary)

            if (numberOfRoutes > 1) {
                navigation.calculateRoutes(numberOfRoutes)
            } else {
                navigation.calculateRoute()
            }

            e.onNext(RxNavigationTaskObject(null, 1.0))
        }.subscribeOn(Schedulers.io())
    }

    fun calculateGetawayRouteWithProgress(itinerary: Itinerary): Observable<RxNavigationTaskObject> {
        return Observable.create { e: ObservableEmitter<RxNavigationTaskObject> ->
            Timber.d("calculateGetawayRouteWithProgress")

            calculateRouteWithProgressListener(e, itinerary)

            navigation.calculateGetawayRoute()

            e.onNext(RxNavigationTaskObject(null, 1.0))
        }.subscribeOn(Schedulers.io())

    }

    fun cancelRouting() {
        cancelRouting = true
    }

    /**
     * fromCallable defers the engine call until subscription and runs it on the subscriber's
     * thread, since no scheduler is set here.
     */
    fun startNavigation(): Single<ApiError> {
        return Single.fromCallable { navigation.startNavigation() }
    }

    fun startSimulation(): Single<ApiError> {
        return Single.fromCallable { navigation.startSimulatedNavigation() }
    }

    private fun getRouteWarningObstacle(lastError: String): List<ApiError> {
        val warnings = ArrayList<ApiError>()
        val statusPart = lastError.indexOf("MTA_WARNING_ROUTE_OBST{")
        // No marker in the error text means no warnings, so an empty list is returned.
        if (statusPart == -1) {
            return warnings
        }
        // The search starts 23 characters past the match, the length of the marker including its
        // brace. For "x MTA_WARNING_ROUTE_OBST{3,7,}" the text is "3,7,". Split yields "3", "7"
        // and a trailing empty string, which dropLastWhile removes. Entries that fail to parse, or
        // that getByInt maps to null, are skipped, and "{}" gives an empty list.
        val endIndex = lastError.indexOf("}", statusPart + 23)
        val warningList = lastError.substring(statusPart + 23, endIndex)
        val warningsAsString = warningList.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        for (warningAsString in warningsAsString) {
            try {
                val warningAsInt = Integer.parseInt(warningAsString)
                val warning = ApiError.getByInt(warningAsInt)
                if (warning != null) {
                    warnings.add(warning)
                }
            } catch (ignored: Exception) {
            }

        }
        return warnings
    }

    /**
     * Route 0 always stays first. Route 2 is placed before route 1 only when its drive time is
     * strictly lower, so ties keep 1 before 2. For example, 600 s and 540 s give the order [0, 2,
     * 1]. Route numbers the engine has no route for (it calculated fewer) are left out.
     */
    val alternativeRoutesSorted: List<Navigation>
        get() {
            val sortedRoutes = ArrayList<Navigation>()

            val route0 = navigation.getRouteNumber(0)
            val route1 = navigation.getRouteNumber(1)
            val route2 = navigation.getRouteNumber(2)

            // A missing route counts as 0 s here, but filterNotNull drops it afterwards, so this
            // never changes the order of the routes that exist.
            val routeTime = route1?.getRouteStatistic(NavRouteStatistic.DRIVE_TIME_SECONDS, 0, 1) ?: 0

            val route2IsFaster = (route2?.getRouteStatistic(NavRouteStatistic.DRIVE_TIME_SECONDS, 0, 1) ?: 0) < routeTime

            sortedRoutes.clear()
            sortedRoutes.add(route0)

            if (route2IsFaster) {
                sortedRoutes.add(route2)
                sortedRoutes.add(route1)
            } else {
                sortedRoutes.add(route1)
                sortedRoutes.add(route2)
            }

            return sortedRoutes.filterNotNull()
        }
}
