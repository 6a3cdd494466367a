/*
 * Watches a reference route while it is driven and, once its expected arrival slips past
 * configured limits, repeatedly calculates a fresh route from the current GPS position to the same
 * destination and reports whether that route would be faster. Destination updates from
 * rxNavigationListener feed processDestinationInfo. The first usable update after
 * referenceRouteStarted becomes a baseline ETA, and later updates are compared against it; a
 * breach sets checkNewRoute and arms a one-shot timer. The timer runs calcRouteAndCompare, which
 * reports to listeners and the three relays and then re-arms the timer. Stopping, arriving or
 * uninit clears checkNewRoute, which ends the cycle; times are milliseconds throughout.
 */
package de.velravik.maptrip.apihelper.refroute

import com.jakewharton.rxrelay2.PublishRelay
import de.velravik.android.api.Itinerary
import de.velravik.android.api.Navigation
import de.velravik.android.api.Waypoint
import de.velravik.android.api.enums.ApiError
import de.velravik.maptrip.api.RxNavigation
import de.velravik.maptrip.api.RxNavigationListener
import de.velravik.maptrip.apihelper.NavigationController
import de.velravik.maptrip.apihelper.NavigationStateListener
import de.velravik.maptrip.apihelper.navigation.getDriveTimeInSecondsFirstDestination
import de.velravik.maptrip.apihelper.navigation.getRouteLengthInMetersFirstDestination
import de.velravik.maptrip.apihelper.navigation.isOffboard
import de.velravik.settings.AppSettingsManager
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import timber.log.Timber

class RefRouteController(val configuration: RefRouteControllerConfiguration,
                         val navigationController: NavigationController,
                         val rxNavigationListener: RxNavigationListener,
                         val appSettingsManager: AppSettingsManager
) : NavigationStateListener {
    /**
     * Result of the most recent comparison in checkIfNormalNavigationIsFaster; stays false until
     * one completes.
     */
    var isNormalNavigationFaster = false
    /**
     * True between referenceRouteStarted and the next stop or arrival; destination updates and
     * timer ticks are ignored while it is false.
     */
    private var refRouteActive = false
    private var refRouteNav: Navigation? = null
    /**
     * Set on reference-route start so the next usable destination update becomes the baseline
     * instead of being compared.
     */
    private var storeETA = false
    /**
     * Holds the pending check timer; initCheckTimer disposes the old one before assigning, so it
     * keeps at most one.
     */
    private var timerDisposable: Disposable? = null
    private var destinationInfoDisposable: Disposable? = null
    /**
     * Set once the reference route's delay exceeds a limit; it stops further delay checks and
     * keeps the route comparison cycle running.
     */
    private var checkNewRoute = false
    /**
     * Delay in ms before the next comparison after a successful one; checkNewRouteErrorInterval is
     * used after a failed calculation.
     */
    var checkNewRouteInterval = 5 * 60 * 1000L
    var checkNewRouteErrorInterval = 60 * 1000L
    /**
     * Baseline epoch-ms ETA and remaining duration captured on the first update after start; -1
     * means not captured yet.
     */
    private var etaAfterStart = -1.0
    private var milliSecondsToDestinationAfterStart = -1.0
    /**
     * Thresholds copied from configuration. Relative and length limits act only when positive,
     * while the two absolute time limits act from 0 upward.
     */
    private var refRouteLengthDiffAbsLimit = -1
    private var refRouteLengthDiffRelLimit = -1
    private var refRouteTimeDiff2Abs = -1
    private var refRouteTimeDiff2Rel = -1
    private var refRouteTimeDiff2RelMin = -1
    private var refRouteTimeDiffAbs = -1
    private var refRouteTimeDiffRel = -1
    private var refRouteTimeDiffRelMin = -1
    /**
     * Latest remaining time, ETA and length of the reference route, refreshed by each destination
     * update; the new route is judged against these.
     */
    private var currentETA = -1.0
    private var currentMilliSecondsToDestination = -1.0
    private var currentLength = -1.0
    private var isRefRouteCheckConfigured = false
    /**
     * Navigation of the latest comparison route; reading it before calcRouteAndCompare has run
     * throws, since it is lateinit.
     */
    private lateinit var currentRxNavigation: RxNavigation
    private val listeners: ArrayList<RefRouteControllerListener> = ArrayList()

    /**
     * Emits once each time a comparison actually starts, before the route is calculated.
     */
    val checkStartedObservable: PublishRelay<Any> = PublishRelay.create()

    val normalRouteFasterObservable: PublishRelay<NormalRouteFasterData> = PublishRelay.create<NormalRouteFasterData>()

    val refRouteCompareErrorObservable: PublishRelay<RefRouteCompareResult> = PublishRelay.create<RefRouteCompareResult>()

    init {
        refRouteLengthDiffAbsLimit = configuration.refRouteLengthDiffAbsLimit
        refRouteLengthDiffRelLimit = configuration.refRouteLengthDiffRelLimit
        refRouteTimeDiff2Abs = configuration.refRouteTimeDiff2Abs
        refRouteTimeDiff2Rel = configuration.refRouteTimeDiff2Rel
        refRouteTimeDiff2RelMin = configuration.refRouteTimeDiff2RelMin
        refRouteTimeDiffAbs = configuration.refRouteTimeDiffAbs
        refRouteTimeDiffRel = configuration.refRouteTimeDiffRel
        refRouteTimeDiffRelMin = configuration.refRouteTimeDiffRelMin
        // Any single positive threshold enables checking; if all are -1 or 0, the controller never
        // registers or subscribes, and its relays stay silent.
        if (refRouteLengthDiffAbsLimit > 0 || refRouteLengthDiffRelLimit > 0 || refRouteTimeDiff2Abs > 0 || refRouteTimeDiff2Rel > 0 || refRouteTimeDiff2RelMin > 0 || refRouteTimeDiffAbs > 0 || refRouteTimeDiffRel > 0 || refRouteTimeDiffRelMin > 0) {
            isRefRouteCheckConfigured = true
        }

        if (isRefRouteCheckConfigured) {
            navigationController.addListener(this)

            subscribeToRxNavigationListener()
        }
    }

    /**
     * Throws if called before referenceRouteStarted has stored a navigation.
     */
    fun getRefRouteNavigation(): Navigation {
        return refRouteNav!!
    }

    fun getNormalNavigation(): Navigation {
        return currentRxNavigation.navigation
    }

    /**
     * Works as a one-shot delay: the first tick that passes the refRouteActive filter disposes the
     * interval and runs a comparison. Ticks while no reference route is active are dropped, but
     * the interval keeps running.
     */
    private fun initCheckTimer(period_msec: Long) {
        Timber.d("initCheckTimer %d", period_msec)

        if (timerDisposable != null) {
            timerDisposable!!.dispose()
        }
        timerDisposable = Observable.interval(period_msec, TimeUnit.MILLISECONDS)
            .filter { t -> refRouteActive }
            .subscribe { t ->
                if (timerDisposable != null)
                    // Disposing first stops further ticks while this comparison's route
                    // calculation is pending; calcRouteAndCompare arms the next timer itself.
                    timerDisposable!!.dispose()
                calcRouteAndCompare()
            }
    }

    private fun subscribeToRxNavigationListener() {
        destinationInfoDisposable = rxNavigationListener.destinationInfoObservable
            .subscribeOn(Schedulers.io())
            .subscribe { data ->
                processDestinationInfo(data.secondsToDestination, data.metersToDestination, data.energyToDestination)
            }
    }

    /**
     * Takes the navigation current at start as the reference route for all later comparisons; the
     * result code is not inspected.
     */
    override fun referenceRouteStarted(result: ApiError) {
        storeETA = true
        refRouteActive = true
        refRouteNav = navigationController.getNavigation()
    }

    /**
     * A running timer is not disposed here, but its ticks are filtered out once refRouteActive is
     * false.
     */
    override fun onNavigationStopped() {
        checkNewRoute = false
        etaAfterStart = -1.0
        refRouteActive = false
        milliSecondsToDestinationAfterStart = -1.0
    }

    override fun destinationReached(index: Int) {
        checkNewRoute = false
        etaAfterStart = -1.0
        refRouteActive = false
        milliSecondsToDestinationAfterStart = -1.0
    }


    /**
     * Updates the reference route's current figures, captures the baseline once, then tests the
     * ETA slip against the absolute and relative delay limits.
     */
    private fun processDestinationInfo(secondsToDestination: Double, metersToDestination: Double, energyToDestination: Double) {
        if (!refRouteActive || !isRefRouteCheckConfigured) {
            return
        }

        // Remaining seconds become ms and are added to the wall clock, e.g. 1,800 s at clock
        // 1,000,000 ms gives an ETA of 2,800,000.
        if (metersToDestination > 0) {
            currentMilliSecondsToDestination = secondsToDestination * 1000.0
            currentETA = currentMilliSecondsToDestination + System.currentTimeMillis().toDouble()
            currentLength = metersToDestination
        } else {
            currentETA = -1.0
        }

        // Delay checks run only for an offboard reference route and only until the first breach;
        // the figures above keep updating afterwards for the comparison.
        if (metersToDestination > 0 && !checkNewRoute && refRouteNav!!.isOffboard()) {
            if (storeETA) {
                etaAfterStart = currentETA
                milliSecondsToDestinationAfterStart = secondsToDestination * 1000.0
                Timber.d("destinationInfoReceived etaAfterStart %f", etaAfterStart)
                storeETA = false
                return
            }

            // A positive timeDiff means the ETA has slipped, e.g. baseline 2,800,000 and now
            // 3,160,000 gives 360,000 ms.
            val timeDiff = currentETA - etaAfterStart
            Timber.v("destinationInfoReceived timeDiff %f", timeDiff)
            if (refRouteTimeDiffAbs > -1 && timeDiff > refRouteTimeDiffAbs) {
                Timber.d("destinationInfoReceived eta exceeded refRouteTimeDiffAbs %d", refRouteTimeDiffAbs)

                for (l in listeners) {
                    l.onRefRouteCompareInfo("RefRouteTimeDiffAbs exceeded $timeDiff")
                }

                checkNewRoute = true
            }

            // Percentage of the duration at start, e.g. 360,000 / 3,600,000 * 100 = 10. A positive
            // minimum requires both percentage and delay to exceed their limits, and -1 requires
            // only the percentage. Any other non-positive minimum lets neither branch fire.
            if (refRouteTimeDiffRel > 0) {
                val timeDiffRelValue = timeDiff / milliSecondsToDestinationAfterStart * 100.0
                Timber.d("processDestinationInfo timeDiff %f milliSecondsToDestinationAfterStart %f = timeDiffRelValue %f", timeDiff, milliSecondsToDestinationAfterStart, timeDiffRelValue)
                if (refRouteTimeDiffRelMin > 0 && timeDiffRelValue > refRouteTimeDiffRel && timeDiff > refRouteTimeDiffRelMin) {
                    Timber.d("destinationInfoReceived eta exceeded refRouteTimeDiffRelMin %d, refRouteTimeDiffRelMin %d", refRouteTimeDiffRel, refRouteTimeDiffRelMin)

                    for (l in listeners) {
                        l.onRefRouteCompareInfo("RefRouteTimeDiffRelMin & RefRouteTimeDiffRel exceeded $timeDiffRelValue")
                    }

                    checkNewRoute = true
                } else if (timeDiffRelValue > refRouteTimeDiffRel && refRouteTimeDiffRelMin == -1) {
                    Timber.d("destinationInfoReceived eta exceeded refRouteTimeDiffRel %d", refRouteTimeDiffRel)

                    for (l in listeners) {
                        l.onRefRouteCompareInfo("RefRouteTimeDiffRel exceeded $timeDiffRelValue")
                    }

                    checkNewRoute = true
                }
            }

            // The first comparison follows one second after the breach; later ones wait
            // checkNewRouteInterval.
            if (checkNewRoute) {
                Timber.d("destinationInfoReceived start route check")
                initCheckTimer(1000L)
            }
        }
    }

    /**
     * Plans a route from the current GPS position to one waypoint of the reference itinerary and
     * judges it against the reference route's live figures. Returns at once unless a delay breach
     * has been recorded.
     */
    fun calcRouteAndCompare() {
        Timber.d("calcRouteAndCompare")

        if (!checkNewRoute) {
            Timber.e("calcRouteAndCompare checkNewRoute is false")
            return
        }

        checkStartedObservable.accept(Any())

        val itinerary = navigationController.getNavigationItinerary()

        // Zero-based waypoint index: the third waypoint by default, the second when
        // isIgnoreStartRefRoute is set.
        var i = 2
        if (appSettingsManager.isIgnoreStartRefRoute) {
            i = 1
        }

        val to = itinerary.getWaypointIterator().elementAt(i)
        // Only the position is copied into a fresh waypoint.
        val ownTo = Waypoint()
        ownTo.setPosition(to.getPosition())

        val newItinerary = Itinerary()
        newItinerary.appendWaypoint(Waypoint.createCurrentGPSPosWaypoint())
        newItinerary.appendWaypoint(ownTo)

        // A new RxNavigation is made for each check and replaces the one getNormalNavigation
        // returns.
        currentRxNavigation = RxNavigation()
        currentRxNavigation.calculateRoute(newItinerary)
            .map { error ->
                Timber.d("calcRouteAndCompare calculateRoute %s", error)
                // A negative code is reported as NETWORK or ERROR_ROUTING and then thrown, so the
                // error handler re-arms the timer with checkNewRouteErrorInterval.
                if (error.intVal < 0) {
                    if (error == ApiError.NETWORK) {
                        notifyListenersError(RefRouteCompareResult.NETWORK)
                    } else {
                        notifyListenersError(RefRouteCompareResult.ERROR_ROUTING)
                    }
                    throw RuntimeException("route calculation error")
                }
                return@map error.intVal
            }
            .filter { it >= 0 }
            .map { t -> checkIfNormalNavigationIsFaster(currentRxNavigation.navigation) }
            .map { res ->
                Timber.d("calcRouteAndCompare checkIfNormalNavigationIsFaster %s", res)

                // Every other result, including REFROUTE_FASTER and the NETWORK result for a
                // non-offboard route, goes out through the error path.
                if (res != RefRouteCompareResult.NORMALROUTE_FASTER) {
                    notifyListenersError(res)
                }

                res == RefRouteCompareResult.NORMALROUTE_FASTER
            }
            .subscribe(
                { result ->
                    if (result) {
                        notifyListeners(NormalRouteFasterData(getRefRouteNavigation(), getNormalNavigation()))
                    }

                    // Re-arming only while checkNewRoute holds lets a stop or arrival during the
                    // calculation end the cycle.
                    if (checkNewRoute) {
                        initCheckTimer(checkNewRouteInterval)
                    }
                },
                { error ->
                    Timber.w("calcRouteAndCompare error restart checking")
                    if (checkNewRoute) {
                        initCheckTimer(checkNewRouteErrorInterval)
                    }
                }
            )
    }

    private fun notifyListeners(data: NormalRouteFasterData) {
        Timber.d("notifyListeners")
        for (l in listeners) {
            l.onNormalRouteFaster(data.refRouteNavigation, data.normalNavigation)
        }

        normalRouteFasterObservable.accept(data)
    }

    private fun notifyListenersError(compareResult: RefRouteCompareResult) {
        Timber.d("notifyListenersError %s", compareResult)
        for (l in listeners) {
            l.onRefRouteCompareError(compareResult)
        }

        refRouteCompareErrorObservable.accept(compareResult)
    }

    /**
     * Counts the new route as faster when its ETA beats the reference ETA by the absolute margin
     * or by the relative rule. It is then rejected again if it is too much longer than the
     * remaining reference route.
     */
    private fun checkIfNormalNavigationIsFaster(nav: Navigation): RefRouteCompareResult {
        var result = true
        val driveTimeMilliSeconds = (nav.getDriveTimeInSecondsFirstDestination().toFloat() * 1000.0f).toFloat()
        val routeLengthMeters = nav.getRouteLengthInMetersFirstDestination()
        val isOffboard = nav.isOffboard()
        Timber.d("checkIfNormalNavigationIsFaster driveTimeMilliSeconds %f routeLengthMeters %d isOffboard %b", driveTimeMilliSeconds, routeLengthMeters, isOffboard)
        if (!isOffboard) {
            Timber.d("checkIfNormalNavigationIsFaster error not offboard")
            return RefRouteCompareResult.NETWORK
        }

        // diffToRefRoute is the time saved: a reference ETA of now+40 min against a 30 min drive
        // gives 600,000 ms, and the relative value is (1 - 30/40) * 100 = 25.
        val eta = System.currentTimeMillis().toDouble() + driveTimeMilliSeconds
        val diffToRefRoute = currentETA - eta
        var reached = false
        if (refRouteTimeDiff2Abs > -1 && diffToRefRoute > refRouteTimeDiff2Abs) {
            Timber.i("checkIfNormalNavigationIsFaster faster refRouteTimeDiff2Abs")
            reached = true
        }

        if (refRouteTimeDiff2Rel > 0) {
            val timeDiffRelValue = (1.0 - driveTimeMilliSeconds / currentMilliSecondsToDestination) * 100.0
            Timber.i("checkIfNormalNavigationIsFaster currentMilliSecondsToDestination %f driveTimeMilliSeconds %f diffToRefRoute %f = timeDiffRelValue %f", currentMilliSecondsToDestination, driveTimeMilliSeconds, diffToRefRoute, timeDiffRelValue)
            // Same minimum rule as the delay check: with a positive minimum both limits must be
            // exceeded, and -1 needs only the percentage.
            if (refRouteTimeDiff2RelMin > 0 && timeDiffRelValue > refRouteTimeDiff2Rel && diffToRefRoute > refRouteTimeDiff2RelMin) {
                Timber.i("checkIfNormalNavigationIsFaster faster refRouteTimeDiff2RelMin")
                reached = true
            } else if (timeDiffRelValue > refRouteTimeDiff2Rel && refRouteTimeDiff2RelMin == -1) {
                Timber.i("checkIfNormalNavigationIsFaster faster refRouteTimeDiff2Rel")
                reached = true
            }
        }

        result = result and reached

        if (result) {
            val routeLengthDiff = routeLengthMeters - currentLength
            // Relative length cap: with 20,000 m remaining and a limit of 10, the new route may be
            // at most 22,000 m long.
            if (refRouteLengthDiffRelLimit > 0) {
                val value = currentLength * (refRouteLengthDiffRelLimit + 100) / 100.0
                if (routeLengthMeters > value) {
                    Timber.i("checkIfNormalNavigationIsFaster routeLength Error refRouteLengthDiffRelLimit")
                    result = false
                }
            }
            if (refRouteLengthDiffAbsLimit > 0 && routeLengthDiff > refRouteLengthDiffAbsLimit) {
                Timber.i("checkIfNormalNavigationIsFaster routeLength Error refRouteLengthDiffAbsLimit")
                result = false
            }
        }

        isNormalNavigationFaster = result

        return if (isNormalNavigationFaster) {
            RefRouteCompareResult.NORMALROUTE_FASTER
        } else {
            RefRouteCompareResult.REFROUTE_FASTER
        }
    }

    /**
     * Stops timer and destination updates and detaches from navigationController; listeners
     * registered here are kept.
     */
    fun uninit() {
        if (timerDisposable != null) {
            timerDisposable!!.dispose()
        }
        checkNewRoute = false
        destinationInfoDisposable?.dispose()

        navigationController.removeListener(this)
    }

    fun addListener(listener: RefRouteControllerListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: RefRouteControllerListener) {
        listeners.remove(listener)
    }
}
