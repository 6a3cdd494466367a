/*
 * Adapts the engine's NavigationListener callbacks to RxJava relays and also fans them out to
 * listeners registered the older way. Creating the singleton registers it with Navigation, so
 * injection is what hooks it up. Every callback first calls each registered listener, then pushes
 * the same values to its relay, wrapped in a data object where there are several. Crossing,
 * destination, lane, speed limit and vehicle warning relays replay their latest value to new
 * subscribers. Advice, destination reached, start, rerouting and route updates reach only current
 * subscribers.
 */
package de.velravik.maptrip.api

import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import de.velravik.android.api.Navigation
import de.velravik.android.api.NavigationListener
import de.velravik.android.api.RouteComparison
import de.velravik.android.api.Task
import de.velravik.android.api.enums.CrosswayStreetType
import de.velravik.android.api.enums.VehicleWarningType
import de.velravik.maptrip.api.navigation.BeforeAdviceStartsData
import de.velravik.maptrip.api.navigation.CrossingInfoData
import de.velravik.maptrip.api.navigation.DestinationInfoData
import de.velravik.maptrip.api.navigation.LaneInfoData
import de.velravik.maptrip.api.navigation.VehicleWarningData
import java.util.concurrent.CopyOnWriteArrayList
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Navigation listener offering data as RxJava subjects to the outside.
 * Equivalent to the normal interface NavigationListener
 */
@Singleton
class RxNavigationListener
@Inject
internal constructor() : NavigationListener {
    // Relays have no error or completion events, so subscribers only ever receive values.
    val beforeAdviceStartsObservable = PublishRelay.create<BeforeAdviceStartsData>()
    val crossingInfoObservable = BehaviorRelay.create<CrossingInfoData>()
    val destinationInfoObservable = BehaviorRelay.create<DestinationInfoData>()
    val destinationReachedObservable = PublishRelay.create<Int>()
    val navigationStartedObservable = PublishRelay.create<Any>()
    val reroutingObservable = PublishRelay.create<Task<Void>>()
    val laneInfoObservable = BehaviorRelay.create<LaneInfoData>()
    val routeUpdateObservable = PublishRelay.create<RouteComparison>()
    val speedLimitObservable = BehaviorRelay.create<Double>()
    val vehicleWarningObservable = BehaviorRelay.create<VehicleWarningData>()

    // CopyOnWriteArrayList lets listeners be added or removed from another thread or from inside a
    // callback, while forEach iterates over a snapshot.
    private val listeners: MutableCollection<NavigationListener> = CopyOnWriteArrayList()

    // Runs in the constructor, so the instance receives engine callbacks from the moment it is
    // created.
    init {
        Navigation.registerNavigationListener(this)
    }

    @Deprecated("odl style registration, use observables")
    fun addListener(listener: NavigationListener) {
        // The contains check keeps a listener from being added twice, which would make it receive
        // each callback twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    @Deprecated("odl style registration, use observables")
    fun removeListener(listener: NavigationListener) {
        // Removing a listener that was never added does nothing.
        if (listeners.contains(listener)) {
            listeners.remove(listener)
        }
    }

    // The legacy listeners' return values are ignored, and the result is always true.
    override fun beforeAdviceStarts(speechIndependentSentence: String, additionalAdviceInfo: String, sentence: String): Boolean {
        listeners.forEach { it.beforeAdviceStarts(speechIndependentSentence, additionalAdviceInfo, sentence) }

        beforeAdviceStartsObservable.accept(BeforeAdviceStartsData(speechIndependentSentence, additionalAdviceInfo, sentence))

        return true
    }

    override fun crossingInfoReceived(actualStreetName: String, nextStreetName: String, pictoFileName: String, streetType: CrosswayStreetType, metersToCrossing: Double, secondsToCrossing: Double) {
        listeners.forEach { it.crossingInfoReceived(actualStreetName, nextStreetName, pictoFileName, streetType, metersToCrossing, secondsToCrossing) }

        crossingInfoObservable.accept(CrossingInfoData(actualStreetName, nextStreetName, pictoFileName, streetType, metersToCrossing, secondsToCrossing))
    }

    override fun destinationInfoReceived(secondsToDestination: Double, metersToDestination: Double, energyToDestination: Double) {
        listeners.forEach { it.destinationInfoReceived(secondsToDestination, metersToDestination, energyToDestination) }

        destinationInfoObservable.accept(DestinationInfoData(secondsToDestination, metersToDestination, energyToDestination))
    }

    override fun destinationReached(index: Int) {
        listeners.forEach { it.destinationReached(index) }

        destinationReachedObservable.accept(index)
    }

    override fun laneInfoReceived(allArrows: String, divider: String, relevantArrows: String) {
        listeners.forEach { it.laneInfoReceived(allArrows, divider, relevantArrows) }

        laneInfoObservable.accept(LaneInfoData(allArrows, divider, relevantArrows))
    }

    // Any() carries no data, so subscribers use the emission only as a signal.
    override fun navigationStarted() {
        listeners.forEach { it.navigationStarted() }

        navigationStartedObservable.accept(Any())
    }

    // The engine's Task is passed on unchanged, so subscribers and legacy listeners see the same
    // rerouting task object.
    override fun rerouting(task: Task<Void>) {
        listeners.forEach { it.rerouting(task) }

        reroutingObservable.accept(task)
    }

    override fun routeUpdate(routeComparison: RouteComparison) {
        listeners.forEach { it.routeUpdate(routeComparison) }

        routeUpdateObservable.accept(routeComparison)
    }

    override fun speedLimitReceived(limit: Double) {
        listeners.forEach { it.speedLimitReceived(limit) }

        speedLimitObservable.accept(limit)
    }

    override fun vehicleWarningReceived(restrictionType: VehicleWarningType, restrictionValue: Double) {
        listeners.forEach { it.vehicleWarningReceived(restrictionType, restrictionValue) }

        vehicleWarningObservable.accept(VehicleWarningData(restrictionType, restrictionValue))
    }
}
