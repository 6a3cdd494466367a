/*
 * Wraps one FollowMeRoute handle in RxJava types: the listener-based route calculation becomes an
 * Observable of progress and result items, and the synchronous route calls become Singles that
 * give INVALID_OBJECT while no handle is loaded. A handle must first be set by initFromPath or
 * initFromPausedRoute. Calculation, start, pause, stop and discard calls then act on that handle,
 * and terminate clears it. Plain mutable flags are shared between the public methods and the task
 * listener callbacks. They record whether a calculation runs, whether its first result has arrived
 * and whether that result was OK.
 */
package de.velravik.maptrip.api

import de.velravik.android.api.BaseTask
import de.velravik.android.api.FollowMeRoute
import de.velravik.android.api.FollowMeRouteInterval
import de.velravik.android.api.TaskListener
import de.velravik.android.api.enums.ApiError
import de.velravik.android.api.enums.FollowMeIntervalType
import de.velravik.android.api.enums.FollowMeState
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.util.concurrent.TimeUnit

class RxFollowMeRoute {

    private var followMeRoute: FollowMeRoute? = null
    private var isRoutingActive = false
    private var isRouteCalculated = false
    /**
     * Set by cancelRouting(). It is only acted on in the next progress callback, which cancels the
     * task and clears the flag, so a request made while no progress is reported has no effect yet.
     */
    private var cancelRouting = false
    /**
     * Stays true from the start of each calculation until its first taskFinished, so only that
     * first finish is reported. Because it also starts as true, isAvailable stays false until a
     * calculation has finished once.
     */
    private var firstRouting = true
    private var lastFollowMeState: FollowMeState = FollowMeState.UNKNOWN

    // Polls the current route status once per second.
    private val followMeStateChangedObservable: Observable<FollowMeState> =
        Observable.interval(1, TimeUnit.SECONDS).map {
            getStatus()
        }

    fun getFollowMeRoute() = followMeRoute

    fun isRoutingActive() = isRoutingActive

    fun isRouteCalculated() = isRouteCalculated

    /**
     * The interval is cold, so each subscriber gets its own one-second timer. It ticks on RxJava's
     * computation scheduler and emits every tick, even when the state has not changed.
     */
    fun getFollowMeStateChangedObservable(): Observable<FollowMeState> {
        return followMeStateChangedObservable
    }

    fun initFromPath(followMeFilePath: String) {
        followMeRoute = FollowMeRoute.init(followMeFilePath)
    }

    fun initFromPausedRoute() {
        followMeRoute = FollowMeRoute.getPausedFollowMeRoute()
    }

    fun calculateFollowMeRoute(
        fromCurrentPosition: Boolean = true,
        continueFollowMe: Boolean
    ): Observable<RxTaskObject> {
        Timber.d(
            "calculateFollowMeRoute fromCurrentPosition %b continueFollowMe %b",
            fromCurrentPosition,
            continueFollowMe
        )
        // These flags are reset when the method is called, not when the returned Observable is
        // subscribed.
        firstRouting = true
        isRouteCalculated = false
        // The body runs again for every subscription and registers a new listener each time. The
        // stream never completes: it emits progress items with a null result, then one item that
        // carries the result with progress 100.
        return Observable.create<RxTaskObject> { e ->
            if (e.isDisposed) {
                return@create
            }
            if (getFollowMeRoute() == null) {
                e.onError(RuntimeException("followme file not found"))
                return@create
            }
            getFollowMeRoute()?.registerTaskListener(object : TaskListener {
                override fun taskProgress(task: BaseTask?) {
                    if (e.isDisposed) {
                        return
                    }
                    if (cancelRouting) {
                        task?.cancel()
                        cancelRouting = false
                    }
                    e.onNext(RxTaskObject(result = null, progress = task!!.progress))
                }

                override fun taskFinished(task: BaseTask?) {
                    if (e.isDisposed) {
                        return
                    }
                    Timber.d("calculateFollowMeRoute taskFinished")
                    // Any later finish callbacks for the same calculation are ignored.
                    if (!firstRouting)
                        return
                    val returnValue = task!!.returnValue
                    isRouteCalculated = returnValue == ApiError.OK
                    Timber.d("calculateFollowMeRoute taskFinished %s", returnValue)
                    firstRouting = false
                    isRoutingActive = false
                    e.onNext(RxTaskObject(result = returnValue, progress = 100.0))
                }
            })
            // This is set just before the calculation starts and is only cleared by the first
            // taskFinished.
            isRoutingActive = true
            getFollowMeRoute()?.calculate(fromCurrentPosition, continueFollowMe)
        }
    }

    fun continueFollowMeRoute(fromCurrentPosition: Boolean = true): Single<ApiError> {
        Timber.d("continueFollowMeRoute fromCurrentPosition %b", fromCurrentPosition)
        // The filter keeps only the final result item. firstOrError then disposes the upstream, so
        // later listener callbacks return early. A result other than OK is passed through
        // unchanged, and only an OK result goes on to continueFollowMeRoute on the handle.
        return calculateFollowMeRoute(fromCurrentPosition, true).subscribeOn(Schedulers.io())
            .filter { it.result != null }
            .map { it.result!! }
            .firstOrError()
            .map { apiError ->
                Timber.d("continueFollowMeRoute calcApproachingRoute %s", apiError)
                return@map if (apiError != ApiError.OK) {
                    apiError
                } else {
                    getFollowMeRoute()!!.continueFollowMeRoute()
                }
            }
    }

    fun pause(): Single<ApiError> {
        return Single.fromCallable {
            // The elvis return gives INVALID_OBJECT without touching the route when no handle is
            // loaded.
            getFollowMeRoute() ?: return@fromCallable ApiError.INVALID_OBJECT
            getFollowMeRoute()!!.pauseFollowMeRoute()
        }
    }

    fun calculateNewApproachingRoute(): Single<ApiError> {
        Timber.d("calculateNewApproachingRoute")
        // The route is recalculated only after a successful pause. Any other pause result is
        // emitted as it is, and no calculation starts.
        return pause().flatMap { apiError ->

            Timber.d("calculateNewApproachingRoute pauseFollowMeRoute apiError %s", apiError)
            if (apiError == ApiError.OK) {
                continueFollowMeRoute(true)
            } else {
                Timber.e("pause FollowMeRoute %s", apiError)
                Single.just(apiError)
            }
        }
    }

    fun cancelRouting() {
        cancelRouting = true
    }

    fun start(simulation: Boolean): Single<ApiError> {
        lastFollowMeState = FollowMeState.UNKNOWN
        return Single.fromCallable {
            getFollowMeRoute() ?: return@fromCallable ApiError.INVALID_OBJECT
            return@fromCallable getFollowMeRoute()?.start(simulation)
        }
    }

    fun terminate(): Single<ApiError> {
        lastFollowMeState = FollowMeState.UNKNOWN
        return Single.fromCallable {
            getFollowMeRoute() ?: return@fromCallable ApiError.INVALID_OBJECT
            return@fromCallable getFollowMeRoute()?.terminate()
        }.map {
            followMeRoute = null
            it
        }
    }

    fun stop(): Single<ApiError> {
        return Single.fromCallable {
            getFollowMeRoute() ?: return@fromCallable ApiError.INVALID_OBJECT
            return@fromCallable getFollowMeRoute()?.stopFollowMeRoute()
        }
    }

    fun isAvailable(): Boolean {
        return followMeRoute != null && !firstRouting
    }

    fun getStatus(): FollowMeState {
        return getFollowMeRoute()?.status ?: FollowMeState.UNKNOWN
    }

    /**
     * An index of -1 returns the first interval. Any other index returns the interval at that
     * position, so 2 gives the third one. It returns null when the index is out of range or no
     * handle is loaded.
     */
    fun getInterval(index: Int): FollowMeRouteInterval? {
        val followMeIntervals = arrayListOf<FollowMeRouteInterval>()
        getFollowMeRoute()?.run {
            followMeIntervalIterator.forEachIndexed { i, interval ->
                if (index == -1 || i == index) {
                    return interval
                }
            }
        }
        return null
    }

    /**
     * j counts only the intervals of the requested type. For example, with types A, B, A, asking
     * for type A at index 1 returns a one-element list holding the third interval, while index -1
     * returns every interval of that type.
     */
    fun getIntervalOfType(
        type: FollowMeIntervalType,
        index: Int
    ): List<FollowMeRouteInterval> {
        val followMeIntervals = arrayListOf<FollowMeRouteInterval>()
        getFollowMeRoute()?.run {
            var j = 0

            followMeIntervalIterator.forEach { interval ->
                if (interval.type == type) {
                    if (index == -1 || j == index) {
                        followMeIntervals.add(interval)
                    }
                    j++
                }
            }
        }
        return followMeIntervals
    }

    fun discardNextSegments(segmentsInFront: Int, later: Boolean): Single<ApiError> {
        Timber.d("discardNextSegments %d later %b", segmentsInFront, later)
        return Single.fromCallable {
            getFollowMeRoute() ?: return@fromCallable ApiError.INVALID_OBJECT
            // A count of zero skips the discard call, but the approach route is still recalculated
            // afterwards.
            return@fromCallable if (segmentsInFront == 0) {
                ApiError.OK
            } else {
                getFollowMeRoute()?.discardNextSegments(segmentsInFront, later)
            }
        }.flatMap { ret: ApiError ->
            Timber.d("discardNextSegments ret %s", ret)

            // The discard result ret is only logged. The Single emits the result of the
            // pause-and-recalculate chain instead, or INVALID_OBJECT when no handle is loaded.
            if (getFollowMeRoute() == null) {
                Single.just(ApiError.INVALID_OBJECT)
            } else {
                calculateNewApproachingRoute()
            }
        }
    }

    fun discardNextMeters(metersInFront: Int, later: Boolean): Single<ApiError> {
        Timber.d("discardNextMeters %d later %b", metersInFront, later)
        return Single.fromCallable {
            getFollowMeRoute() ?: return@fromCallable ApiError.INVALID_OBJECT
            // Works the same way as discardNextSegments, but counts meters instead: zero skips the
            // discard, and a recalculation follows either way.
            return@fromCallable if (metersInFront == 0) {
                ApiError.OK
            } else {
                getFollowMeRoute()?.discardNextMeters(metersInFront, later)
            }
        }.flatMap { ret: ApiError ->
            Timber.d("discardNextSegments ret %s", ret)

            if (getFollowMeRoute() == null) {
                Single.just(ApiError.INVALID_OBJECT)
            } else {
                calculateNewApproachingRoute()
            }
        }
    }
}
