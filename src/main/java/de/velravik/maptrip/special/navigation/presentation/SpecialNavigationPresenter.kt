/*
 * Shows a route overview for a multi-stop navigation and starts guidance from it. When a view
 * attaches, running route guidance is stopped first; then a route already in the view model is
 * posted to the map again once the map is ready, or the view model's itinerary is calculated with
 * progress text and the result is stored in the shared controller. The start button reads that
 * controller's waypoints and the navigation held by rxNav. Every subscription is registered with
 * the handler, so it lives only as long as the attached view.
 */
package de.velravik.maptrip.special.navigation.presentation

import android.content.Context

import de.velravik.android.api.Itinerary
import de.velravik.android.api.Navigation
import de.velravik.android.api.VehicleProfile
import de.velravik.android.api.Waypoint
import de.velravik.android.api.enums.VehicleType
import de.velravik.android.api.enums.WptOption
import de.velravik.config.PresenterConfig
import de.velravik.maptrip.api.RxNavigation
import de.velravik.maptrip.api.RxNavigationTaskObject
import de.velravik.maptrip.api.navigation.NavigationResult
import de.velravik.maptrip.apihelper.MapviewerHelper
import de.velravik.maptrip.apihelper.PositionHelper
import de.velravik.maptrip.apihelper.RouteGuidanceManager
import de.velravik.maptrip.apihelper.navigation.getDriveTimeInSeconds
import de.velravik.maptrip.apihelper.navigation.getRouteLengthInMeters
import de.velravik.maptrip.lifecycle.TiLifecyclePresenter
import de.velravik.maptrip.special.navigation.controller.SpecialNavigationController
import de.velravik.maptrip.special.navigation.data.NavigationValues
import de.velravik.maptrip.special.navigation.view.SpecialNavigationView
import de.velravik.maptrip.special.navigation.viewmodel.SpecialNavigationViewModel
import de.velravik.settings.AppSettingsManager
import de.velravik.util.Util

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import net.grandcentrix.thirtyinch.rx2.RxTiPresenterDisposableHandler

class SpecialNavigationPresenter : TiLifecyclePresenter<SpecialNavigationView>() {

    override fun onAttachView(view: SpecialNavigationView) {
        super.onAttachView(view)

        // The view model must be set before the subscriptions and the route calculation below,
        // because their callbacks post to it.
        viewModel = view.viewModel
        subscribeToView(view)

        // first: stop route-guidance
        specialNavigation.navigationController.stopRouteGuidance()

        // Posting the current value again lets a route calculated earlier be drawn on the new map
        // without recalculating it.
        if (viewModel.navigationForMap.value != null) {
            handler.manageViewDisposable(view.getMapViewReadyObservable()
                            .subscribe { viewModel.navigationForMap.postValue(viewModel.navigationForMap.value) })
        } else {
            calculateAndDrawRoute(view, viewModel.itinerary)
        }
    }


    /**
     * Collects the view subscriptions and disposes them together with the view.
     */
    private val handler = RxTiPresenterDisposableHandler(this)

    lateinit var viewModel: SpecialNavigationViewModel

    @Inject
    lateinit var presenterConfig: PresenterConfig

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var routeGuidanceManager: RouteGuidanceManager

    @Inject
    lateinit var specialNavigation: SpecialNavigationController

    /**
     * Its navigation is read after a successful calculation and again when the start button hands
     * it to the controller.
     */
    private var rxNav = RxNavigation()

    @Inject
    lateinit var appSettingsManager: AppSettingsManager


    private fun subscribeToView(view: SpecialNavigationView) {
        handler.manageViewDisposable(view.getMapViewReadyObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The truck icon at scale 1.5 is used only when the active profile is a truck
                    // and the setting is on; every other case gets the car icon at 1.0.
                    if (VehicleProfile.getActiveProfile().vehicleType == VehicleType.TRUCK
                            && appSettingsManager.isUseDifferentCarIcon) {
                        view.setTruckIcon(routeGuidanceManager, "truck", 1.5f)
                    } else {
                        view.setTruckIcon(routeGuidanceManager, "CarIcon", 1.0f)
                    }
                })


        // Debounce lets only the last click in a burst through, after the configured delay has
        // passed with no further click.
        handler.manageViewDisposable(view.getButtonStartSpecialNavigationObservable()
                .debounce(presenterConfig.mClickDebounce, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The active flags are set before the view starts navigation.
                    specialNavigation.isActive = true
                    MapviewerHelper.setIsSpecialNavigationActive(true)

                    specialNavigation.setOverallNavigation(rxNav.navigation)

                    // A positive radius marks a via-point. In that case an itinerary is built from
                    // the current GPS position, the via-points returned by the controller and the
                    // point from getNextNonViaPointFromStart, in that order.
                    if(specialNavigation.waypoints[0].viaPointRadius > 0) {
                        // get consecutive vipa-points
                        val waypoints = specialNavigation.getConsecutiveViaPointsFromStart();
                        val it = Itinerary()
                        val wp = Waypoint()
                        wp.position = PositionHelper.getCurrentGpsPositionInternalProj()
                        // The first waypoint is flagged as a GPS position rather than a fixed
                        // location.
                        wp.setOption(WptOption.GPS_POSITION, true)
                        it.appendWaypoint(wp)

                        for (waypoint in waypoints) {
                            it.appendWaypoint(waypoint)
                        }
                        it.appendWaypoint(specialNavigation.getNextNonViaPointFromStart())

                        view.startNavigation(it, specialNavigation)

                    } else {
                        // start navigation with the first waypoint of the overall mdv
                        view.startNavigation(specialNavigation.waypoints[0], specialNavigation)
                    }

                })


        // Map taps deliver a list of waypoints; empty lists are dropped and only the first
        // waypoint is posted as the clicked destination.
        handler.manageViewDisposable(view.getSingleTapOnMapObservable()
                .debounce(presenterConfig.mClickDebounce, TimeUnit.MILLISECONDS)
                .filter { waypoints -> waypoints.isNotEmpty() }
                .map { waypoints -> waypoints[0] }
                .subscribe { wpt -> viewModel.destinationClicked.postValue(wpt) })
    }

    private fun calculateAndDrawRoute(view: SpecialNavigationView, itinerary: Itinerary) {
        val observable = rxNav.calculateRouteWithProgress(itinerary, 1)
                .compose { progressObservable -> composeRoutingProgress(progressObservable) }

        // Zip pairs the map-ready signal with the route result, so the result is handled only
        // after the map is ready; the map-ready value itself is ignored.
        handler.manageViewDisposable(Observable.zip<Any, NavigationResult, NavigationResult>(view.getMapViewReadyObservable(),
                observable,
                BiFunction { _, navRes -> navRes })
                .subscribe { navRes ->
                    if (navRes.isRouteOk()) {
                        // When the route is not ok, nothing is stored or posted, and the progress
                        // text keeps its last percentage.
                        val itinerary = rxNav.navigation.itinerary
                        specialNavigation.itinerary = itinerary

                        val wps = rxNav.navigation.itinerary
                        // The stored waypoints are the itinerary without its first entry.
                        specialNavigation.waypoints = convertItineraryToWaypoints(wps)


                        viewModel.timeAndDistanceInfo.postValue(
                                constructNavigationValues(rxNav.navigation))

                        // After a successful calculation the percentage text is replaced by the
                        // overview text.
                        viewModel.calculationProgress.postValue(context.getString(de.velravik.maptrip.R.string.map_ctx_show_multi_stop_overview))
                        viewModel.navigationForMap.postValue(rxNav.navigation)
                    }

                })
    }

    private fun composeRoutingProgress(observable: Observable<RxNavigationTaskObject>): ObservableSource<NavigationResult> {
        // Each progress update posts its percentage text. Only updates that carry a result pass,
        // and they are unwrapped to that result.
        return observable.map { progressObject ->
            viewModel.calculationProgress.postValue(convertRoutingProgress(progressObject.progress))
            progressObject
        }
                .filter({ progressObject -> progressObject.result != null })
                .map({ progressObject -> progressObject.result!! })
    }

    private fun constructNavigationValues(navigation: Navigation): NavigationValues {
        // route length and drive time, counting only waypoints that are not via-points
        var wpSize = specialNavigation.waypoints.size
        for (waypoint in specialNavigation.waypoints) {
            if(waypoint.viaPointRadius > 0) {
                wpSize--
            }
        }

        val formattedLen = Util.formatLength(navigation.getRouteLengthInMeters(0, wpSize).toDouble())
        val formattedTime = Util.formatTime(navigation.getDriveTimeInSeconds(0, wpSize).toDouble())

        return NavigationValues(formattedLen, formattedTime)
    }

    /**
     * The fraction is truncated, so 42.9 becomes "42 %".
     */
    private fun convertRoutingProgress(percent: Double) = "%d %%".format(percent.toInt())

    private fun convertItineraryToWaypoints(itinerary: Itinerary): MutableList<Waypoint> {
        // With [start, A, B] the result is [A, B]. A single waypoint is returned as it is. subList
        // is a view backed by the copied list.
        val list = itinerary.waypointIterator.toMutableList()
        // drop the first waypoint if there is more than one
        return if (list.size > 1) list.subList(1, list.size) else list
    }

}
