/*
 * Runs a dialog where the user picks one of up to three computed routes. Once the map view reports
 * ready, it sets the vehicle icon, draws the main route and its alternatives in separate colors,
 * marks the destination, and posts each route's formatted length and drive time to the view model.
 * Each of the three route buttons starts guidance on its route index and closes the dialog, while
 * releasing the back key cancels guidance instead. Every subscription is registered with the
 * disposable handler, which ties it to the attached view. viewModel is read from the view in
 * onAttachView, so the info-posting methods depend on attach having run first.
 */
package de.velravik.maptrip.alternativedialog.presentation

import android.view.KeyEvent
import de.velravik.android.api.VehicleProfile
import de.velravik.android.api.enums.NavRouteStatistic
import de.velravik.android.api.enums.VehicleType
import de.velravik.config.PresenterConfig
import de.velravik.maptrip.alternativedialog.view.AlternativeRouteView
import de.velravik.maptrip.alternativedialog.viewmodel.AlternativeRouteViewModel
import de.velravik.maptrip.apihelper.ItineraryHelper
import de.velravik.maptrip.apihelper.MapviewerHelper
import de.velravik.maptrip.apihelper.NavigationController
import de.velravik.maptrip.apihelper.RouteGuidanceManager
import de.velravik.maptrip.lifecycle.TiLifecyclePresenter
import de.velravik.maptrip.special.navigation.controller.SpecialNavigationController
import de.velravik.mti.MTI
import de.velravik.settings.AppSettingsManager
import de.velravik.settings.SystemManager
import de.velravik.util.Statistics
import de.velravik.util.Util
import net.grandcentrix.thirtyinch.rx2.RxTiPresenterDisposableHandler
import timber.log.Timber
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class AlternativeRoutePresenter : TiLifecyclePresenter<AlternativeRouteView>() {
    val TAG = "AlternativeRouteFragment"
    private val colorRoute1 = 0x557FBEFF
    /**
     * These two literals exceed Int.MAX_VALUE, so they are Long literals and toInt keeps their low
     * 32 bits. The first literal already fits in an Int.
     */
    private val colorRoute2 = 0x8A9B0FFF.toInt()
    private val colorRoute3 = 0xE97F02FF.toInt()

    @Inject
    lateinit var appSettingsManager: AppSettingsManager

    @Inject
    lateinit var routeGuidanceManager: RouteGuidanceManager

    @Inject
    lateinit var specNavController: SpecialNavigationController

    @Inject
    lateinit var navController: NavigationController

    @Inject
    lateinit var presenterConfig: PresenterConfig

    @Inject
    lateinit var mMTI: MTI

    @Inject
    lateinit var systemManager: SystemManager

    private val handler = RxTiPresenterDisposableHandler(this)

    lateinit var viewModel: AlternativeRouteViewModel

    override fun onAttachView(view: AlternativeRouteView) {
        super.onAttachView(view)
        viewModel = view.viewModel
        subscribeToView(view)
    }

    private fun subscribeToView(view: AlternativeRouteView) {

        // Because of debounce, only the last ready event within mClickDebounce milliseconds runs
        // the setup.
        handler.manageViewDisposable(view.mapViewReadyObservable.debounce(presenterConfig.mClickDebounce, TimeUnit.MILLISECONDS).subscribe {
                var profile = VehicleProfile.getActiveProfile()
                // The truck icon at scale 1.5 is used only when the active profile is a truck and
                // the different-icon setting is on. Every other case gets the car icon at scale
                // 1.0.
                if ((profile.vehicleType == VehicleType.TRUCK)
                        && (appSettingsManager.isUseDifferentCarIcon)) {
                    view.setTruckIcon(routeGuidanceManager, "truck", 1.5f)
                } else {
                    view.setTruckIcon(routeGuidanceManager, "CarIcon", 1.0f)
                }

                view.showPois()
                showAlternativeRoutes(view)
                showAlternativeRoutesInfo()

            })
        // Button indices are zero-based, so index 0 is the main route.
        handler.manageViewDisposable(view.onButtonRoute1Clicked.debounce(presenterConfig.mClickDebounce, TimeUnit.MILLISECONDS).subscribe {_ -> startNavigation(0)})
        handler.manageViewDisposable(view.onButtonRoute2Clicked.debounce(presenterConfig.mClickDebounce, TimeUnit.MILLISECONDS).subscribe {_ -> startNavigation(1)})
        handler.manageViewDisposable(view.onButtonRoute3Clicked.debounce(presenterConfig.mClickDebounce, TimeUnit.MILLISECONDS).subscribe {_ -> startNavigation(2)})
        // first = key code, second = key action
        handler.manageViewDisposable(view.onBackKeyClicked.debounce(presenterConfig.mClickDebounce, TimeUnit.MILLISECONDS).subscribe(
                {if (it.first == KeyEvent.KEYCODE_BACK && it.second != KeyEvent.ACTION_DOWN)
                {
                    // This runs on any back-key action except ACTION_DOWN, so a press acts on
                    // release. It reports the cancel, stops guidance and closes the dialog. Errors
                    // in the stream are only printed.
                    mMTI.sendAlternativeRouteSelectionCanceled()
                    navController.stopRouteGuidance()
                    view.dismiss()
                }}, {e -> e.printStackTrace()}))
    }


    private fun showAlternativeRoutes(view: AlternativeRouteView) {

        // The main route comes from navController.navigation, while alternatives 1 and 2 come from
        // getAlternativeRoute.
        var itinerary = navController.navigation
        var navigation1 = navController.getAlternativeRoute(1)
        var navigation2 = navController.getAlternativeRoute(2)

        if (itinerary != null) {
            view.showRoute(itinerary, colorRoute1.toLong())
        }

        // maxAlternativRoutes caps how many routes are drawn. For example, a value of 2 draws the
        // main route and navigation1 but not navigation2.
        if (appSettingsManager.maxAlternativRoutes >= 2 && navigation1 != null) {
            view.showRoute(navigation1, colorRoute2.toLong())
        }

        if (appSettingsManager.maxAlternativRoutes >= 3 && navigation2 != null) {
            view.showRoute(navigation2, colorRoute3.toLong())
        }

        if (itinerary != null) {
            // The flag is placed at the last destination of the main route's itinerary.
            val lastdestination = ItineraryHelper.getLastDestination(itinerary.itinerary)
            var position = lastdestination.position
            view.showDestinationFlag(position)
        }

        view.showTrafficPois(true)

        view.showAlternativeRoutesOverview(navController, systemManager)

    }

    private fun postAlternativeRouteInfo(alternativeIndex: Int, distance: Int, drivingtime: Int) {
        // Indices outside 0 to maxAlternativRoutes − 1 are ignored. For example, with a maximum of
        // 2, index 2 posts nothing.
        if (alternativeIndex < 0 || alternativeIndex >= appSettingsManager.maxAlternativRoutes) return
        val len = Util.formatLength(distance.toDouble())
        val tim = Util.formatTime(drivingtime.toDouble())

        when (alternativeIndex) {
            0 -> {
                // postValue hands the pair to the LiveData asynchronously rather than setting it
                // immediately.
                viewModel.timeAmdLengthLiveData1.postValue(Pair(len, tim))
            }
            1 -> {
                viewModel.timeAmdLengthLiveData2.postValue(Pair(len, tim))
            }
            2 -> {
                viewModel.timeAmdLengthLiveData3.postValue(Pair(len, tim))
            }
        }
    }

    private fun showAlternativeRoutesInfo() {
        // Unlike showAlternativeRoutes, this loop reads every route, index 0 included, through
        // getAlternativeRoute(i). A null route skips its slot.
        for (i in 0 until appSettingsManager.maxAlternativRoutes) {
            val navigation =  navController.getAlternativeRoute(i)

            if(null!= navigation)
            {
                val distance = navigation.getRouteStatistic(NavRouteStatistic.ROUTE_LENGTH_METERS, 0, 1)
                val drivingtime = navigation.getRouteStatistic(NavRouteStatistic.DRIVE_TIME_SECONDS, 0, 1)

                postAlternativeRouteInfo(i, distance, drivingtime)
            }
        }
    }

    private fun startNavigation(alternativeIndex: Int) {
        // The label is one-based, so index 0 is tracked as "AlternativeRoute 1".
        Statistics.Instance().trackActivity(String.format("AlternativeRoute %d", alternativeIndex + 1))

        // Special navigation is switched off and its destination arrow waypoint is reset before
        // the chosen route starts.
        specNavController.isActive = false
        MapviewerHelper.resetDestinationArrowWaypoint()
        MapviewerHelper.setIsSpecialNavigationActive(false)

        navController.startAlternativeRouteNavigation(alternativeIndex)

        Timber.d(String.format("AlternativeRoute %d", alternativeIndex + 1))
        // The view may already be detached, so dismiss is called only if one is present.
        this.view?.dismiss()
    }

}
